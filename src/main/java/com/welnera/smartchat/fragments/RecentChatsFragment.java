/*
 * Shows the recent-chat list in a ListView backed by a static list shared by every instance of
 * this fragment. While the fragment is resumed, a local broadcast with action "recentdatalist"
 * (sent by FilteringService) swaps in a new list and adapter and toggles the empty-list
 * placeholder. Tapping a row opens a group or one-to-one chat. A long press calls leaveRoom and
 * drops group rows. The list is saved under "state" and restored in onActivityCreated, which runs
 * after onCreateView has found the views.
 */
package com.welnera.smartchat.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welnera.smartchat.GroupChat.GroupChatActivity;
import com.welnera.smartchat.GroupChat.SendInvitation;
import com.welnera.smartchat.R;
import com.welnera.smartchat.adapter.RecentChatAdapter;
import com.welnera.smartchat.chatStuff.ChatActivity;
import com.welnera.smartchat.models.RecentChatModel;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;

public class RecentChatsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static, so a recreated fragment starts with the last list. The broadcast and restored state
     * replace the reference rather than its contents, so any adapter built earlier keeps the old
     * list.
     */
    public static ArrayList<RecentChatModel> recentChatList = new ArrayList<>();
    public static RecentChatAdapter recentChatAdapter;
    /**
     * Static placeholder view that is shown only when the list is empty; it is reset each time
     * onCreateView inflates a new layout.
     */
    public static LinearLayout noRecentChatLayout;
    public SendInvitation sendInvitation;
    private static final String TAG = "RecentChatsFragment";
    private ListView listViewRecentChats;
    private View view;


    /**
     * Registered only between onResume and onPause, so the views found in onCreateView exist when
     * it runs. A fresh adapter is needed because the old one still wraps the previous list object.
     */
    BroadcastReceiver recentChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recentChatList = intent.getParcelableArrayListExtra("recentdatalist");
            recentChatAdapter = new RecentChatAdapter(getActivity(), recentChatList);
            listViewRecentChats.setAdapter(recentChatAdapter);
            recentChatAdapter.notifyDataSetChanged();
            // INVISIBLE hides the placeholder but keeps its space in the layout, unlike GONE.
            noRecentChatLayout.setVisibility(recentChatList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent_chats, container, false);
        noRecentChatLayout = (LinearLayout) view.findViewById(R.id.lay_no_recent_chat);
        listViewRecentChats = (ListView) view.findViewById(R.id.listView_recent_chats);
        // Wraps the static list as it stands now, so rows from a previous instance show at once,
        // before any broadcast arrives.
        recentChatAdapter = new RecentChatAdapter(getActivity(), recentChatList);
        listViewRecentChats.setAdapter(recentChatAdapter);
        listViewRecentChats.setOnItemClickListener(this);
        listViewRecentChats.setOnItemLongClickListener(this);
        sendInvitation = new SendInvitation();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the saved list replaces the shared one, and the adapter shows it. The
        // key "state" must match onSaveInstanceState.
        if (savedInstanceState != null) {
            recentChatList = savedInstanceState.getParcelableArrayList("state");
            recentChatAdapter = new RecentChatAdapter(getActivity(), recentChatList);
            listViewRecentChats.setAdapter(recentChatAdapter);
        }


        Log.d(TAG, "onActivitycreated " + recentChatList.size());

        // The adapter is only told to refresh when there are rows; an empty list just shows the
        // placeholder.
        if (recentChatList.size() == 0) {
            noRecentChatLayout.setVisibility(View.VISIBLE);
        } else {
            recentChatAdapter.notifyDataSetChanged();
            noRecentChatLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        RecentChatModel recentChatModel = (RecentChatModel) adapterView.getItemAtPosition(position);
        // Group rows carry a room name and room JID; other rows carry only rJid, which
        // ChatActivity receives as "RecipientName".
        if (recentChatModel.isGroup()) {
            Intent intent = new Intent(getContext(), GroupChatActivity.class);
            intent.putExtra("GroupName", recentChatModel.getRoomName());
            intent.putExtra("Room Jid", recentChatModel.getRoomJid());
            Log.d(TAG, "<------- Recently chat GroupRoom Jid-->" + recentChatModel.getRoomJid());
            Log.d(TAG, "<------- Recently chat Group Name ---->" + recentChatModel.getRoomName());
            startActivity(intent);
        } else {
            Intent it = new Intent(getContext(), ChatActivity.class);
            it.putExtra("RecipientName", recentChatModel.getrJid());
            Log.d(TAG, "<------- Recently Chat get id ---->" + recentChatModel.getrJid());
            startActivity(it);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is parcelled under the key that onActivityCreated reads back after recreation.
        outState.putParcelableArrayList("state", recentChatList);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering is printed and ignored, so pausing never fails
            // here.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recentChatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter's action string must equal the action FilteringService broadcasts, or no
        // updates arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(recentChatReceiver, new IntentFilter("recentdatalist"));

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Indexes the static list by the adapter position; this holds only while the adapter wraps
        // that same list object, which every path that sets the adapter ensures.
        Toast.makeText(getContext(), "Press Long CLick " + recentChatList.get(position).getRoomName(), Toast.LENGTH_SHORT).show();
        RecentChatModel recentChatModel = recentChatList.get(position);
        try {
            sendInvitation.leaveRoom(recentChatModel);
            // The left room's row goes from Chats.
            if (recentChatModel.isGroup()) {
                // Only group rows are removed once leaveRoom returns. If it throws, the exception
                // is printed and the row stays. Returning true consumes the long press, so
                // onItemClick does not also fire.
                recentChatList.remove(position);
                recentChatAdapter.notifyDataSetChanged();
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }
}
