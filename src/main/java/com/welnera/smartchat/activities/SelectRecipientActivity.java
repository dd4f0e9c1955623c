/*
 * Shows the contacts in Config.contactModelArray in two lists, one through OfflineAdapter and one
 * through AvailableAdapter. Both adapters are given the same array, so which contacts each list
 * shows is decided inside the adapters. Tapping a row in either list reads the name shown in that
 * row and opens ChatActivity with it under "RecipientName". The activity is its own click and
 * item-click listener, and it tells the sources apart by parent list or view id.
 */
package com.welnera.smartchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.adapter.AvailableAdapter;
import com.welnera.smartchat.adapter.OfflineAdapter;
import com.welnera.smartchat.chatStuff.ChatActivity;
import com.welnera.smartchat.utils.Config;

public class SelectRecipientActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SelectRecipientActivity";
    private TextView tvDone;
    ListView listOffline, listOnline;
    OfflineAdapter offlineAdapter;
    AvailableAdapter availableAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recipient);

        tvDone = (TextView) findViewById(R.id.tv_done_select_recipient);
        tvDone.setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);

        listOffline = (ListView) findViewById(R.id.list_select_recipient_offline);
        listOnline = (ListView) findViewById(R.id.list_select_recipient_online);

        offlineAdapter = new OfflineAdapter(this, Config.contactModelArray);
        availableAdapter = new AvailableAdapter(this, Config.contactModelArray);

        listOffline.setAdapter(offlineAdapter);
        listOnline.setAdapter(availableAdapter);

        listOffline.setOnItemClickListener(this);
        listOnline.setOnItemClickListener(this);

    }

    /**
     * Runs for both lists; parent is compared by reference below to tell which list was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this, " clicked " + position, Toast.LENGTH_SHORT).show();

        if (listOnline == parent) {
            Toast.makeText(this, "available clicked " + position, Toast.LENGTH_SHORT).show();
            // The recipient name comes from the row's displayed text, so txt_available must be in
            // the layout that AvailableAdapter inflates.
            String ans = ((TextView) view.findViewById(R.id.txt_available)).getText().toString();
            Intent intent = new Intent(SelectRecipientActivity.this, ChatActivity.class);
            Log.e(TAG, "--------- clicked Available -----------" + ans);
            intent.putExtra("RecipientName", ans);
            startActivity(intent);
        }

        // Only one of the two checks can match, because parent is always one of the two lists
        // registered above.
        if (listOffline == parent) {
            Toast.makeText(this, "offline clicked " + position, Toast.LENGTH_SHORT).show();
            // Offline rows carry their name in txt_offline, so a layout change in OfflineAdapter
            // must keep that id.
            String ans = ((TextView) view.findViewById(R.id.txt_offline)).getText().toString();
            Intent intent = new Intent(SelectRecipientActivity.this, ChatActivity.class);
            Log.e(TAG, "--------- clicked Offline -----------" + ans);
            intent.putExtra("RecipientName", ans);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refresh:
                Toast.makeText(this, "refreshing..", Toast.LENGTH_SHORT).show();
                // New adapters are built over the array as it stands now, so any contacts added or
                // changed since onCreate are shown.
                offlineAdapter = new OfflineAdapter(this, Config.contactModelArray);
                availableAdapter = new AvailableAdapter(this, Config.contactModelArray);
                listOffline.setAdapter(offlineAdapter);
                listOnline.setAdapter(availableAdapter);
                break;

            case R.id.tv_done_select_recipient:
                finish();
                break;

            // Clicks from any other view are ignored.
            default :
                break;
        }
    }

}
