/*
 * A RecyclerView adapter that shows a list of contacts, each row with a full name and a profile
 * bitmap. Each holder sends taps on its whole row to a click listener set with
 * setOnItemClickListener, passing the row's adapter position. Binding also gives the name text its
 * own listener that shows a toast. The context used for that toast is captured from the parent
 * when holders are created.
 */
package com.welnera.smartchat.GroupChat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.models.Contact;

import java.util.ArrayList;

public class MyRecyclerViewAdapter  extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {

    private static final String LOG_TAG = "MyRecyclerViewAdapter";

    /**
     * Kept by reference from the constructor, so getItemCount and binding reflect later changes to
     * the caller's list once it is notified.
     */
    private ArrayList<Contact> contactsList;

    private Context context;
    private View view;




    /**
     * Taps on the row go to the adapter's myClickListener, read at tap time rather than when the
     * holder is built.
     */
    public class MyViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvRosterName;
        ImageView imvRosterImage;




        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvRosterName = (TextView) itemView.findViewById(R.id.name_roster);
            imvRosterImage = (ImageView) itemView.findViewById(R.id.img_roster);




            Log.d(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // myClickListener must be set before a row is tapped; getAdapterPosition gives the
            // row's current position, or RecyclerView.NO_POSITION if the item is no longer in the
            // adapter.
            myClickListener.onItemClickListener(getAdapterPosition(), v);
        }
    }

    public MyRecyclerViewAdapter(ArrayList<Contact> contactModelArray) {
        contactsList = contactModelArray;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the toast in onBindViewHolder, which has no parent to read a context from.
        context = parent.getContext();
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item, parent, false);
        MyViewHolder dataObjectHolder = new MyViewHolder(view);

        return dataObjectHolder;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Contact contact = contactsList.get(position);
        holder.tvRosterName.setText(contact.getFullName());
        holder.imvRosterImage.setImageBitmap(contact.getProfileImage());

        // A clickable child takes the tap, so tapping the name shows this toast instead of
        // reaching the row listener; a new listener is set on each bind.
        holder.tvRosterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "you r selected item", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {

        return contactsList.size();
    }


    MyClickListener myClickListener;

    public void setOnItemClickListener (MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Package-private, so only code in this package can implement it and receive row clicks.
     */
    interface MyClickListener {
        public void onItemClickListener(int position, View v);
    }




}
