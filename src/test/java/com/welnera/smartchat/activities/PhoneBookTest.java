/*
 * Replaces the system contacts provider with a one-row stub and opens the invite screen from the
 * dashboard drawer. It checks that the screen lists the stubbed name and number, and that clicking
 * the row starts an SMS intent to that number with the invitation text.
 */
package com.welnera.smartchat.activities;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    /**
     * Registered under the contacts authority, this stub answers every query with one row,
     * whatever the URI or selection. Its other operations change nothing.
     */
    public static class Phones extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // MatrixCursor.addRow throws unless the query asked for exactly three columns. The
            // values fill those columns in order, matching an id, a display name and a number.
            cursor.addRow(new Object[]{7, "Ann Lee", "+15550100"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void inviteFriendsListsPhoneContactsAndTextsOne() throws Exception {
        // The stub is registered before sign-in, so the screen built later resolves the contacts
        // authority to it.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        DashBoardActivity d = signIn(newUser("phone")).get();
        Intent next = DashBoardActivityTest.drawer(d, R.id.invite_friends);
        assertEquals(PhoneBook.class.getName(), next.getComponent().getClassName());
        PhoneBook book = Robolectric.buildActivity(PhoneBook.class, next).setup().get();
        ListView list = (ListView) book.findViewById(R.id.list_phone_book);
        // The row is built straight from the adapter rather than taken from the list's laid-out
        // children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann Lee", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("+15550100", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // The id 7 matches the first value of the stub row.
        list.performItemClick(row, 0, 7);
        Intent sms = shadowOf(book).getNextStartedActivity();
        // Joining action, data and body gives one comparison: SENDTO to an smsto URI of the
        // number, with the invitation in sms_body.
        assertEquals(Intent.ACTION_SENDTO + " smsto:+15550100 Join me on Smart Chat!",
                sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));
    }
}
