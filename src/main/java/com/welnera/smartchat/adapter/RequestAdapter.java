/*
 * Lists incoming contact requests by sender address, each row with Accept and Reject buttons that
 * send presence stanzas over DashBoardActivity's static connection. Accept sends subscribe and
 * then subscribed, so the two sides can see each other's presence; Reject sends unsubscribed.
 * After a successful send the request is removed from the shared list and the rows are refreshed;
 * on failure only a stack trace is printed and the request stays.
 */
package com.welnera.smartchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;

import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

public class RequestAdapter extends ArrayAdapter {
    Context context;
    /**
     * This is the same list handed to super, so removing a request here removes its row after
     * notifyDataSetChanged.
     */
    ArrayList<String> requests;

    //Constructor
    public RequestAdapter(Context context, ArrayList<String> requests) {
        super(context, R.layout.layout_request, requests);

        this.context = context;
        this.requests = requests;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A final copy of the position, so the click listeners below can capture it.
        final int rowPosition = i;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row and attaches new listeners, so no recycled row keeps a
        // stale handler.
        View rowView = layoutInflater.inflate(R.layout.layout_request, viewGroup, false);

        TextView txtRequestFrom = (TextView) rowView.findViewById(R.id.txt_name_RequestFrom);
        txtRequestFrom.setText(requests.get(rowPosition));

        Button btnAccept = (Button) rowView.findViewById(R.id.btn_accept_request);
        Button btnReject = (Button) rowView.findViewById(R.id.btn_reject_request);

        btnAccept.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // Subscribe asks to receive the contact's presence,
                                             // and subscribed lets the contact receive ours.
                                             Presence subscribe = new Presence(Presence.Type.subscribe);
                                             Presence subscribed = new Presence(Presence.Type.subscribed);

                                             subscribe.setTo(requests.get(rowPosition));
                                             subscribed.setTo(requests.get(rowPosition));

                                             try {
                                                 // The two sends run in order: if the first throws,
                                                 // the second is never sent, and if the second
                                                 // throws, the first has already gone out while the
                                                 // request stays listed.
                                                 DashBoardActivity.connection.sendPacket(subscribe);
                                                 DashBoardActivity.connection.sendPacket(subscribed);
                                                 Toast.makeText(context, "request accepted", Toast.LENGTH_SHORT).show();
                                                 // The request is removed only after both stanzas
                                                 // have been sent.
                                                 requests.remove(rowPosition);
                                                 notifyDataSetChanged();
                                             } catch (SmackException.NotConnectedException | InterruptedException e) {e.printStackTrace();}
                                         }
                                     }
        );

        btnReject.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // Unsubscribed turns down the contact's request to
                                             // see our presence.
                                             Presence rejectedRequest = new Presence(Presence.Type.unsubscribed);
                                             String friendToReject = requests.get(rowPosition);

                                             rejectedRequest.setTo(friendToReject);

                                             try {
                                                 DashBoardActivity.connection.sendPacket(rejectedRequest);
                                                 Toast.makeText(context, "request rejected", Toast.LENGTH_SHORT).show();
                                                 // The request is removed only after the refusal has
                                                 // been sent.
                                                 requests.remove(rowPosition);
                                                 notifyDataSetChanged();
                                             } catch (SmackException.NotConnectedException | InterruptedException e) {e.printStackTrace();}
                                         }
                                     }
        );

        return rowView;
    }
}
