/*
 * Lets the user pick one contact for a group and returns the choice to the calling activity. It
 * shows Config's contact list in a vertical RecyclerView with dividers through
 * MyRecyclerViewAdapter. Tapping a row reads the full name from the same list by position, puts it
 * in the result under "rosterName" with RESULT_OK and finishes. Done returns whatever name is held
 * at that moment. Back opens the dashboard instead of returning a result.
 */
package com.welnera.smartchat.GroupChat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.utils.Config;

public class SelectGroupRosterActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = "GroupRosterActivity";

    private Button btnDone;
    private Button btnBack;


    // contacts list on Create chat
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until a row is tapped; Done pressed before any tap returns RESULT_OK with a null
     * "rosterName" extra.
     */
    private String rosterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_roster);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);


        // getting recycler view by id
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // this is use to improve performance of application
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        //set the adpter to ReclerView
        mAdapter = new MyRecyclerViewAdapter(Config.contactModelArray);
        mRecyclerView.setAdapter(mAdapter);


        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        // recycler view click listener
        ((MyRecyclerViewAdapter) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter.MyClickListener() {
            @Override
            public void onItemClickListener(int position, View v) {
                Log.d(TAG, " Clicked On Friend List ===> "+position);
                // For example, tapping the third row gives position 2 and the full name of
                // Config.contactModelArray.get(2).
                rosterName = Config.contactModelArray.get(position).getFullName();
                Log.d(TAG, " Roaster Name  ===> "+ rosterName);
                Log.d("[Adapter]    :: ", " Full Name Of Roster"+rosterName);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("rosterName", rosterName);
                // The caller reads the name from the "rosterName" extra of this RESULT_OK result
                // when this screen finishes.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            }
        });

    }

    // Click Event
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                Intent returnIntent = new Intent();
                returnIntent.putExtra("rosterName", rosterName);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.btnBack:
                // Back starts a new dashboard and finishes this screen without calling setResult,
                // so the caller sees the default cancelled result.
                Intent dashBoard = new Intent(this, DashBoardActivity.class);
                startActivity(dashBoard);
                finish();
                break;
        }

    }
}
