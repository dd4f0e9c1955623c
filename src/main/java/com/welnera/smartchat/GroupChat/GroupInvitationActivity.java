/*
 * Lists group invitations in a ListView, showing the list held in Config through an
 * AdapterGroupInvitation built when the screen is created.
 */
package com.welnera.smartchat.GroupChat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.adapter.AdapterGroupInvitation;
import com.welnera.smartchat.models.ModelGroupInvitation;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;

public class GroupInvitationActivity extends AppCompatActivity {

    private static final String TAG = "GroupInvitation";

    ListView listGroupInvitation;
    ArrayList<ModelGroupInvitation> groupInvitationArrayList;
    AdapterGroupInvitation adapterGroupInvitation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invitation);

        listGroupInvitation = (ListView) findViewById(R.id.list_group_invitation);


        // The adapter shares Config's list object, so items added to it elsewhere appear after the
        // adapter is notified.
        groupInvitationArrayList = Config.groupInvitationArrayList;
        adapterGroupInvitation = new AdapterGroupInvitation(GroupInvitationActivity.this, groupInvitationArrayList);
        listGroupInvitation.setAdapter(adapterGroupInvitation);

        // onCreate runs on the UI thread, so this refresh executes at once, right after the
        // adapter is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterGroupInvitation.notifyDataSetChanged();
            }
        });
    }
}
