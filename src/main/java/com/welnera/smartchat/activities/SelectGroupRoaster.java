/*
 * Lets the user pick group members from Config.contactModelArray with the list's multi-select
 * action mode. The adapter keeps its own SparseBooleanArray of selected positions, which is
 * toggled on every check change. The "done" action turns the true entries into a list of contacts
 * and returns it under "key" with RESULT_OK, then finishes. Ending the action mode clears the
 * adapter's selection so its state starts empty again alongside the list's.
 */
package com.welnera.smartchat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.adapter.SelectGroupRoasterAdapter;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;

public class SelectGroupRoaster extends AppCompatActivity {
    private static final String TAG = "SelectGroupRoaster";
    /**
     * Created once in initViews and filled only when "done" is chosen.
     */
    private ArrayList<Contact> selecteditems;
    private Contact selecteditem;
    private SelectGroupRoasterAdapter groupAdapter;
    private ListView listView;
    /**
     * Kept as a field, it serves only as the loop counter in onActionItemClicked.
     */
    int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group_recipient);
        initViews();
    }
    private void initViews() {
        selecteditems = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listGroupRecipient);
        groupAdapter = new SelectGroupRoasterAdapter(this, R.layout.recyclerview_item, Config.contactModelArray);
        listView.setAdapter(groupAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.activity_main,menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()){

                    case R.id.done:
                        SparseBooleanArray selected= groupAdapter.getSelectedIds();
                        Log.d(TAG, "Selected Items Size =======>" + selected.size());

                        // Example: if the array holds {0: true, 3: true}, the contacts at
                        // positions 0 and 3 are added in key order; entries with a false value are
                        // skipped.
                        for ( i = 0; i<selected.size();i++){
                            if (selected.valueAt(i))
                            {
                                // the sparse array key is the list position of the selected contact
                                selecteditem = groupAdapter.getItem(selected.keyAt(i));
                                Log.d("Selected Items", "======>" + selecteditem.getFullName());
                                selecteditems.add(selecteditem);
                            }
                        }

                        Log.d(TAG, " Size of Selected Items Contacts " + selecteditems.size());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The contacts travel as Parcelables, so Contact must implement Parcelable
                        // for this call to accept the list.
                        bundle.putParcelableArrayList("key", selecteditems);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                }
                // Any other action item is left unhandled.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // The list clears its checks when the mode ends, so the adapter's selection goes too.
                groupAdapter.getSelectedIds().clear();
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                listView.getCheckedItemCount();
                // Toggles by position and ignores checked, so the adapter stays in step with the
                // list only because both start empty each time the mode begins.
                groupAdapter.toggleSelection(position);
            }
        });


    }
}
