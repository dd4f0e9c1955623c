/*
 * Robolectric tests that drive the dashboard's group features against a live XMPP server whose
 * domain is "ubuntu". Other users act through separate Smack connections from TestSupport.peer.
 * Each screen the dashboard starts is built from its next started intent with Robolectric, and
 * results are fed back by hand. The tests cover creating a group from the New group dialog and
 * contact pick, rejecting and accepting room invitations, chatting in a group row, and picking one
 * roster contact. waitFor reads shared state such as Config.groupInvitationArrayList, which is why
 * invitation counts are checked from 1 upward.
 */
package com.welnera.smartchat.GroupChat;

import static android.app.Activity.RESULT_OK;
import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.activities.SelectGroupRoaster;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and started intents are all recorded and
 * can be inspected without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /** Puts the contacts in user's roster, so the dashboard lists them at sign-in. */
    private static void contacts(String user, String... contacts) throws Exception {
        // The roster is changed through the user's own connection before sign-in. Each entry's
        // name is the contact's user name, and it has no groups.
        XMPPTCPConnection connection = peer(user);
        for (String contact : contacts) {
            Roster.getInstanceFor(connection).createEntry(JidCreate.bareFrom(contact + "@ubuntu"), contact, null);
        }
        // Disconnecting leaves the roster on the server, so the dashboard reads it when the user
        // signs in later.
        connection.disconnect();
    }

    /** A room the owner creates. */
    public static MultiUserChat room(XMPPTCPConnection owner) throws Exception {
        MultiUserChat room = MultiUserChatManager.getInstanceFor(owner)
                .getMultiUserChat(JidCreate.entityBareFrom("r" + UUID.randomUUID().toString().substring(0, 8) + "@conference.ubuntu"));
        // makeInstant accepts the default configuration, which unlocks the room so others can be
        // invited and can join at once.
        room.create(Resourcepart.from("owner")).makeInstant();
        return room;
    }

    private static void drawer(DashBoardActivity dashboard, int item) {
        // Calls the drawer handler directly with the real menu item, as a tap would.
        dashboard.onNavigationItemSelected(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    private static ListView invitations(DashBoardActivity dashboard) {
        drawer(dashboard, R.id.group_invitations);
        // The drawer item only records an intent, so the invitations screen is built and set up
        // from that intent here.
        GroupInvitationActivity screen = Robolectric.buildActivity(GroupInvitationActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        return (ListView) screen.findViewById(R.id.list_group_invitation);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each time, so the row always
        // shows the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The room's owner invites the user, who accepts on the invitations screen. */
    public static void accept(DashBoardActivity dashboard, MultiUserChat room, String user) throws Exception {
        room.invite(JidCreate.entityBareFrom(user + "@ubuntu"), "join us");
        // Counts to exactly 1, so the caller must have no other invitation pending.
        waitFor("the invitation", () -> Config.groupInvitationArrayList.size() == 1);
        row(invitations(dashboard), 0).findViewById(R.id.btn_accept_invitation).performClick();
        // Two occupants means the owner plus the user who accepted.
        waitFor("the user to join", () -> room.getOccupantsCount() == 2);
    }

    private static Dialog newGroupDialog(DashBoardActivity dashboard) {
        drawer(dashboard, R.id.new_group);
        // The New group item opens a dialog and not an activity, so the latest shown dialog is the
        // one to fill.
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the New group dialog, picks every contact and hands the pick back to the dashboard. */
    private static void newGroup(DashBoardActivity dashboard, String name, String id) {
        Dialog dialog = newGroupDialog(dashboard);
        ((EditText) dialog.findViewById(R.id.edtRoomName)).setText(name);
        ((EditText) dialog.findViewById(R.id.edtRoomid)).setText(id);
        dialog.findViewById(R.id.btnOk).performClick();
        Intent pick = shadowOf(dashboard).getNextStartedActivity();
        SelectGroupRoaster roaster = Robolectric.buildActivity(SelectGroupRoaster.class, pick).setup().get();
        ListView contacts = (ListView) roaster.findViewById(R.id.listGroupRecipient);
        // A pick cancelled with back leaves nothing picked.
        contacts.setItemChecked(0, true);
        // The choice action mode is a private field of ListView and is read by reflection.
        // Finishing it is the same as pressing Back, which clears the checked row.
        ReflectionHelpers.<ActionMode>getField(contacts, "mChoiceActionMode").finish();
        for (int i = 0; i < contacts.getCount(); i++) {
            // Checking rows starts a new action mode, and every contact ends up checked.
            contacts.setItemChecked(i, true);
        }
        // Choosing the mode's Done item sends the pick back as the activity's result and finishes
        // the screen.
        ReflectionHelpers.<ActionMode>getField(contacts, "mChoiceActionMode").getMenu().performIdentifierAction(R.id.done, 0);
        assertTrue(roaster.isFinishing());
        // Robolectric does not deliver results by itself, so the pick's code and intent are passed
        // to the dashboard's onActivityResult here.
        shadowOf(dashboard).receiveResult(pick, shadowOf(roaster).getResultCode(), shadowOf(roaster).getResultIntent());
    }

    /** Each bubble's text, after "> " when it is on the right (mine), "< " when on the left. */
    private static List<String> bubbles(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View bubble = row(list, i);
            // The mask drops the vertical bits, so a value such as RIGHT with CENTER_VERTICAL
            // still counts as right.
            boolean right = (((LinearLayout) bubble.findViewById(R.id.bubble_layout_parent)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            texts.add((right ? "> " : "< ") + text(bubble, R.id.tv_message_text1));
        }
        return texts;
    }

    /**
     * Opens a Chats group row: what the room's other occupant sends shows on the left from the
     * start, and a message sent there shows once, on the right.
     */
    private static void chatInGroupRow(DashBoardActivity dashboard, MultiUserChat other) throws Exception {
        // A copy-on-write list, because Smack adds to it on its own thread while waitFor reads it.
        List<String> got = new CopyOnWriteArrayList<>();
        other.addMessageListener(message -> got.add(message.getBody()));
        ListView chats = (ListView) dashboard.findViewById(R.id.listView_recent_chats);
        // Row 0 is the newest chat, which in both callers is the group just created or joined.
        chats.performItemClick(row(chats, 0), 0, 0);
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.gmsgListView);
        other.sendMessage("hello app");
        // The whole list must match, so the message shows exactly once and on the left.
        waitFor("the message on screen", () -> bubbles(list).equals(Arrays.asList("< hello app")));
        ((EditText) chat.findViewById(R.id.gedtGroupMessageText)).setText("hello group");
        chat.findViewById(R.id.gbtnSendMessage).performClick();
        // Waits until the room has relayed the app's message to the other occupant before that
        // occupant replies.
        waitFor("the room to get it", () -> got.contains("hello group"));
        other.sendMessage("bye");
        // "bye" is sent after the room relayed "hello group", so by the time it shows, any copy of
        // the app's own message sent back by the room would have shown too. The exact list proves
        // it appears once, on the right.
        waitFor("each message once", () -> bubbles(list).equals(Arrays.asList("< hello app", "> hello group", "< bye")));
    }

    @Test
    public void newGroupCreatesPersistentRoomInvitesMembersAndOpensFromChats() throws Exception {
        // Carol and Bob are in Alice's roster, so the pick step checks both of them.
        String alice = newUser("alice");
        String bob = newUser("bob");
        String carol = newUser("carol");
        contacts(alice, bob, carol);
        XMPPTCPConnection bobConnection = peer(bob);
        XMPPTCPConnection carolConnection = peer(carol);
        List<MultiUserChat> invited = new CopyOnWriteArrayList<>();
        for (XMPPTCPConnection member : Arrays.asList(bobConnection, carolConnection)) {
            MultiUserChatManager.getInstanceFor(member).addInvitationListener((conn, room, inviter, reason, password, message, invitation) -> invited.add(room));
        }
        DashBoardActivity dashboard = signIn(alice).get();

        Dialog dialog = newGroupDialog(dashboard);
        EditText name = (EditText) dialog.findViewById(R.id.edtRoomName);
        dialog.findViewById(R.id.btnOk).performClick();
        // The name is checked first. With it empty, the dialog sets an error and goes no further.
        assertEquals("Enter any room name", String.valueOf(name.getError()));
        name.setText("Team");
        dialog.findViewById(R.id.btnOk).performClick();
        // With a name but no id, the id field gets its own error.
        assertEquals("Enter any room J ID", String.valueOf(((EditText) dialog.findViewById(R.id.edtRoomid)).getError()));
        // No activity is started while either field is missing.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // A random id keeps the room new on every run.
        String id = "team" + UUID.randomUUID().toString().substring(0, 8);
        newGroup(dashboard, "Team", id);
        assertEquals("group created successfully, invitations sent!", ShadowToast.getTextOfLatestToast());
        // Bob's connection reads the room's settings from outside the app, confirming the room was
        // made persistent.
        assertTrue(MultiUserChatManager.getInstanceFor(bobConnection).getRoomInfo(JidCreate.entityBareFrom(id + "@conference.ubuntu")).isPersistent());
        waitFor("the invitations", () -> invited.size() == 2);
        // Invitations may arrive in either order, so both are checked against the same room.
        assertEquals(id + "@conference.ubuntu", invited.get(0).getRoom().toString());
        assertEquals(id + "@conference.ubuntu", invited.get(1).getRoom().toString());
        ListView chats = (ListView) dashboard.findViewById(R.id.listView_recent_chats);
        // The new row at the top of Chats is titled with the name typed in, not the room id.
        assertEquals("Team", text(row(chats, 0), R.id.txt_recentChat_profile_name));

        newGroup(dashboard, "Team", id);
        // Creating the group again with the same id only shows a toast.
        assertEquals("already joined this group!", ShadowToast.getTextOfLatestToast());

        // Bob joins as "member" through the room object his invitation gave him, so the room has
        // an occupant to chat with.
        invited.get(0).join(Resourcepart.from("member"));
        chatInGroupRow(dashboard, invited.get(0));
        bobConnection.disconnect();
        carolConnection.disconnect();
    }

    @Test
    public void rejectSendsDeclineAndAcceptJoinsIntoChats() throws Exception {
        String alice = newUser("alice");
        String bob = newUser("bob");
        XMPPTCPConnection bobConnection = peer(bob);
        MultiUserChat declined = room(bobConnection);
        MultiUserChat accepted = room(bobConnection);
        List<String> declines = new CopyOnWriteArrayList<>();
        declined.addInvitationRejectionListener((invitee, reason, message, rejection) -> declines.add(invitee.toString()));
        // Sent while alice is signed out: the server keeps it until she signs in.
        declined.invite(JidCreate.entityBareFrom(alice + "@ubuntu"), "join us");
        DashBoardActivity dashboard = signIn(alice).get();
        waitFor("the first invitation", () -> Config.groupInvitationArrayList.size() == 1);
        // Sent only after the first one is listed, so row 0 is always the declined room.
        accepted.invite(JidCreate.entityBareFrom(alice + "@ubuntu"), "join us too");
        waitFor("the second invitation", () -> Config.groupInvitationArrayList.size() == 2);

        ListView list = invitations(dashboard);
        // The sender shown is Bob's bare address, the inviter, not the room's.
        assertEquals(bob + "@ubuntu", text(row(list, 0), R.id.tv_invitation_from));
        assertEquals("join us", text(row(list, 0), R.id.tv_invitation_message));
        row(list, 0).findViewById(R.id.btn_reject_invitation).performClick();
        // Rejecting sends a decline through the room, which passes it to Bob's listener with Alice
        // as the invitee.
        waitFor("bob to get the decline", () -> declines.contains(alice + "@ubuntu"));
        // The rejected row is removed, leaving the second invitation.
        assertEquals(1, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.btn_accept_invitation).performClick();
        waitFor("alice to join", () -> accepted.getOccupantsCount() == 2);
        // Accepting removes the last row.
        assertEquals(0, list.getAdapter().getCount());
        ListView chats = (ListView) dashboard.findViewById(R.id.listView_recent_chats);
        assertEquals(1, chats.getAdapter().getCount());
        // Only the accepted room shows in Chats. Because it was created without a name, its row
        // shows the room's local part.
        assertEquals(accepted.getRoom().getLocalpart().toString(), text(row(chats, 0), R.id.txt_recentChat_profile_name));
        // Only the owner remains in the declined room.
        assertEquals(1, declined.getOccupantsCount());
        bobConnection.disconnect();
    }

    @Test
    public void invitedMemberChatsInTheGroup() throws Exception {
        String alice = newUser("alice");
        XMPPTCPConnection bobConnection = peer(newUser("bob"));
        DashBoardActivity dashboard = signIn(alice).get();
        MultiUserChat room = room(bobConnection);
        // accept leaves Alice in Bob's room, so chatInGroupRow has a second occupant who sends and
        // receives.
        accept(dashboard, room, alice);
        chatInGroupRow(dashboard, room);
        bobConnection.disconnect();
    }

    @Test
    public void pickOneContactReturnsItsNameAndBackOpensDashboard() throws Exception {
        String alice = newUser("alice");
        String bob = newUser("bob");
        contacts(alice, bob);
        DashBoardActivity dashboard = signIn(alice).get();
        SelectGroupRosterActivity pick = Robolectric.buildActivity(SelectGroupRosterActivity.class,
                new Intent(dashboard, SelectGroupRosterActivity.class)).setup().get();
        RecyclerView contacts = (RecyclerView) pick.findViewById(R.id.my_recycler_view);
        // Runs pending main-looper work so the RecyclerView has laid out its rows before
        // getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The row shows Bob's roster name, which contacts set to his user name.
        assertEquals(bob, text(contacts.getChildAt(0), R.id.name_roster));
        contacts.getChildAt(0).performClick();
        assertEquals(RESULT_OK, shadowOf(pick).getResultCode());
        // A single tap returns RESULT_OK with the contact's name under "rosterName" and finishes
        // the screen.
        assertEquals(bob, shadowOf(pick).getResultIntent().getStringExtra("rosterName"));
        assertTrue(pick.isFinishing());

        // Built without extras, only to check that its Back button starts the dashboard.
        SelectGroupRosterActivity back = Robolectric.buildActivity(SelectGroupRosterActivity.class).setup().get();
        back.findViewById(R.id.btnBack).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
