/*
 * Tests the block-list screen and its preferences store. The first test gives a fresh account one
 * roster contact through a peer connection and signs in. It then opens the block list from the
 * intent returned by row(d, 1), toggles a row's highlight, adds a contact through the adapter and
 * unblocks the roster contact. Finally it checks the resulting privacy list from a second
 * connection. The second test runs the store through get, add, save and remove on the application
 * context, then reads its raw JSON.
 */
package com.welnera.smartchat.activities;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.fragments.MeFragmentTest.me;
import static com.welnera.smartchat.fragments.MeFragmentTest.row;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.utils.BlockListSaveShardPrefs;

import java.util.ArrayList;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

    /**
     * Builds a contact with filler fields and a null image. Only the address matters to these
     * tests.
     */
    private static Contact contact(String jid) {
        return new Contact(jid, null, "nick", "full", "status", false, "last", "time");
    }

    /**
     * The cast requires the row background to be a ColorDrawable. Any other drawable throws
     * ClassCastException here.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void listsContactsHighlightsRowsAndUnblocks() throws Exception {
        String name = newUser("j22"), bob = newUser("j22b") + "@ubuntu";
        XMPPTCPConnection own = peer(name);
        // The roster entry is made before signing in, so the app loads it along with the other
        // contacts at startup.
        Roster.getInstanceFor(own).createEntry(JidCreate.bareFrom(bob), "bob", null);
        own.disconnect();
        DashBoardActivity d = signIn(name).get();
        me(d);
        BlockListActivity block = Robolectric.buildActivity(BlockListActivity.class, row(d, 1)).setup().get();
        ListView list = (ListView) block.findViewById(R.id.list_of_block_rosters);
        View first = list.getChildAt(0);
        assertEquals(bob, ((TextView) first.findViewById(R.id.txtBlockFriendsName)).getText().toString());
        // One click turns the row gray and a second click turns the same row white again, so the
        // highlight toggles.
        list.performItemClick(first, 0, 0);
        assertEquals(Color.GRAY, background(first));
        list.performItemClick(first, 0, 0);
        assertEquals(Color.WHITE, background(first));
        // A contact added through the adapter shows once.
        ((BlockListActivity.BlockListAdapter) list.getAdapter()).add(contact("cy@ubuntu"));
        // The count of 2 is the roster contact plus the one just added through the adapter.
        assertEquals(2, list.getAdapter().getCount());

        // unBlock returns true on success and leaves "new list" as the active privacy list on the
        // app's shared connection.
        assertTrue(block.unBlock(bob));
        assertEquals("new list", PrivacyListManager.getInstanceFor(DashBoardActivity.connection).getActiveListName());
        // A fresh peer connection reads the list back from the server, which shows it was stored
        // there and not only in the app's session.
        own = peer(name);
        PrivacyItem item = PrivacyListManager.getInstanceFor(own).getPrivacyList("new list").getItems().get(0);
        // Comparing the four fields as lists reports them all in one failure: a jid item for the
        // contact that allows it, at order 7.
        assertEquals(asList(PrivacyItem.Type.jid, bob, true, 7L), asList(item.getType(), item.getValue(), item.isAllow(), item.getOrder()));
        own.disconnect();
    }

    @Test
    public void savesAddsRemovesAndReadsContactsAsJson() {
        Context context = RuntimeEnvironment.getApplication();
        BlockListSaveShardPrefs prefs = new BlockListSaveShardPrefs();
        // An empty store gives null, not an empty list.
        assertNull(prefs.getFavorites(context));
        prefs.addFavorite(context, contact("ann@ubuntu"));
        // Saving replaces the whole stored list. Traced: the add gives [ann]; the save gives [bob,
        // cy]; the next add gives [bob, cy, dan]; removing index 1 leaves [bob, dan].
        prefs.saveFavorites(context, new ArrayList<>(asList(contact("bob@ubuntu"), contact("cy@ubuntu"))));
        prefs.addFavorite(context, contact("dan@ubuntu"));
        // The contact removed is one read back from storage, not an instance passed in earlier, so
        // removal has to match deserialized objects.
        prefs.removeFavorite(context, prefs.getFavorites(context).get(1));
        assertEquals("[bob@ubuntu, dan@ubuntu]", prefs.getFavorites(context).toString());
        // The raw string under the BlockFriends key is JSON with a jId field for each contact.
        assertTrue(context.getSharedPreferences("Smart_Chat", 0).getString("BlockFriends", "").contains("\"jId\":\"dan@ubuntu\""));
    }
}
