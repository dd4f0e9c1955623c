/*
 * Shows notification settings as an expandable list built from NotificationDataOptions.getData().
 * Each map key is a group title and its list holds that group's child rows. initializing must run
 * after setContentView, because it looks up views, and before setAdapter, because it builds the
 * adapter. Expanding, collapsing and tapping a child only show toasts, and the back button closes
 * the screen.
 */
package com.welnera.smartchat.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.utils.NotificationDataOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {
    private final String TAG = "NotificationActivity";
    ExpandableListView expandableListView;
    NotificationListAdapter notificationListAdapter;
    List<String> expandableNotiTitle;
    /**
     * Maps each group title to its child strings; the adapter and the click handler both look
     * children up by title.
     */
    HashMap<String, List<String>> expandableNotiDetail;
    Context context;
    Button backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_setting);

        // Views and the adapter must exist before the listeners below are attached to them.
        initializing();
        expandableListView.setAdapter(notificationListAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        expandableNotiTitle.get(groupPosition) + " List Expanded.", Toast.LENGTH_SHORT).show();
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        expandableNotiTitle.get(groupPosition) + " List Collapsed.", Toast.LENGTH_SHORT).show();
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG," ----- Group position ---- " + groupPosition + " ------ Child position ----- " + childPosition);
                Toast.makeText(
                        getApplicationContext(),
                        expandableNotiTitle.get(groupPosition)
                                + " -> "
                                + expandableNotiDetail.get(
                                expandableNotiTitle.get(groupPosition)).get(
                                childPosition), Toast.LENGTH_SHORT
                ).show();
                // Returning false leaves the click unconsumed, so the list's own child-click
                // handling still runs.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initializing(){
        context = NotificationActivity.this;
        backButton = (Button) findViewById(R.id.btn_back_noti);
        expandableNotiDetail = NotificationDataOptions.getData();
        // Titles are copied from the key set, so group order is whatever order the returned map
        // iterates in, and groupPosition indexes this copy.
        expandableNotiTitle = new ArrayList<String>(expandableNotiDetail.keySet());
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        notificationListAdapter = new NotificationListAdapter(context, expandableNotiTitle, expandableNotiDetail);

    }
}
