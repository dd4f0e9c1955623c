/*
 * Runs one conversation through the chat screen against a live server. The peer sends a message
 * before any chat screen exists, so the screen must load it from the archive. Then a typed message
 * must reach the peer, and a later reply must appear live. bubbles reads what the screen's adapter
 * would render, so every check goes by the text shown on screen.
 */
package com.welnera.smartchat.chatStuff;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The texts of a chat screen's bubbles, as its adapter shows them. */
    public static List<String> bubbles(ChatActivity chat) {
        // Builds each row fresh from the adapter instead of reading laid-out children, so rows
        // that would be off screen are read too.
        ListView list = (ListView) chat.findViewById(R.id.msgListView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_message_text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsHistorySendsAndReceives() throws Exception {
        String alice = newUser("alice");
        String bob = newUser("bob");
        XMPPTCPConnection bobConnection = peer(bob);
        List<String> bobGot = new ArrayList<>();
        // Only stanzas with a body reach the listener, so the cast to Message and getBody never
        // see a presence or an empty message.
        bobConnection.addAsyncStanzaListener(stanza -> bobGot.add(((Message) stanza).getBody()), MessageWithBodiesFilter.INSTANCE);
        DashBoardActivity dashboard = signIn(alice).get();
        // Sent before any chat screen exists, so it can only appear later through the archive; the
        // address is the user name at the server's ubuntu domain.
        ChatManager.getInstanceFor(bobConnection).createChat(JidCreate.entityBareFrom(alice + "@ubuntu")).sendMessage("hello alice");
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification is the visible sign that the signed-in app received the message.
        waitFor("the message to arrive", () -> shadowOf(notifications).size() > 0);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(dashboard, ChatActivity.class).putExtra("RecipientName", bob)).setup().get();
        waitFor("the archived message", () -> bubbles(chat).contains("hello alice"));

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("hi bob");
        chat.findViewById(R.id.sendMessageButton).performClick();
        // Waits on both ends: the peer must receive the text and the sender's own screen must list
        // it.
        waitFor("bob to receive", () -> bobGot.contains("hi bob") && bubbles(chat).contains("hi bob"));

        ChatManager.getInstanceFor(bobConnection).createChat(JidCreate.entityBareFrom(alice + "@ubuntu")).sendMessage("still there?");
        // A reply arriving while the screen is open must be added without reopening it.
        waitFor("the reply on screen", () -> bubbles(chat).contains("still there?"));
        bobConnection.disconnect();
    }
}
