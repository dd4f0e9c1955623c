/*
 * Tests the contacts tab, whose two static lists, listAvailable and listOffline, each hold one
 * slot per contact. A slot is filled in the list matching the contact's presence and left empty in
 * the other. The static helpers are shared with other tests: friends makes two accounts mutual
 * contacts, received records incoming presences, rows reads each slot's text through the adapter,
 * and contactsTab switches the pager. The tests cover presence moving a contact, a tap opening a
 * chat, adding contacts and a long press removing one on the server.
 */
package com.welnera.smartchat.fragments;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PresenceTypeFilter;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    public static BareJid jid(String name) throws Exception {
        // Every account lives on the ubuntu domain, so a bare name n maps to n@ubuntu.
        return JidCreate.bareFrom(name + "@ubuntu");
    }

    /** Subscribes a and b to each other's presence on the server; both are offline after. */
    public static void friends(String a, String b) throws Exception {
        // Both accounts must be online at once so each subscription request can be answered.
        XMPPTCPConnection ca = peer(a), cb = peer(b);
        Roster ra = Roster.getInstanceFor(ca), rb = Roster.getInstanceFor(cb);
        // accept_all makes each roster approve the other's subscribe request automatically, so
        // creating the two entries is enough for a mutual subscription.
        ra.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        rb.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
        ra.createEntry(jid(b), b, null);
        rb.createEntry(jid(a), a, null);
        // Both directions are read from a's roster: a subscribed to b, and b subscribed to a.
        waitFor("mutual subscription", () -> ra.iAmSubscribedTo(jid(b)) && ra.isSubscribedToMyPresence(jid(b)));
        // Disconnecting leaves both accounts offline, so a test sees a friend online only where it
        // reconnects that friend itself.
        ca.disconnect();
        cb.disconnect();
    }

    /** The bare senders of the presences of that type that reach the connection from now on. */
    public static List<String> received(XMPPTCPConnection c, PresenceTypeFilter type) {
        // The listener runs off the test thread, so a copy-on-write list lets the test read it
        // while stanzas are still being added.
        List<String> from = new CopyOnWriteArrayList<>();
        // Keeps only the bare address, without a resource, so callers compare against name@ubuntu.
        c.addAsyncStanzaListener(s -> from.add(s.getFrom().asBareJid().toString()), type);
        return from;
    }

    /** Each row's text under textId, "" for an empty slot. */
    public static List<String> rows(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            // A slot that belongs to the other list has no view with textId and is recorded as "".
            names.add(text == null ? "" : text.getText().toString());
        }
        return names;
    }

    /**
     * Pager position 1 is the Contacts tab.
     */
    public static void contactsTab(DashBoardActivity dashboard) {
        ((ViewPager) dashboard.findViewById(R.id.mypager)).setCurrentItem(1);
    }

    @Test
    public void contactsMoveBetweenOnlineAndOffline() throws Exception {
        String alice = newUser("alice"), bob = newUser("bob");
        friends(alice, bob);
        XMPPTCPConnection bobConnection = peer(bob);
        DashBoardActivity dashboard = signIn(alice).get();
        contactsTab(dashboard);
        // The lists are static fields of ContactsFragment, so they belong to whichever fragment
        // instance set them last.
        ListView available = ContactsFragment.listAvailable, offline = ContactsFragment.listOffline;
        waitFor("bob online at sign-in", () -> rows(available, R.id.txt_available).equals(singletonList(bob)));
        // With the friend online, the offline list still holds one slot, and it is empty.
        assertEquals(singletonList(""), rows(offline, R.id.txt_offline));

        // Clicks position 0 with no view; the chat must still open for the contact in that slot.
        available.performItemClick(null, 0, 0);
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.welnera.smartchat.chatStuff.ChatActivity", chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra("RecipientName"));

        bobConnection.disconnect();
        // The friend's disconnect reaches the signed-in user as a presence change; the test waits
        // until the slot moves to the offline list.
        waitFor("bob offline", () -> rows(offline, R.id.txt_offline).equals(singletonList(bob)));
        assertEquals(singletonList(""), rows(available, R.id.txt_available));
        // Reconnecting must move the contact back, so the lists follow presence both ways.
        bobConnection = peer(bob);
        waitFor("bob online", () -> rows(available, R.id.txt_available).equals(singletonList(bob)));
        bobConnection.disconnect();
    }

    @Test
    public void eachContactHasARowInOneListAndAnEmptySlotInTheOther() {
        // Clears the shared contact list first, since earlier tests in the same process may have
        // filled it.
        Config.contactModelArray.clear();
        // The sixth argument is the online flag: the first contact is online, the second offline.
        Config.contactModelArray.add(new Contact("bob@ubuntu", null, "", "bob", "", true, "", ""));
        Config.contactModelArray.add(new Contact("carol@ubuntu", null, "", "carol", "", false, "", ""));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its lists exist before the assertions.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsFragment()).commitNow();
        // Two contacts give two slots in each list: the online one is named in the available list,
        // the offline one in the offline list, and each has an empty slot in the other.
        assertEquals(asList("bob", ""), rows(ContactsFragment.listAvailable, R.id.txt_available));
        assertEquals(asList("", "carol"), rows(ContactsFragment.listOffline, R.id.txt_offline));
    }

    @Test
    public void addContactSendsSubscribe() throws Exception {
        String alice = newUser("alice"), bob = newUser("bob"), carol = newUser("carol");
        XMPPTCPConnection bobConnection = peer(bob), carolConnection = peer(carol);
        // Listeners are registered before the app signs in, so no subscribe request can be missed.
        List<String> bobGot = received(bobConnection, PresenceTypeFilter.SUBSCRIBE);
        List<String> carolGot = received(carolConnection, PresenceTypeFilter.SUBSCRIBE);
        DashBoardActivity dashboard = signIn(alice).get();
        contactsTab(dashboard);
        dashboard.findViewById(R.id.btn_add_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edt_add_contact);
        dialog.findViewById(R.id.btn_ok_dialog).performClick();
        // Pressing OK on an empty field only sets the error; the dialog's views are reused for the
        // entries below.
        assertEquals("empty!", String.valueOf(name.getError()));

        name.setText(bob);
        dialog.findViewById(R.id.btn_ok_dialog).performClick();
        // The second entry is typed into the same views found earlier and gives a full address; it
        // must reach the third account just like a bare name.
        dashboard.findViewById(R.id.btn_add_contact).performClick();
        name.setText(carol + "@ubuntu");
        dialog.findViewById(R.id.btn_ok_dialog).performClick();
        // Both requests must come from the signed-in user's bare address.
        waitFor("both requests", () -> bobGot.contains(alice + "@ubuntu") && carolGot.contains(alice + "@ubuntu"));
        bobConnection.disconnect();
        carolConnection.disconnect();
    }

    @Test
    public void longPressRemovesTheContactOnTheServer() throws Exception {
        String alice = newUser("alice"), bob = newUser("bob");
        friends(alice, bob);
        DashBoardActivity dashboard = signIn(alice).get();
        contactsTab(dashboard);
        ListView offline = ContactsFragment.listOffline;
        // The friend never reconnects, so its only slot is position 0 of the offline list; the
        // listener must return true to consume the long press.
        assertTrue(offline.getOnItemLongClickListener().onItemLongClick(offline, null, 0, 0));
        // Removal is asynchronous, so the test waits until the offline list has no slots left.
        waitFor("bob to go from the list", () -> ContactsFragment.listOffline.getAdapter().getCount() == 0);
        // The app's own roster must have dropped the entry.
        assertNull(DashBoardActivity.roster.getEntry(jid(bob)));
        XMPPTCPConnection again = peer(alice);
        Roster fresh = Roster.getInstanceFor(again);
        // A second connection as the same user reloads the roster from the server, proving the
        // removal was stored there and not only in the app.
        fresh.reloadAndWait();
        assertNull(fresh.getEntry(jid(bob)));
        again.disconnect();
    }
}
