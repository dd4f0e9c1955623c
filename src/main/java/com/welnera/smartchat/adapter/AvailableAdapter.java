/*
 * Builds rows for the available-contacts list from Contact entries: online contacts show their
 * picture and name, and offline contacts get an empty layout. Each row also switches the divider
 * of ContactsFragment's static listAvailable, so that list must exist before rows are drawn.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.fragments.ContactsFragment;
import com.welnera.smartchat.models.Contact;

import java.util.ArrayList;

public class AvailableAdapter extends ArrayAdapter {
    public Context context;
    public ArrayList<Contact> available;

    public AvailableAdapter(Context context, ArrayList<Contact> available) {
        super(context, R.layout.layout_available, available);

        this.context = context;
        this.available = available;
        Log.e("problem"," -------------- AvailableAdapter -------------");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Log.e("problem"," -------------- getView -------------");
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        View rowView = layoutInflater.inflate(R.layout.layout_available, viewGroup, false);

        ImageView img_available = (ImageView) rowView.findViewById(R.id.img_available);
        TextView txt_available = (TextView) rowView.findViewById(R.id.txt_available);

        if (this.available.get(i).getOnlineStatus()) {
            Log.e("problem"," -------------- if -------------");
            img_available.setImageBitmap(this.available.get(i).getProfileImage());
            txt_available.setText(this.available.get(i).getFullName());

            // The divider belongs to the whole ListView, so whichever row is bound last decides
            // whether dividers show for every row.
            ContactsFragment.listAvailable.setDivider(getContext().getResources().getDrawable(R.color.bostonBlue));
            ContactsFragment.listAvailable.setDividerHeight(1);
        }
        else {
            Log.e("problem"," -------------- else -------------");
            // For an offline contact the row is swapped for the empty layout, so the image and
            // name set up above are never shown.
            rowView = layoutInflater.inflate(R.layout.layout_empty, viewGroup, false);
            ContactsFragment.listAvailable.setDivider(null);
        }

        return rowView;
    }
}
