/*
 * Creates a persistent multi-user room, invites a list of users to it, and leaves a room. A caller
 * builds it with the connection, room name, room id, invitees and joining message, calls
 * createRoom, then sendInvitations, which uses the room handle createRoom stored. Both return a
 * status string instead of throwing. leaveRoom looks up its room on DashBoardActivity's
 * connection, so it needs none of the constructor's values. The room handle, room name and invitee
 * list are static, so every instance shares them and the last write wins.
 */
package com.welnera.smartchat.GroupChat;

import android.util.Log;

import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.models.RecentChatModel;

import java.util.ArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class SendInvitation {
    private static final String TAG = "SendInvitation";

    private AbstractXMPPConnection connection;

    private String roomJid;

    /**
     * Static, so it is shared by every instance; it is used as the nickname under which createRoom
     * joins.
     */
    static String roomName;

    static ArrayList<String> arryaUserInvite;

    private String joiningMessage;

    private MultiUserChatManager manager;

    /**
     * Static and shared; createRoom and leaveRoom each overwrite it, and sendInvitations invites
     * into whichever room was stored last.
     */
    static MultiUserChat muc;


    /**
     * Leaves every field unset; only leaveRoom runs without the constructor's values.
     */
    public SendInvitation() {}


    public SendInvitation (AbstractXMPPConnection connection, String roomName, String roomJid, ArrayList<String> arrayUserInvite, String joiningMessage) {
        this.connection = connection;
        this.roomName = roomName;
        this.roomJid = roomJid;
        this.arryaUserInvite = arrayUserInvite;
        this.joiningMessage = joiningMessage;
    }

    public synchronized String createRoom(){
        manager = MultiUserChatManager.getInstanceFor(connection);

        EntityBareJid jid = null;

        try {
            // The room address is roomJid plus a fixed conference domain suffix; if it cannot be
            // parsed, only a stack trace is printed and jid stays null.
            jid = JidCreate.entityBareFrom(roomJid + "@conference.ubuntu");
            Log.d(TAG, "----Your JID----" + jid);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        muc = manager.getMultiUserChat(jid);

        // Returned unchanged whenever one of the catches below runs.
        String result = "room creation failed with exception";


        try {
            // An already joined room is left as it is, and the string says so.
            if(muc.isJoined()){
                result = "already joined this group!";
            }
            else{
                // roomName is passed as the occupant nickname, not as the room's address.
                muc.create(Resourcepart.from(roomName));

                // Get the the room's configuration form
                Form form = muc.getConfigurationForm();
                // Create a new form to submit based on the original form


                Form answerForm = form.createAnswerForm();

                // Add default answers to the form to submit
                answerForm.setAnswer("muc#roomconfig_persistentroom", true);


                // Send the completed form to the server to configure the room
                muc.sendConfigurationForm(answerForm);
                result = "room created successfully";
            }

        } catch (XMPPException.XMPPErrorException | SmackException e) {
            e.printStackTrace();
        } catch (InterruptedException e ) {
            e.printStackTrace();
        } catch (XmppStringprepException exception) {
        }

       return result;
    }


    public void leaveRoom(RecentChatModel myJid) throws SmackException.NotConnectedException, InterruptedException {
        manager = MultiUserChatManager.getInstanceFor(DashBoardActivity.connection);

        EntityBareJid jid = null;

        try {
            jid = JidCreate.entityBareFrom(myJid.getRoomJid() + "@conference.ubuntu");
            Log.d(TAG, "----Your JID----" + jid);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        muc = manager.getMultiUserChat(jid);

        // Unlike the other methods, connection errors from leaving are thrown to the caller rather
        // than caught.
        muc.leave();
    }

    public synchronized String sendInvitations(){
        String result = "invitations failed!";

        try {
            // Invites go out one at a time; an exception stops the loop, leaving earlier invites
            // sent but returning the failure string.
            for (int i = 0; i < arryaUserInvite.size(); i++) {

                EntityBareJid toId = null;

                try {
                    toId = JidCreate.entityBareFrom(arryaUserInvite.get(i));
                    Log.d(TAG, "<----- SendInvitations------>" + toId);
                } catch (XmppStringprepException e) {
                    e.printStackTrace();
                }

                // Uses the static room handle, so createRoom must already have run, either on this
                // instance or on another one.
                muc.invite(toId,joiningMessage);


                Log.d(TAG, " You are selected roomName  " + arryaUserInvite.get(i));
            }
            // Reached only when every invitee was handled without a connection or interrupt
            // exception; an empty list also gives this result.
            result = "invitations sent!";
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

}
