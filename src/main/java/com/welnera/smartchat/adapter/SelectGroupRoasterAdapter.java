/*
 * An ArrayAdapter over contacts that inflates the layout passed in and fills the name and picture
 * views. Selection is stored by list position, not by contact, so it stays with the position if
 * the list's order changes.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.models.Contact;

import java.util.ArrayList;

/**
 * Contacts to pick for a new group. Each toggled position is kept in a SparseBooleanArray and its
 * row is tinted while selected.
 */
public class SelectGroupRoasterAdapter extends ArrayAdapter<Contact> {
    /**
     * Keys are row positions. A position never toggled reads as false.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();
    private int resource;

    public SelectGroupRoasterAdapter(Context context, int resource, ArrayList<Contact> contacts) {
        super(context, resource, contacts);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Contact contact = getItem(position);
        ((TextView) convertView.findViewById(R.id.name_roster)).setText(contact.getFullName());
        ((ImageView) convertView.findViewById(R.id.img_roster)).setImageBitmap(contact.getProfileImage());
        // The background is set on every call, because a recycled row may still carry the tint of
        // the row it last showed.
        convertView.setBackgroundColor(selectedIds.get(position) ? Color.LTGRAY : Color.TRANSPARENT);
        return convertView;
    }

    public void toggleSelection(int position) {
        // Toggling position 3 twice stores true and then false. The entry stays, holding false, so
        // callers must read the values and not just the keys.
        selectedIds.put(position, !selectedIds.get(position));
        // Redraws the list so the tint follows the new state.
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own array, so changes made through it change what getView tints.
        return selectedIds;
    }
}
