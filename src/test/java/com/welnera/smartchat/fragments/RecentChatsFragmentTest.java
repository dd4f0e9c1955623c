/*
 * Robolectric tests drive the dashboard's Chats list and its RecentChatAdapter against live XMPP
 * peers, with accounts created through TestSupport and messages exchanged over Smack connections.
 * The send helper blocks until each message arrives, so the history a later step reads is already
 * settled. recentChats then runs the FilteringService the dashboard started and waits for it to
 * fill the list and stop itself. From the resulting rows, notifications and opened ChatActivity,
 * the tests check names, bodies, times, group leaving and replies.
 */
package com.welnera.smartchat.fragments;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.GroupChat.GroupChatTest;
import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.adapter.RecentChatAdapter;
import com.welnera.smartchat.chatStuff.ChatActivity;
import com.welnera.smartchat.chatStuff.ChatActivityTest;
import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.models.RecentChatModel;
import com.welnera.smartchat.utils.FilteringService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RecentChatsFragmentTest {

    /** Sends a chat message and waits until the receiving connection has it. */
    private static void send(AbstractXMPPConnection from, AbstractXMPPConnection to, String body) throws Exception {
        // A CopyOnWriteArrayList is used because Smack's async listener thread appends while
        // waitFor polls from the test thread.
        List<String> got = new CopyOnWriteArrayList<>();
        StanzaListener listener = s -> got.add(((Message) s).getBody());
        // The listener is attached before sending, so a fast delivery cannot slip past it, and
        // only messages with bodies are counted.
        to.addAsyncStanzaListener(listener, MessageWithBodiesFilter.INSTANCE);
        ChatManager.getInstanceFor(from).createChat(to.getUser().asEntityBareJid()).sendMessage(body);
        waitFor(body, () -> got.contains(body));
        // Removing the listener keeps connections that are reused across many sends, as in the
        // filtering test, from collecting one listener per call.
        to.removeAsyncStanzaListener(listener);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Runs the FilteringService the dashboard started and returns the Chats list once it is filled
     * and the service has stopped itself.
     */
    private static ListView recentChats(DashBoardActivity dashboard) throws Exception {
        // The intent the dashboard passed to startService is reused, so the service sees the same
        // extras; create() only drives onCreate.
        FilteringService service = Robolectric.buildService(FilteringService.class, shadowOf(dashboard).getNextStartedService()).create().get();
        ListView list = (ListView) dashboard.findViewById(R.id.listView_recent_chats);
        // Both waits are needed, because a non-empty list alone could be read while the service is
        // still writing rows; waiting for stopSelf gives the final list.
        waitFor("the recent chats", () -> list.getAdapter().getCount() > 0);
        waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        return list;
    }

    @Test
    public void chatsTabShowsNewestMessageOfPeerAndOpensItsChat() throws Exception {
        String bob = newUser("bob");
        XMPPTCPConnection bobConnection = peer(bob);
        DashBoardActivity dashboard = signIn(newUser("alice")).get();
        // Two messages from the same peer must still give one row, showing the second, newest
        // body.
        send(bobConnection, ConnectionHolder.getConnection(), "first");
        send(bobConnection, ConnectionHolder.getConnection(), "10.50");

        ListView list = recentChats(dashboard);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(bob, text(row, R.id.txt_recentChat_profile_name));
        assertEquals("10.50", text(row, R.id.txt_last_chat_msg));
        // The time is 12-hour hh:mm with an AM/PM marker, for example "08:34 AM".
        assertTrue(text(row, R.id.txt_time_last_chat_msg).matches("\\d\\d:\\d\\d [AP]M"));

        // The click should start ChatActivity, and the intent it sent is taken from the
        // dashboard's shadow to build that activity.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        waitFor("the chat with bob", () -> ChatActivityTest.bubbles(chat).contains("10.50"));
        assertEquals(bob, chat.getTitle().toString());
        bobConnection.disconnect();
    }

    @Test
    public void arrivingMessageIsNotifiedAndItsTapOpensTheSendersChat() throws Exception {
        XMPPTCPConnection bobConnection = peer(newUser("bob"));
        String carol = newUser("carol");
        XMPPTCPConnection carolConnection = peer(carol);
        DashBoardActivity dashboard = signIn(newUser("alice")).get();
        AbstractXMPPConnection me = ConnectionHolder.getConnection();
        send(bobConnection, me, "are you there?");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notifications for every sender share id 1, so carol's message replaces bob's rather than
        // adding a second one.
        waitFor("bob's notification", () -> notifications.getNotification(1) != null);
        send(carolConnection, me, "hello?");
        // Waiting on the text rather than on presence is what tells carol's notification apart
        // from bob's earlier one under the same id.
        waitFor("carol's notification", () -> notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString().equals("hello?"));
        Notification notification = notifications.getNotification(1);
        // The notification title is carol's full connection address as a string, while the opened
        // chat below is titled with the plain name newUser returned.
        assertEquals(carolConnection.getUser().toString(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The PendingIntent's saved intent is what a tap would fire, so building ChatActivity from
        // it stands in for tapping the notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals(carol, chat.getTitle().toString());
        // Exactly one bubble is expected, which shows that bob's message does not leak into
        // carol's chat.
        waitFor("carol's message", () -> ChatActivityTest.bubbles(chat).equals(Collections.singletonList("hello?")));
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("yes");
        List<String> got = new CopyOnWriteArrayList<>();
        // Carol's listener is attached before the click, so the reply cannot arrive unseen.
        carolConnection.addAsyncStanzaListener(s -> got.add(((Message) s).getBody()), MessageWithBodiesFilter.INSTANCE);
        chat.findViewById(R.id.sendMessageButton).performClick();
        waitFor("carol to get the reply", () -> got.contains("yes"));
        bobConnection.disconnect();
        carolConnection.disconnect();
    }

    @Test
    public void longPressOnGroupRowLeavesThatRoom() throws Exception {
        String alice = newUser("alice");
        XMPPTCPConnection bobConnection = peer(newUser("bob"));
        DashBoardActivity dashboard = signIn(alice).get();
        // Bob creates two rooms and invites alice to both; each starts with two occupants once she
        // accepts.
        MultiUserChat kept = GroupChatTest.room(bobConnection);
        MultiUserChat left = GroupChatTest.room(bobConnection);
        GroupChatTest.accept(dashboard, kept, alice);
        GroupChatTest.accept(dashboard, left, alice);

        ListView list = (ListView) dashboard.findViewById(R.id.listView_recent_chats);
        // The long-click listener is called directly on position 1, which the test expects to hold
        // the second accepted room, "left".
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        // Occupants drop from 2 (bob and alice) to 1 once alice leaves, while the kept room stays
        // at 2.
        waitFor("alice to leave", () -> left.getOccupantsCount() == 1);
        assertEquals(2, kept.getOccupantsCount());
        assertEquals(1, list.getAdapter().getCount());
        // The remaining row is titled with the room's local part.
        assertEquals(kept.getRoom().getLocalpart().toString(), text(list.getAdapter().getView(0, null, list), R.id.txt_recentChat_profile_name));
        bobConnection.disconnect();
    }

    @Test
    public void filteringKeepsTheNewestMessageOfEachPeer() throws Exception {
        String bob = newUser("bob");
        String carol = newUser("carol");
        XMPPTCPConnection bobConnection = peer(bob);
        XMPPTCPConnection carolConnection = peer(carol);
        DashBoardActivity dashboard = signIn(newUser("alice")).get();
        AbstractXMPPConnection me = ConnectionHolder.getConnection();
        // Trace: bob's history is b1, "to bob", b2, so his newest is his own b2; carol's is c1,
        // c2, "to carol", so hers is alice's outgoing reply, which shows that both directions
        // count.
        send(bobConnection, me, "b1");
        send(carolConnection, me, "c1");
        send(me, bobConnection, "to bob");
        send(carolConnection, me, "c2");
        send(bobConnection, me, "b2");
        send(me, carolConnection, "to carol");

        ListView list = recentChats(dashboard);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.txt_recentChat_profile_name), text(row, R.id.txt_last_chat_msg));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put(bob, "b2");
        expected.put(carol, "to carol");
        // Comparing maps checks each peer's name and body without depending on row order.
        assertEquals(expected, rows);
        bobConnection.disconnect();
        carolConnection.disconnect();
    }

    @Test
    public void adapterShowsPeerLocalTimeAndBodyOrRoomName() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is forced to GMT+05:30 so the shown time is fixed, and the finally
        // block restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            ListView list = new ListView(RuntimeEnvironment.getApplication());
            // The first model has no group data and renders as a peer row; its timestamp 03:04:05
            // UTC plus 5:30 gives 08:34 AM, and "bob@ubuntu/phone" shows as "bob". The second,
            // with the boolean set, renders as a group titled "Team".
            RecentChatAdapter adapter = new RecentChatAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                    new RecentChatModel("2026-01-02T03:04:05.000+00:00", "see you", "bob@ubuntu/phone", false, null, null, R.drawable.temp),
                    new RecentChatModel(null, null, null, true, "Team", "team1", R.drawable.temp))));
            View peer = adapter.getView(0, null, list);
            assertEquals("bob", text(peer, R.id.txt_recentChat_profile_name));
            assertEquals("08:34 AM", text(peer, R.id.txt_time_last_chat_msg));
            assertEquals("see you", text(peer, R.id.txt_last_chat_msg));
            // The peer row is passed back as the recycled view, so the empty body proves the group
            // branch clears the "see you" left from the peer row.
            View group = adapter.getView(1, peer, list);
            assertEquals("Team", text(group, R.id.txt_recentChat_profile_name));
            assertEquals("", text(group, R.id.txt_last_chat_msg));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
