/*
 * Tests how the app handles presence subscription requests, with peer connections sending them. A
 * request from a stranger waits in Config.requests, is counted on the dashboard, and is accepted
 * or rejected from the request screen. A request from someone already in the user's roster is
 * approved without queueing, and an unsubscribe from a contact opens a dialog. Helpers from
 * ContactsFragmentTest build addresses, collect presences a peer receives and read list rows. The
 * request and recipient screens are built from the intents the dashboard starts.
 */
package com.welnera.smartchat.activities;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.contactsTab;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.jid;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.received;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.rows;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.filter.PresenceTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    /**
     * Sends a bare presence of the given type to the user's address, as a client does to ask for
     * or drop a subscription.
     */
    private static void send(XMPPTCPConnection from, Presence.Type type, String to) throws Exception {
        Presence presence = new Presence(type);
        presence.setTo(jid(to));
        from.sendStanza(presence);
    }

    /** The contacts a screen's two lists show, online then offline. */
    private static List<String> contacts(Activity screen, int availableId, int offlineId) {
        // Online rows come first, then offline rows.
        List<String> names = new ArrayList<>(rows((ListView) screen.findViewById(availableId), R.id.txt_available));
        names.addAll(rows((ListView) screen.findViewById(offlineId), R.id.txt_offline));
        // Removing with a one-element collection drops every empty string, not only the first, so
        // blank padding rows don't count.
        names.removeAll(singletonList(""));
        return names;
    }

    @Test
    public void requestsAreQueuedCountedAcceptedAndRejected() throws Exception {
        String alice = newUser("alice"), bob = newUser("bob"), carol = newUser("carol");
        XMPPTCPConnection bobConnection = peer(bob);
        Roster bobRoster = Roster.getInstanceFor(bobConnection);
        // accept_all makes this peer approve the user's subscription back automatically, which the
        // final check of a two-way subscription relies on.
        bobRoster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        // Bob asks while alice is signed out: the server keeps it until she signs in.
        bobRoster.createEntry(jid(alice), alice, null);
        ActivityController<DashBoardActivity> controller = signIn(alice);
        DashBoardActivity dashboard = controller.get();
        XMPPTCPConnection carolConnection = peer(carol);
        // The collector starts before any request is handled, so an unsubscribed reply sent later
        // is caught. The returned list is polled at the end, so it fills as presences arrive.
        List<String> carolGot = received(carolConnection, PresenceTypeFilter.UNSUBSCRIBED);
        // The request kept while the user was offline is delivered after sign-in and becomes the
        // first queued request.
        waitFor("bob's request", () -> Config.requests.size() == 1);
        send(carolConnection, Presence.Type.subscribe, alice);
        waitFor("carol's request", () -> Config.requests.size() == 2);
        contactsTab(dashboard);
        // The counter is read only after a pause and resume cycle, here and again once both
        // requests are handled.
        controller.pause().resume();
        TextView counter = (TextView) dashboard.findViewById(R.id.txt_request_counter);
        waitFor("the count", () -> counter.getText().toString().equals("2"));

        dashboard.findViewById(R.id.btn_request_launch).performClick();
        // The request screen is built from the intent the dashboard's request button started.
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.request_listView);
        // Rows appear in arrival order: the offline request first, then the live one.
        assertEquals(asList(bob + "@ubuntu", carol + "@ubuntu"), rows(list, R.id.txt_name_RequestFrom));
        // Accepting the first row removes it at once, leaving the other request as the only row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_accept_request).performClick();
        assertEquals(singletonList(carol + "@ubuntu"), rows(list, R.id.txt_name_RequestFrom));
        // After accepting, the Contacts tab lists must show exactly the accepted user's name,
        // without the domain.
        waitFor("bob in the Contacts tab", () -> contacts(dashboard, R.id.list_available, R.id.list_offline).equals(singletonList(bob)));
        dashboard.findViewById(R.id.btn_add_chat).performClick();
        SelectRecipientActivity select = Robolectric.buildActivity(SelectRecipientActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The recipient picker shows the same single contact.
        assertEquals(singletonList(bob), contacts(select, R.id.list_select_recipient_online, R.id.list_select_recipient_offline));
        // Nothing has been sent yet to the requester whose request is still pending.
        assertEquals(0, carolGot.size());
        // Rejecting the remaining row empties the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_reject_request).performClick();
        assertEquals(0, list.getAdapter().getCount());
        controller.pause().resume();
        assertEquals("0", counter.getText().toString());
        // Accepting must leave subscriptions both ways with the accepted peer. Rejecting must send
        // the other peer an unsubscribed presence from the user's bare address.
        waitFor("bob subscribed both ways, carol refused", () -> bobRoster.iAmSubscribedTo(jid(alice))
                && bobRoster.isSubscribedToMyPresence(jid(alice)) && carolGot.contains(alice + "@ubuntu"));
        bobConnection.disconnect();
        carolConnection.disconnect();
    }

    @Test
    public void aSenderInTheRosterIsApprovedAndAnUnsubscribeIsShown() throws Exception {
        String alice = newUser("alice"), bob = newUser("bob");
        XMPPTCPConnection aliceBefore = peer(alice);
        // The user adds the peer to the roster before signing in, so the app already has that peer
        // as a contact when the request arrives.
        Roster.getInstanceFor(aliceBefore).createEntry(jid(bob), bob, null);
        aliceBefore.disconnect();
        signIn(alice);
        XMPPTCPConnection bobConnection = peer(bob);
        // Collects subscribed presences the peer receives, to see the automatic approval.
        List<String> bobGot = received(bobConnection, PresenceTypeFilter.SUBSCRIBED);
        send(bobConnection, Presence.Type.subscribe, alice);
        waitFor("the approval", () -> bobGot.contains(alice + "@ubuntu"));
        // An approved request from a known contact is not queued.
        assertEquals(0, Config.requests.size());

        send(bobConnection, Presence.Type.unsubscribe, alice);
        // The unsubscribe is reported in an AlertDialog, and polling stops at the first one.
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The title starts with the peer's full address and ends with a space.
        assertEquals(bob + "@ubuntu removed you from roster ", title.getText().toString());
        bobConnection.disconnect();
    }
}
