/*
 * Runs a one-to-one chat over the static DashBoardActivity connection and chat manager. onCreate
 * turns the extra into a bare JID, registers this activity as an async stanza listener limited to
 * that contact, and loads the archive on a pool thread. Every later change to the shared message
 * list happens on the UI thread, through onPostExecute, runOnUiThread or the click handler.
 * Sending and receiving both end in show, which appends a bubble stamped with the device clock.
 * onDestroy removes the listener that onCreate added.
 */
package com.welnera.smartchat.chatStuff;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.chat_history.ChatHistoryFetcher;
import com.welnera.smartchat.chat_history.ChatHistoryModel;
import com.welnera.smartchat.models.MessageModel;
import com.welnera.smartchat.utils.ClientServer;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

/**
 * One-to-one chat with the contact named by the "RecipientName" extra: the archived conversation,
 * then the messages sent and received while the screen is open. Opened with no recipient it shows
 * the "msg" extra.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, StanzaListener {
    private static final String TAG = "ChatActivity";
    /**
     * Backs the adapter. The archive goes in at the front and live messages at the end.
     */
    private ArrayList<MessageModel> messages = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private EditText editTextMessage;
    /**
     * Null when there is no usable recipient. onClick and onDestroy check it, so such a screen
     * neither sends nor unregisters.
     */
    private EntityBareJid recipient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        editTextMessage = (EditText) findViewById(R.id.messageEditText);
        ((ImageButton) findViewById(R.id.sendMessageButton)).setOnClickListener(this);
        chatAdapter = new ChatAdapter(this, messages, this);
        ((ListView) findViewById(R.id.msgListView)).setAdapter(chatAdapter);

        String name = getIntent().getStringExtra("RecipientName");
        Bitmap profile = getIntent().getParcelableExtra("RecipientProfile");
        if (getSupportActionBar() != null && profile != null) {
            getSupportActionBar().setIcon(new BitmapDrawable(getResources(), profile));
        }
        // With no recipient, no listener is added and nothing can be sent. The screen only shows
        // "msg" as a received bubble.
        if (name == null) {
            String msg = getIntent().getStringExtra("msg");
            if (msg != null) {
                show(msg, MsgDateTime.getCurrentTime(), false);
            }
            return;
        }
        // Example: "bob@host/phone" becomes "bob@host", and "bob" becomes "bob@" plus
        // ClientServer.SERVICE_NAME. Dropping the resource lets the filter match the contact from
        // any of its devices.
        if (name.contains("/")) {
            name = name.substring(0, name.indexOf("/"));
        }
        if (!name.contains("@")) {
            name = name + "@" + ClientServer.SERVICE_NAME;
        }
        try {
            // If parsing fails, recipient stays null, and the screen behaves like one opened with
            // no recipient.
            recipient = JidCreate.entityBareFrom(name);
        } catch (Exception e) {
            Log.e(TAG, "not a JID: " + name, e);
            return;
        }
        setTitle(recipient.getLocalpart().toString());
        // Only chat-type messages that have a body and come from the recipient's bare address,
        // with any resource, reach processStanza.
        DashBoardActivity.connection.addAsyncStanzaListener(this, new AndFilter(MessageTypeFilter.CHAT,
                MessageWithBodiesFilter.INSTANCE, FromMatchesFilter.createBare(recipient)));
        // The listener is registered before the archive loads, so messages that arrive during the
        // load are already in the list when the archive is put ahead of them.
        new AsyncTask<Void, Void, ArrayList<ChatHistoryModel>>() {
            @Override
            protected ArrayList<ChatHistoryModel> doInBackground(Void... voids) {
                return ChatHistoryFetcher.fetchHistory(recipient.toString());
            }

            @Override
            protected void onPostExecute(ArrayList<ChatHistoryModel> history) {
                // A null archive result leaves the list unchanged.
                if (history == null) {
                    return;
                }
                String me = Config.get_itsMe();
                ArrayList<MessageModel> archived = new ArrayList<>();
                for (ChatHistoryModel model : history) {
                    // An entry counts as mine when its from address begins with
                    // Config.get_itsMe(). Its time is the archive stamp exactly as received, and
                    // its id is its index within the archive.
                    archived.add(new MessageModel(model.getFrom(), model.getTo(), model.getMessageBody(), null, model.getMessageTimeStamp(), "TEXT", model.getFrom().startsWith(me), archived.size(), null, null, null, null));
                }
                // Inserting at index 0 keeps the archive above any bubbles shown while it was
                // loading.
                messages.addAll(0, archived);
                chatAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        String text = editTextMessage.getText().toString();
        // With empty text or no recipient, nothing is sent and the field is left as it is.
        if (recipient == null || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // The field is cleared and the bubble added only after sendMessage returns. If it
            // throws, the text stays in the field and no bubble appears.
            DashBoardActivity.chatManager.createChat(recipient).sendMessage(text);
            editTextMessage.setText("");
            show(text, MsgDateTime.getCurrentTime(), true);
        } catch (Exception e) {
            Log.e(TAG, "send failed", e);
        }
    }

    @Override
    public void processStanza(final Stanza packet) {
        // processStanza runs on a Smack thread, but the list and adapter may only change on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The filter admits only Message stanzas, so the cast holds. The bubble's time
                // comes from the device clock, not from any stamp in the message.
                show(((Message) packet).getBody(), MsgDateTime.getCurrentTime(), false);
            }
        });
    }

    private void show(String body, String time, boolean isMine) {
        // msgId is the list size before the add, so the sixth bubble gets 5. The date also comes
        // from the device.
        messages.add(new MessageModel(null, null, body, MsgDateTime.getCurrentDate(), time, "TEXT", isMine, messages.size(), null, null, null, null));
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only when recipient was set, so this matches the add in onCreate.
        if (recipient != null) {
            DashBoardActivity.connection.removeAsyncStanzaListener(this);
        }
    }
}
