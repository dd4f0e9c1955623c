/*
 * Tests the Me tab and the screens it opens, each against a live server. The helpers switch the
 * pager to that tab, fetch the fragment by its pager tag and click profile rows, returning the
 * intent started. Others read text and the shown avatar, or build plain bitmaps and their encoded
 * bytes. Gallery serves cache files as a content provider, and withCard stores a vCard as a user.
 * The tests cover profile rows, status and sign-out, presence modes, vCard editing, avatars from
 * three sources and account deletion.
 */
package com.welnera.smartchat.fragments;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.signIn;
import static com.welnera.smartchat.TestSupport.waitFor;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.contactsTab;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.friends;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.jid;
import static com.welnera.smartchat.fragments.ContactsFragmentTest.rows;
import static java.util.Collections.singletonList;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.BlockListActivity;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.activities.DeleteAccountActivity;
import com.welnera.smartchat.activities.StatusActivity;
import com.welnera.smartchat.activities.UpdateProfileActivity;
import com.welnera.smartchat.auth.SignInActivity;
import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.utils.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.Roster.SubscriptionMode;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    public static MeFragment me(DashBoardActivity d) {
        ((ViewPager) d.findViewById(R.id.mypager)).setCurrentItem(2);
        // Idles the main looper so the pager creates the fragment at position 2 before it is
        // looked up.
        shadowOf(getMainLooper()).idle();
        // The tag follows the support FragmentPagerAdapter's form: android:switcher, the pager id
        // and the position.
        return (MeFragment) d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mypager + ":2");
    }

    /**
     * Clicks row i of the profile list, passing i as both position and id, and returns the intent
     * that started, or null if none did.
     */
    public static Intent row(DashBoardActivity d, int i) {
        ((ListView) d.findViewById(R.id.listInMyProfile)).performItemClick(null, i, i);
        return shadowOf(d).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static byte[] bytes(Bitmap b, CompressFormat f) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        // Quality 90 matters only for JPEG; the avatar checks compare against JPEG bytes made
        // here, so the app's stored avatar must match them byte for byte.
        b.compress(f, 90, s);
        return s.toByteArray();
    }

    static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.myProfileImage)).getDrawable()).getBitmap();
    }

    static Bitmap picture(int color) {
        // A 6 by 4 single-colour bitmap is enough to compare content with sameAs.
        Bitmap b = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Serves a picture as a gallery app does: a file descriptor on the picture's file. */
    public static class Gallery extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only the uri's last path segment is used as the file name, so a uri ending in 7
            // opens the cache file named 7.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Only openFile carries data; these remaining methods just fill out the abstract class.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    static XMPPTCPConnection withCard(String name, VCard card) throws Exception {
        XMPPTCPConnection own = peer(name);
        // Saves the card on the server before the app signs in, so the profile it loads contains
        // it.
        VCardManager.getInstanceFor(own).saveVCard(card);
        return own;
    }

    @Test
    public void meTabShowsProfileRowsStatusAndSignsOutForTheNextUser() throws Exception {
        String name = newUser("j18"), next = newUser("j18n"), bob = newUser("j18b"), carol = newUser("j18c");
        // Each of the two users gets one contact, so after sign-out the next user's list shows
        // whether the first user's state was cleared.
        friends(name, bob);
        friends(next, carol);
        VCard card = new VCard();
        card.setAvatar(bytes(picture(Color.GREEN), CompressFormat.PNG));
        // The green avatar is stored as PNG; the tab must decode it and show equal pixels.
        withCard(name, card).disconnect();
        ActivityController<DashBoardActivity> c = signIn(name);
        DashBoardActivity d = c.get();
        me(d);
        assertEquals(name, text(d, R.id.myName));
        assertTrue(picture(Color.GREEN).sameAs(shown(d)));
        assertEquals(UpdateProfileActivity.class.getName(), row(d, 0).getComponent().getClassName());
        assertEquals(BlockListActivity.class.getName(), row(d, 1).getComponent().getClassName());
        Intent privacy = row(d, 2);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://app.example/legal.php", privacy.getDataString());
        assertEquals(DeleteAccountActivity.class.getName(), row(d, 3).getComponent().getClassName());

        d.findViewById(R.id.txtYourStatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtStatusValue)).setText("at lunch");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("at lunch", text(d, R.id.txtYourStatus));

        // A third account sends a subscribe so the signed-in user has exactly one pending request
        // in Config.requests.
        XMPPTCPConnection other = peer(newUser("j18o"));
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(jid(name));
        other.sendStanza(subscribe);
        waitFor("a request", () -> Config.requests.size() == 1);
        // Row 4 signs out, which must finish the dashboard.
        row(d, 4);
        assertTrue(d.isFinishing());
        // Drives the dashboard through the rest of its lifecycle; the shared connection must be
        // disconnected afterwards.
        c.pause().stop().destroy();
        assertFalse(ConnectionHolder.getConnection().isConnected());

        d = signIn(next).get();
        contactsTab(d);
        // The new user sees only their own contact and a request count of 0, so the previous
        // user's contacts and pending request did not carry over.
        assertEquals(singletonList(carol), rows((ListView) d.findViewById(R.id.list_offline), R.id.txt_offline));
        assertEquals("0", text(d, R.id.txt_request_counter));
        me(d);
        // The new user has no stored avatar, so the first user's green picture must no longer be
        // shown.
        assertFalse(picture(Color.GREEN).sameAs(shown(d)));
        other.disconnect();
    }

    @Test
    public void statusModesReachSubscribersAndColourTheLabel() throws Exception {
        String name = newUser("j19");
        XMPPTCPConnection own = peer(name), bob = peer(newUser("j19b"));
        // accept_all lets this roster approve the other account's subscribe while the app is not
        // yet signed in.
        Roster.getInstanceFor(own).setSubscriptionMode(SubscriptionMode.accept_all);
        Roster roster = Roster.getInstanceFor(bob);
        BareJid jid = JidCreate.bareFrom(name + "@ubuntu");
        roster.createEntry(jid, name, null);
        // Waits until the subscriber sees the user as available, which needs the subscription
        // approved.
        waitFor("the subscription", () -> roster.getPresence(jid).isAvailable());
        // Disconnecting before the app signs in means every presence seen afterwards comes from
        // the app.
        own.disconnect();
        DashBoardActivity d = signIn(name).get();
        me(d);
        d.findViewById(R.id.tvMyStatus).performClick();
        ListView list = (ListView) Robolectric.buildActivity(StatusActivity.class, shadowOf(d).getNextStartedActivity())
                .setup().get().findViewById(R.id.statusList);
        TextView label = (TextView) d.findViewById(R.id.tvMyStatus);
        // Position 0 is do not disturb and position 1 away, as the checks show; each choice must
        // change the mode the subscriber sees and the label's text and colour.
        list.performItemClick(null, 0, 0);
        waitFor("do not disturb", () -> roster.getPresence(jid).getMode() == Mode.dnd);
        assertEquals("Do not disturb", label.getText().toString());
        // The colour is compared as a full ARGB value, alpha included.
        assertEquals(0xffcc0000, label.getCurrentTextColor());
        list.performItemClick(null, 1, 1);
        waitFor("away", () -> roster.getPresence(jid).getMode() == Mode.away);
        assertEquals("Away", label.getText().toString());
        assertEquals(0xffffbb33, label.getCurrentTextColor());
        bob.disconnect();
    }

    @Test
    public void updateProfileShowsAndSavesTheVCard() throws Exception {
        String name = newUser("j20");
        VCard card = new VCard();
        card.setFirstName("Ann");
        card.setLastName("Lee");
        card.setNickName("annie");
        card.setEmailHome("ann@home.example");
        card.setEmailWork("ann@work.example");
        XMPPTCPConnection own = withCard(name, card);
        DashBoardActivity d = signIn(name).get();
        me(d);
        Activity u = Robolectric.buildActivity(UpdateProfileActivity.class, row(d, 0)).setup().get();
        int[] ids = {R.id.edtFirstName, R.id.edtLastName, R.id.edtNickName, R.id.edtEmailHome, R.id.edtEmailWork};
        String[] shown = {"Ann", "Lee", "annie", "ann@home.example", "ann@work.example"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(u, ids[i]));
            ((EditText) u.findViewById(ids[i])).setText("x" + shown[i]);
        }
        // No wait precedes the reload, so the save must complete during the click.
        u.findViewById(R.id.doUpdate).performClick();
        VCard saved = VCardManager.getInstanceFor(own).loadVCard();
        assertEquals(asList("xAnn", "xLee", "xannie", "xann@home.example", "xann@work.example"), asList(saved.getFirstName(),
                saved.getLastName(), saved.getNickName(), saved.getEmailHome(), saved.getEmailWork()));
        u.findViewById(R.id.cancelUpdate).performClick();
        assertTrue(u.isFinishing());
        // A fresh update screen must load the saved values back from the server.
        Activity again = Robolectric.buildActivity(UpdateProfileActivity.class, row(d, 0)).setup().get();
        for (int i = 0; i < ids.length; i++) {
            assertEquals("x" + shown[i], text(again, ids[i]));
        }
        own.disconnect();
    }

    @Test
    public void cameraAndGalleryPicturesBecomeTheAvatar() throws Exception {
        String name = newUser("j21");
        DashBoardActivity d = signIn(name).get();
        MeFragment me = me(d);
        // A second connection as the same user reads the stored vCard apart from the app.
        XMPPTCPConnection own = peer(name);
        VCardManager other = VCardManager.getInstanceFor(own);
        Bitmap shot = picture(Color.RED);
        // A result with request code 12 carries a bitmap in the data extra; that bitmap must
        // become the shown avatar.
        me.onActivityResult(12, RESULT_OK, new Intent().putExtra("data", shot));
        // Compares identity: the same bitmap instance is expected on screen.
        waitFor("the camera picture", () -> shown(d) == shot);
        // The stored avatar must be the JPEG encoding of that bitmap, byte for byte.
        assertArrayEquals(bytes(shot, CompressFormat.JPEG), other.loadVCard().getAvatar());
        ((ViewPager) d.findViewById(R.id.mypager)).setCurrentItem(0);
        // After switching tabs and back, the tab must still show the same bitmap instance.
        shadowOf(getMainLooper()).idle();
        me(d);
        assertSame(shot, shown(d));

        // The file is named 7 to match the id appended to the media uri below, which Gallery
        // resolves by last path segment.
        Files.write(new File(d.getCacheDir(), "7").toPath(), bytes(picture(Color.BLUE), CompressFormat.PNG));
        // Registers Gallery under the MediaStore authority so the media uri resolves to the cache
        // file.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        // Request code 13 carries a content uri instead of a bitmap; the picture is read through
        // it and stored re-encoded as JPEG.
        me.onActivityResult(13, RESULT_OK, new Intent().setData(uri));
        waitFor("the gallery picture", () -> picture(Color.BLUE).sameAs(shown(d)));
        assertArrayEquals(bytes(picture(Color.BLUE), CompressFormat.JPEG), other.loadVCard().getAvatar());
        // A document provider gives no file path, only the picture's stream.
        Uri document = Uri.parse("content://docs.example/document/7");
        // Makes the content resolver return these bytes for the document uri.
        shadowOf(d.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(bytes(picture(Color.GREEN), CompressFormat.PNG)));
        me.onActivityResult(13, RESULT_OK, new Intent().setData(document));
        waitFor("the document picture", () -> picture(Color.GREEN).sameAs(shown(d)));
        own.disconnect();
    }

    @Test
    public void deleteAccountRemovesItAndCancelKeepsIt() throws Exception {
        String name = newUser("j23");
        DashBoardActivity d = signIn(name).get();
        me(d);
        Intent intent = row(d, 3);
        // The same intent is used for both screens, first to cancel, then to delete.
        Activity keep = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
        keep.findViewById(R.id.btnCancelDelete).performClick();
        assertTrue(keep.isFinishing());
        // Signing in again after cancel proves the account still exists.
        peer(name).disconnect();
        Activity delete = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
        delete.findViewById(R.id.btnDeleteAccount).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the started intent for use after the wait.
        waitFor("sign-in to open", () -> (next[0] = shadowOf(delete).getNextStartedActivity()) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
        // Signing in as the deleted user must now fail authentication.
        assertThrows(SASLErrorException.class, () -> peer(name));
    }
}
