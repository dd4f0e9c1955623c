/*
 * Shows each pending group-chat invitation as a row with the sender, the message, and Accept and
 * Reject buttons. The rows come from the list passed to the constructor, and that list is changed
 * in place. Accept joins the room over DashBoardActivity's static connection, adds a group row to
 * RecentChatsFragment's static recent-chat list, and drops the invitation. Reject sends a decline
 * through DashBoardActivity's static manager and drops the invitation. Those static members must
 * be set up before any button is tapped, or the click handlers fail.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.fragments.RecentChatsFragment;
import com.welnera.smartchat.models.ModelGroupInvitation;
import com.welnera.smartchat.models.RecentChatModel;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class AdapterGroupInvitation extends ArrayAdapter {

    Context context;
    /**
     * This is the same list handed to super, so a removal here changes what the adapter shows once
     * notifyDataSetChanged runs.
     */
    ArrayList<ModelGroupInvitation> groupInvitationsList;
    private static final String TAG = "AdapterGroupInvitation";

    public AdapterGroupInvitation(Context context, ArrayList<ModelGroupInvitation> groupInvitationsList) {
        super(context, R.layout.layout_group_invitation, groupInvitationsList);
        this.context = context;
        this.groupInvitationsList = groupInvitationsList;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Views are inflated and looked up only when there is no recycled row; otherwise the
        // holder stored in the row's tag is reused.
        if(convertView == null){
            vh = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_group_invitation,parent,false);
            vh.invitationFrom =  (TextView)convertView.findViewById(R.id.tv_invitation_from);
            vh.invitationMessage = (TextView)convertView.findViewById(R.id.tv_invitation_message);
            vh.btnAcceptInvitation = (Button)convertView.findViewById(R.id.btn_accept_invitation);
            vh.btnRejectInvitation = (Button)convertView.findViewById(R.id.btn_reject_invitation);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        // Binding and listeners happen only while the list has entries; with an empty list the row
        // is returned without text or click handlers.
        if(groupInvitationsList.size() != 0){
            vh.invitationMessage.setText(groupInvitationsList.get(position).getInvitationMessage());
            vh.invitationFrom.setText(groupInvitationsList.get(position).getInvitationFrom());
            // The listener is set again on every bind, so a recycled row acts on the position it
            // currently shows, not the one it was first made for.
            vh.btnAcceptInvitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiUserChat muc = groupInvitationsList.get(position).getRoom();
                    try {
                        // The nickname is the connected user's full address as a string, and join
                        // waits for the server's answer or throws.
                        muc.join(Resourcepart.from(DashBoardActivity.connection.getUser().toString()));
                        Toast.makeText(context,"invitation accepted",Toast.LENGTH_SHORT).show();
                        // The room gets its group row in Chats, as a room the user creates does.
                        String roomId = muc.getRoom().getLocalpart().toString();
                        // The room's local part, meaning the text before the @ in the room
                        // address, fills two fields of the new row.
                        RecentChatsFragment.recentChatList.add(new RecentChatModel(null, null, null, true, roomId, roomId, R.drawable.temp));
                        RecentChatsFragment.recentChatAdapter.notifyDataSetChanged();
                        // The recent-chat list now has at least one row, so the empty-state layout
                        // is hidden.
                        RecentChatsFragment.noRecentChatLayout.setVisibility(View.INVISIBLE);
                        // The invitation is removed only after a successful join, so a failed join
                        // leaves it in place to try again.
                        groupInvitationsList.remove(position);
                        notifyDataSetChanged();
                    } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        Toast.makeText(context,"invitation exception! "+e,Toast.LENGTH_SHORT).show();
                        Log.e(TAG," -- "+e);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            vh.btnRejectInvitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String reason = "I don't want to join.";
                        // The inviter must parse as a bare entity JID. If it fails, the
                        // XmppStringprepException branch runs and the entry stays in the list.
                        DashBoardActivity.manager.decline(groupInvitationsList.get(position).getRoom().getRoom(),
                                JidCreate.entityBareFrom(groupInvitationsList.get(position).getInvitationFrom()),
                                reason);
                        Toast.makeText(context,"invitation rejected",Toast.LENGTH_SHORT).show();
                        groupInvitationsList.remove(position);
                        notifyDataSetChanged();
                    }catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "invitation exception! "+e, Toast.LENGTH_SHORT).show();
                        Log.e(TAG," -- "+e);
                    }catch (InterruptedException | XmppStringprepException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the four row views, found once per inflated row and kept in the row's tag so recycled
     * rows skip findViewById.
     */
    private static class ViewHolder{
        TextView invitationFrom;
        TextView invitationMessage;
        Button btnAcceptInvitation;
        Button btnRejectInvitation;
    }
}
