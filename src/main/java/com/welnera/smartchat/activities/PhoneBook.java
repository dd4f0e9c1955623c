/*
 * Lists one row per phone-number record, sorted by display name, so a contact with two numbers
 * shows twice. The cursor stays open for the activity's whole life: it backs the adapter and is
 * read again on a tap. It is closed in onDestroy.
 */
package com.welnera.smartchat.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.welnera.smartchat.R;

/**
 * Lists the phone's contacts with their numbers; a tap opens an SMS invitation to that number.
 */
public class PhoneBook extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        // The projection includes _ID because a CursorAdapter needs a column named _id.
        cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        ListView list = (ListView) findViewById(R.id.list_phone_book);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions match cursor positions because the adapter shows the cursor's rows in
        // order, so moving the shared cursor reaches the tapped number.
        cursor.moveToPosition(position);
        // ACTION_SENDTO with an "smsto:" address opens only messaging apps, with the "sms_body"
        // text filled in.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + cursor.getString(cursor.getColumnIndex(Phone.NUMBER))));
        sms.putExtra("sms_body", "Join me on Smart Chat!");
        startActivity(sms);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }
}
