/*
 * Opens the notification settings screen from the dashboard drawer and checks its expandable list
 * against NotificationDataOptions.getData(). The group headers must match the data's keys,
 * clicking the first header must expand and then collapse it with a toast each time, and clicking
 * a child must toast its group and text. rows() reads the list through its flattened adapter,
 * which holds children only for expanded groups.
 */
package com.welnera.smartchat.activities;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.utils.NotificationDataOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Each row view is built fresh from the adapter and its text1 read, so the result reflects the
     * list's current expansion state, not what happens to be drawn.
     */
    private static List<String> rows(ExpandableListView list) {
        ListAdapter flat = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flat.getCount(); i++) {
            texts.add(((TextView) flat.getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void drawerOpensTheExpandableSettingsList() throws Exception {
        DashBoardActivity d = signIn(newUser("noti")).get();
        Intent next = DashBoardActivityTest.drawer(d, R.id.notification);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        ExpandableListView list = (ExpandableListView) n.findViewById(R.id.expandableListView);
        HashMap<String, List<String>> data = NotificationDataOptions.getData();
        List<String> groups = rows(list);
        // Compared as sets because the data is a HashMap, whose key order says nothing about the
        // order on screen.
        assertEquals(data.keySet(), new java.util.HashSet<>(groups));

        String group = groups.get(0);
        // Positions are flat list positions: 0 is the first header, and once that group is
        // expanded, 1 is its first child.
        list.performItemClick(null, 0, 0);
        assertEquals(group + " List Expanded.", ShadowToast.getTextOfLatestToast());
        // With the first group expanded, rows 1 through its child count are its children in data
        // order. For example, a group of three children fills flat rows 1, 2 and 3.
        assertEquals(data.get(group), rows(list).subList(1, 1 + data.get(group).size()));
        list.performItemClick(null, 1, 0);
        assertEquals(group + " -> " + data.get(group).get(0), ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals(group + " List Collapsed.", ShadowToast.getTextOfLatestToast());
        // After collapsing, the flat list is back to headers only, in the same order as before.
        assertEquals(groups, rows(list));

        // The screen's back button must finish the activity.
        n.findViewById(R.id.btn_back_noti).performClick();
        assertTrue(n.isFinishing());
    }
}
