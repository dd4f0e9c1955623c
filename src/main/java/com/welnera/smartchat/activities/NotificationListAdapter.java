/*
 * Feeds an ExpandableListView from two structures: the order of titles gives the groups, and
 * details maps each title to that group's child strings. Group and child rows both come from the
 * shared row helper, using Android's built-in one-line layouts. The constructor keeps the given
 * list and map themselves, so later changes to them show after notifyDataSetChanged.
 */
package com.welnera.smartchat.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are the titles; each group's children are the list stored under its title.
 */
public class NotificationListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> titles;
    /**
     * Every title must be a key here. getChildrenCount and getChild look up the list by title with
     * no check, and a missing key throws a NullPointerException.
     */
    private HashMap<String, List<String>> details;

    public NotificationListAdapter(Context context, List<String> titles, HashMap<String, List<String>> details) {
        this.context = context;
        this.titles = titles;
        this.details = details;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: titles ["A", "B"] and details {"A": [x], "B": [y, z]} give group 1 two
        // children.
        return details.get(titles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return details.get(titles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and a child id is unique only within its group, so hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    private View row(int layout, Object text, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both built-in layouts carry android.R.id.text1, so
        // the same lookup works for groups and children.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(text));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }
}
