/*
 * Adapter for the recipient-selection list. Only the available list is given to super, so it alone
 * sets the row count. getView inflates a new row for each position and binds no contact data to
 * it.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welnera.smartchat.R;

import java.util.ArrayList;

public class SelectRecipientAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> available;
    ArrayList<String> offline;

    //Constructor
    public SelectRecipientAdapter(Context context, ArrayList<String> available, ArrayList<String> offline) {
        // Entries in the offline list do not add rows, because only the available list reaches
        // super.
        super(context, R.layout.adapter_select_recipient, available);
        this.context = context;
        this.available = available;
        this.offline = offline;
    }

    class ViewHolder{

    }

    @NonNull
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call returns a newly inflated row, whatever recycled view is passed in.
        View rowView = layoutInflater.inflate(R.layout.adapter_select_recipient, viewGroup, false);
        return rowView;
    }
}
