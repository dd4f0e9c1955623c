/*
 * Checks the dashboard after a real sign-in against the local server. It covers profile and
 * contact data loaded from vCards and the roster, tab icons, titles and buttons, the navigation
 * drawer, the session across a rotation, two drawer items, and the store-version check that
 * decides whether to offer an update. Peer connections publish vCards and roster entries before
 * the app signs in, so the dashboard reads them during its load. drawer() is shared with other
 * screen tests to pick a menu item and capture the intent it starts.
 */
package com.welnera.smartchat.activities;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.welnera.smartchat.R;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.utils.Config;
import com.welnera.smartchat.utils.UserProfileData;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import android.content.res.Configuration;
import com.welnera.smartchat.connection.ConnectionHolder;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {

    /**
     * Publishes a vCard with the given nickname and avatar for the user and adds each friend to
     * that user's roster. A null avatar publishes no image.
     */
    private static void saveVCard(String user, String nick, byte[] avatar, String... friends) throws Exception {
        XMPPTCPConnection c = peer(user);
        VCard v = new VCard();
        v.setNickName(nick);
        v.setAvatar(avatar);
        VCardManager.getInstanceFor(c).saveVCard(v);
        for (String f : friends) {
            Roster.getInstanceFor(c).createEntry(JidCreate.bareFrom(f + "@ubuntu"), f, null);
        }
        c.disconnect();
    }

    /**
     * Drawer movement is animated. The timed idle runs a second's worth of queued frames,
     * computeScroll lets the drawer finish its slide, and the last idle runs whatever that posted.
     */
    private static void settle(DrawerLayout drawer) {
        idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        idleMainLooper();
    }

    @Test
    public void dashboardShowsTabsProfileAndContacts() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        byte[] avatar = Files.readAllBytes(Paths.get("src/main/res/drawable/avatar.png"));
        String fred = newUser("fred"), plain = newUser("plain"), me = newUser("me");
        saveVCard(fred, "Fred", avatar);
        // The signing-in user gets a nickname but no avatar and has both other users in the
        // roster, only one of whom has a vCard.
        saveVCard(me, "Meo", null, fred, plain);
        DashBoardActivity d = signIn(me).get();

        assertEquals("Meo", UserProfileData.nickName);
        assertEquals(2, Config.contactModelArray.size());
        // The nickname field is read by reflection, so the check sees the stored value rather than
        // anything a getter might substitute.
        Field nick = Contact.class.getDeclaredField("nickName");
        nick.setAccessible(true);
        for (Contact c : Config.contactModelArray) {
            boolean isFred = c.getFullName().equals(fred);
            // Only the contact with a vCard has nickname "Fred" and an image decoded from the same
            // avatar bytes. The other contact has a null nickname and the app's temp drawable.
            assertEquals(isFred ? "Fred" : null, nick.get(c));
            assertTrue(c.getProfileImage().sameAs(isFred ? BitmapFactory.decodeByteArray(avatar, 0, avatar.length) : BitmapFactory.decodeResource(d.getResources(), R.drawable.temp)));
        }

        TabLayout tabs = (TabLayout) d.findViewById(R.id.tablayout);
        int[] icons = {R.drawable.chat, R.drawable.contact, R.drawable.profile};
        String[] titles = {"Chats", "Contacts", "Me"};
        // Tabs are visited as 1, 2, 0, so each selection changes the selected tab, including the
        // final return to tab 0, which TabLayout selects first by default.
        for (int i : new int[]{1, 2, 0}) {
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
            tabs.getTabAt(i).select();
            assertEquals(titles[i], d.getSupportActionBar().getTitle());
            // Only the Chats tab shows the add-chat button and only the Contacts tab shows the
            // add-contact button. The Me tab shows neither.
            assertEquals(i == 0, d.findViewById(R.id.btn_add_chat).getVisibility() == View.VISIBLE);
            assertEquals(i == 1, d.findViewById(R.id.btn_add_contact).getVisibility() == View.VISIBLE);
        }

        DrawerLayout drawer = (DrawerLayout) d.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open must close the drawer; the next assertion confirms it did.
        d.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void turningThePhoneKeepsTheSession() throws Exception {
        ActivityController<DashBoardActivity> controller = signIn(newUser("turn"));
        // Copying the current configuration and changing only the orientation simulates turning
        // the phone.
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The connection is read from ConnectionHolder after the change, so the session must have
        // survived the activity's recreation.
        assertTrue(ConnectionHolder.getConnection().isAuthenticated());
    }

    /**
     * Calls the selection handler directly, as a tap in the drawer would, and returns the next
     * activity the dashboard started, or null if none.
     */
    static Intent drawer(DashBoardActivity d, int item) {
        d.onNavigationItemSelected(((NavigationView) d.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return shadowOf(d).getNextStartedActivity();
    }

    @Test
    public void rateUsAndMoreApps() throws Exception {
        DashBoardActivity d = signIn(newUser("rate")).get();
        Intent chooser = drawer(d, R.id.rate_us);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the intent it offers as its EXTRA_INTENT extra, and that intent is
        // what gets checked.
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/search?q=com.welnera.smartchat", store.getAction() + " " + store.getData());
        drawer(d, R.id.more_apps);
        // More apps starts nothing and only shows a toast.
        assertEquals("coming soon!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Feeds the version check a store answer without the network. The private newVersion field is
     * set by reflection, then onPostExecute is called directly on the main thread with the same
     * value.
     */
    private static void storeSays(DashBoardActivity d, String version) throws Exception {
        DashBoardActivity.GetVersionCode task = d.new GetVersionCode();
        Field read = DashBoardActivity.GetVersionCode.class.getDeclaredField("newVersion");
        read.setAccessible(true);
        read.set(task, version);
        task.onPostExecute(version);
    }

    @Test
    public void onlyANewerStoreVersionOffersAnUpdate() throws Exception {
        DashBoardActivity d = signIn(newUser("upd")).get();
        NotificationManager notifications = d.getSystemService(NotificationManager.class);
        Dialog before = ShadowDialog.getLatestDialog();
        // The test expects none of these answers (null, empty, "1.0" or "0.9.5") to show a dialog
        // or post a notification, while "1.0.1" below does both.
        for (String v : new String[]{null, "", "1.0", "0.9.5"}) {
            storeSays(d, v);
        }
        // assertSame shows that no new dialog appeared, even if some dialog already existed before
        // the loop.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, shadowOf(notifications).size());

        storeSays(d, "1.0.1");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The update notification is looked up under id 1.
        assertEquals("Updated app available!", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Update must start a market-details intent for the app's package.
        update.findViewById(R.id.btnUpdate).performClick();
        assertEquals("market://details?id=com.welnera.smartchat", shadowOf(d).getNextStartedActivity().getDataString());
        // Later must dismiss the dialog.
        update.findViewById(R.id.btnLater).performClick();
        assertFalse(update.isShowing());
    }
}
