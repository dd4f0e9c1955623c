/*
 * Drives the recipient picker end to end against a live chat server. Two mutually subscribed
 * accounts are set up, the first signs in, and the dashboard's add-chat button opens the picker.
 * tap reports which chat the first slot of a list opens, and returns "" when that slot is empty.
 * The second account's connection decides which list holds the contact. Disconnecting it and
 * pressing refresh must therefore swap what the two lists show, before the done button closes the
 * picker.
 */
package com.welnera.smartchat.activities;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.friends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.chatStuff.ChatActivity;
import com.welnera.smartchat.utils.Config;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectRecipientActivityTest {

    /** Taps the first row as laid out and returns the recipient of the chat it opens ("" for an empty row). */
    private static String tap(SelectRecipientActivity select, int listId, int textId) {
        // Runs pending main-looper work first so the lists have laid out their children; until
        // then getChildAt(0) has nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(listId);
        // Each list keeps a slot for every contact, and a slot whose contact belongs to the other
        // list has no view with this id, so it is reported as empty instead of being clicked.
        if (list.getChildAt(0).findViewById(textId) == null) {
            return "";
        }
        // The click must start ChatActivity, and the recipient is read from the RecipientName
        // extra of that started intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat.getStringExtra("RecipientName");
    }

    @Test
    public void listsContactsOpensChatsRefreshesAndCloses() throws Exception {
        String alice = newUser("alice"), bob = newUser("bob");
        friends(alice, bob);
        XMPPTCPConnection bobConnection = peer(bob);
        DashBoardActivity dashboard = signIn(alice).get();
        // The contact list lives in the shared Config state, and index 0 holds the only contact,
        // so the picker is opened only after that contact is known online.
        waitFor("bob online", () -> Config.contactModelArray.get(0).getOnlineStatus());
        dashboard.findViewById(R.id.btn_add_chat).performClick();
        // Builds the picker from the intent the dashboard actually started, so it receives
        // whatever extras the add-chat button supplied.
        SelectRecipientActivity select = Robolectric.buildActivity(SelectRecipientActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        int online = R.id.list_select_recipient_online, offline = R.id.list_select_recipient_offline;
        assertEquals(bob, tap(select, online, R.id.txt_available));
        assertEquals("", tap(select, offline, R.id.txt_offline));

        // Dropping the second account's connection turns the contact offline for the signed-in
        // user.
        bobConnection.disconnect();
        waitFor("bob offline", () -> !Config.contactModelArray.get(0).getOnlineStatus());
        // Refresh is pressed after the status change has been seen; the asserts below expect the
        // contact in the offline list only after it.
        select.findViewById(R.id.refresh).performClick();
        assertEquals("", tap(select, online, R.id.txt_available));
        assertEquals(bob, tap(select, offline, R.id.txt_offline));

        // The done button must finish the picker.
        select.findViewById(R.id.tv_done_select_recipient).performClick();
        assertTrue(select.isFinishing());
    }
}
