/*
 * A group chat screen for one multi-user room, named by intent extras. Initialization binds the
 * views, builds an empty message list behind a ChatAdapter, and registers the screen as the room's
 * message listener on DashBoardActivity's shared connection. Typed text goes out through
 * sendGroupMess and is appended locally only if the send does not throw. Incoming room messages
 * arrive on a non-UI thread, are posted to the main looper, filtered, appended to the same list
 * and shown. onDestroy removes the listener so the room stops calling a finished screen.
 */
package com.welnera.smartchat.GroupChat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.chatStuff.ChatAdapter;
import com.welnera.smartchat.chatStuff.MsgDateTime;
import com.welnera.smartchat.models.MessageModel;

import java.util.ArrayList;
import java.util.Random;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class GroupChatActivity extends AppCompatActivity implements View.OnClickListener, MessageListener {
    /**
     * Static, so it is reachable outside this screen; Initialization replaces it with a new empty
     * list each time the screen is created, so earlier messages are not kept.
     */
    public static  ArrayList<MessageModel> arrMessageModel;
    private static  final  String TAG = "GroupChatActivity";
    private ChatAdapter chatAdapter;
    private EditText editTextMessage;
    private ImageButton sendButton;
    private String recentlyGroupJid;
    private String recentlyGroupName;
    private String strMessage;
    private ListView msgListView;
    /**
     * Supplies each message's number, drawn from 0 to 999 inclusive.
     */
    private Random random;
    private MultiUserChat multiUserChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        Initialization();
    }
     // Click Event....
    public void onClick(View v){
        switch (v.getId()){
            case R.id.gbtnSendMessage:
                Log.d(TAG, "Clicked on SendButton");
                strMessage = editTextMessage.getText().toString();
                // Outgoing messages pass true in the same slot where processMessage passes false
                // for incoming ones.
                MessageModel messageModel = new MessageModel (null, null, strMessage, MsgDateTime.getCurrentDate(), MsgDateTime.getCurrentTime(), "TEXT", true, random.nextInt(1000), null, null, null, null);
                sendGroupMess(messageModel);
                break;
        }
    }

    // Groups and View Items Initializations......
    public void Initialization (){
        // The starting intent must carry extras with the keys "GroupName" and "Room Jid"; with no
        // extras bd is null and the next line throws.
        Bundle bd = getIntent().getExtras();
        recentlyGroupName = bd.getString("GroupName");
        recentlyGroupJid = bd.getString("Room Jid");
        Log.d(TAG, " <==== Group Chat Jid  ====> "+recentlyGroupJid);
        Log.d(TAG, " <==== Chat Group Name ====> "+recentlyGroupName);

        sendButton = (ImageButton) findViewById(R.id.gbtnSendMessage);
        sendButton.setOnClickListener(this);

        editTextMessage = (EditText) findViewById(R.id.gedtGroupMessageText);
        arrMessageModel = new ArrayList<>();
        random = new Random();
        msgListView = (ListView) findViewById(R.id.gmsgListView);
        chatAdapter = new ChatAdapter(this, arrMessageModel, this);
        msgListView.setAdapter(chatAdapter);
        // The room's messages show from the moment the screen opens.
        try {
            multiUserChat = MultiUserChatManager.getInstanceFor(DashBoardActivity.connection).getMultiUserChat(JidCreate.entityBareFrom(recentlyGroupJid + "@conference.ubuntu"));
            multiUserChat.addMessageListener(this);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the room address could not be built in
        // Initialization.
        if (multiUserChat != null) {
            multiUserChat.removeMessageListener(this);
        }
    }

    // Groups Incoming Messages...
    @Override
    public void processMessage(final Message message) {
        // Smack calls this listener off the UI thread, so the work is posted to the main looper
        // before the list and adapter are touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only chat or groupchat messages that have a body are shown. Bodiless stanzas are
                // dropped, and so is the room's echo of this user's own message, already shown.
                if ((message.getType() == Message.Type.chat || message.getType() == Message.Type.groupchat) && message.getBody() != null
                        && !String.valueOf(multiUserChat.getNickname()).equals(String.valueOf(message.getFrom().getResourceOrNull()))) {
                    MessageModel messageModel = new MessageModel(null, null, message.getBody(), MsgDateTime.getCurrentDate(), MsgDateTime.getCurrentTime(), "TEXT", false, random.nextInt(1000), null, null, null, null);
                    arrMessageModel.add(messageModel);
                    // This already runs on the main thread, so runOnUiThread executes the refresh
                    // at once instead of queueing it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    // Groups Outgoing Messages...
    public void sendGroupMess(MessageModel messageModel) {
        // Only the body and the groupchat type are set here; the room's sendMessage does the
        // delivery.
        Message message = new Message();
        message.setBody(messageModel.getMessage());
        message.setType(Message.Type.groupchat);
        try {
            multiUserChat.sendMessage(message);
            // The message is appended only after sendMessage returns; if it throws, nothing is
            // added and the typed text stays in the field.
            arrMessageModel.add(messageModel);
            runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    chatAdapter.notifyDataSetChanged();
                    editTextMessage.setText("");
                }
            });
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
