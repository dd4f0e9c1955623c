/*
 * Shows recent conversations from RecentChatModel entries, each either a group room or a
 * one-to-one chat. Group rows show the room name, the current time and no body. One-to-one rows
 * show the peer name, the last message time converted from UTC to local time, and the message
 * body. Row views are recycled through a holder kept in each row's tag.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.chatStuff.MsgDateTime;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.models.RecentChatModel;
import com.welnera.smartchat.utils.Utils;

import java.util.ArrayList;

public class RecentChatAdapter extends ArrayAdapter<RecentChatModel> {

    private Context context;
    private ArrayList<RecentChatModel> recentChatDataList;
    private Contact contact;

    public RecentChatAdapter(Context context, ArrayList<RecentChatModel> recentChatDataList) {
        super(context, R.layout.recent_chat_layout, recentChatDataList);
        this.context = context;
        this.recentChatDataList = recentChatDataList;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        Log.d("RecentChatadapter", "convertview is " + convertView + ":" + position + ":" + recentChatDataList.size());
        // An empty list makes getView return null instead of a view.
        if (recentChatDataList.size() != 0) {
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.recent_chat_layout, parent, false);
                vh.profileImageView = convertView.findViewById(R.id.recentChatProfileImage);
                vh.tvJidGroupOrSingle = convertView.findViewById(R.id.txt_recentChat_profile_name);
                vh.tvLastMsgTime = convertView.findViewById(R.id.txt_time_last_chat_msg);
                vh.tvLastMsgBody = convertView.findViewById(R.id.txt_last_chat_msg);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Group rows show the current time, not a message time, and no body text.
            if (recentChatDataList.size() != 0) {
                // The group flag on each entry chooses which set of fields fills the row.
                if(recentChatDataList.get(position).isGroup()){
                    vh.profileImageView.setImageResource(R.drawable.temp);
                    vh.tvJidGroupOrSingle.setText(recentChatDataList.get(position).getRoomName());
                    vh.tvLastMsgTime.setText(MsgDateTime.getCurrentTime());
                    vh.tvLastMsgBody.setText("");
                }
                else{
                    vh.profileImageView.setImageResource(R.drawable.temp);
                    // The name is the address up to its last @, so "alice@host" shows as "alice".
                    // An address with no @ gives lastIndexOf -1, and substring then throws
                    // StringIndexOutOfBoundsException.
                    vh.tvJidGroupOrSingle.setText(recentChatDataList.get(position).getrJid().substring(0, recentChatDataList.get(position).getrJid().lastIndexOf("@")));
                    // The stored time is treated as UTC and shown in the device's local time.
                    vh.tvLastMsgTime.setText(Utils.convertUTCToLocalTime(recentChatDataList.get(position).getrTime()));
                    vh.tvLastMsgBody.setText(recentChatDataList.get(position).getrBody());

                }
            }

            return convertView;

        } else {
            return null;
        }
    }

    /**
     * Caches the four row views so a recycled row is filled without looking them up again.
     */
    private static class ViewHolder {
        private ImageView profileImageView;
        private TextView tvJidGroupOrSingle;
        private TextView tvLastMsgTime;
        private TextView tvLastMsgBody;

    }

}
