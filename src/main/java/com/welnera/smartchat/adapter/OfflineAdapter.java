/*
 * Builds rows for the offline-contacts list from Contact entries: contacts whose online status is
 * false show their picture and name, and online contacts become a hidden empty row. Each row also
 * switches the divider of ContactsFragment's static listOffline, so that list must exist before
 * rows are drawn.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.fragments.ContactsFragment;
import com.welnera.smartchat.models.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OfflineAdapter extends ArrayAdapter {
    Context context;
    ArrayList<Contact> offline;

    public OfflineAdapter(Context context, ArrayList<Contact> offline) {
        super(context, R.layout.layout_offline, offline);

        this.context = context;
        this.offline = offline;
        Log.e("problem"," -------------- OfflineAdapter -------------");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Log.e("problem"," -------------- getView -------------");
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        View rowView = layoutInflater.inflate(R.layout.layout_offline, viewGroup, false);

        CircleImageView img_offline = (CircleImageView) rowView.findViewById(R.id.img_offline);
        TextView txt_offline = (TextView) rowView.findViewById(R.id.txt_offline);

        if (!offline.get(i).getOnlineStatus()) {
            Log.e("problem"," -------------- if -------------");
            img_offline.setImageBitmap(offline.get(i).getProfileImage());
            txt_offline.setText(offline.get(i).getFullName());

            // The divider applies to the whole ListView, so the last row bound decides whether
            // dividers show.
            ContactsFragment.listOffline.setDivider(getContext().getResources().getDrawable(R.color.bostonBlue));
            ContactsFragment.listOffline.setDividerHeight(1);
        }
        else {
            Log.e("problem"," -------------- else -------------");
            rowView = layoutInflater.inflate(R.layout.layout_empty, viewGroup, false);
            // INVISIBLE keeps the empty row's layout space but draws nothing in it.
            rowView.setVisibility(View.INVISIBLE);
            ContactsFragment.listOffline.setDivider(null);
        }

        return rowView;
    }
}
