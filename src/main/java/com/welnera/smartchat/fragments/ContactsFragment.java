/*
 * Shows the user's contacts in two list views, both fed from the shared Config.contactModelArray,
 * with one of two layouts chosen by whether that array is empty. The list views, layouts and
 * adapters are static, so handleVisiblity, notifyAvailable and notifyOffline work without an
 * instance. They do so only after Initialization has run from onCreateView, because until then
 * those static views are null. A tap opens ChatActivity for the contact at that index, a long
 * press sends a roster removal stanza over DashBoardActivity.connection, and the request button
 * opens RequestActivity.
 */
package com.welnera.smartchat.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.smartchat.R;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.activities.RequestActivity;
import com.welnera.smartchat.adapter.AvailableAdapter;
import com.welnera.smartchat.adapter.OfflineAdapter;
import com.welnera.smartchat.chatStuff.ChatActivity;
import com.welnera.smartchat.utils.Config;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class ContactsFragment extends Fragment implements View.OnClickListener ,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{


    View view;
    Button btnRequestLaunch;
    TextView txtRequestCounter, txtLabelAvailable, txtLabelOffline;
    /**
     * Static, so the static refresh methods can reach them; each call to Initialization points
     * them at the views of the newest hierarchy.
     */
    public static ListView listAvailable, listOffline;
    public static LinearLayout lay1, lay2;
    public static AvailableAdapter availableAdapter;
    public static OfflineAdapter offlineAdapter;
    Context context;
    /**
     * Stored in onCreate and handed to the adapters that are built in onActivityCreated.
     */
    public static Activity activity;

    private static final String TAG = "[Contacts Fragment]:: ";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "----------------------- onCreate ----------------");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        context  = getActivity();

    }


    /**
     * Runs after onCreateView, so the static layouts are already set; it picks the layout again
     * and shows the pending request count.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleVisiblity();
        // The empty-string concatenation turns the int into text; for example, 3 entries in
        // Config.requests display "3". Passing the bare int would make setText treat it as a
        // string resource id.
        txtRequestCounter.setText("" + Config.requests.size());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        Log.e(TAG, "----------------------- onCreateView ----------------");
        Initialization(view);
        Log.e(TAG, "----------------------- Initialization Done ----------------");
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.e(TAG, "----------------- onActivityCreated  ----------------");
        // onActivityCreated already runs on the UI thread, where runOnUiThread runs a runnable at
        // once, so the layout choice happens before both adapters are rebuilt.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleVisiblity();
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "================ runOnUiThread  ================");
                // Both adapters wrap the same array; the offline list is filled first.
                notifyOffline(activity);
                notifyAvailable(activity);
            }
        });
    }

    /**
     * Uses lay1 when there are 0 contacts and lay2 otherwise. INVISIBLE, unlike GONE, keeps the
     * hidden layout's space in the parent. It needs lay1 and lay2 from Initialization, or it
     * dereferences null.
     */
    public static void handleVisiblity(){
        if ( Config.contactModelArray.size() == 0 ){
            Log.e(TAG, "-------------------- layouts if ----------------");
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.INVISIBLE);
        } else {
            Log.e(TAG, "----------------------- layouts else ----------------");
            lay1.setVisibility(View.INVISIBLE);
            lay2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new AvailableAdapter over the whole shared array on every call and attaches it,
     * rather than updating the previous adapter; the activity argument serves as the adapter's
     * context.
     */
    public static void notifyAvailable(Activity activity){
        Log.e("problem", " -------------- notifyAvailable -------------");
        availableAdapter = new AvailableAdapter(activity, Config.contactModelArray);
        listAvailable.setAdapter(availableAdapter);
        availableAdapter.notifyDataSetChanged();
    }
    /**
     * Does the same as notifyAvailable for the offline list, with OfflineAdapter over the same
     * array.
     */
    public static void notifyOffline(Activity activity){
        Log.e("problem", " -------------- notifyAvailable -------------");
        offlineAdapter = new OfflineAdapter(activity, Config.contactModelArray);
        listOffline.setAdapter(offlineAdapter);
        offlineAdapter.notifyDataSetChanged();
    }



    /**
     * Only the request button has this fragment as its click listener, so only its id is handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_request_launch:
                startActivity(new Intent(getActivity(), RequestActivity.class));
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        RosterPacket rosterPacket = new RosterPacket();
        rosterPacket.setType(IQ.Type.set);

        RosterPacket.Item item = null;
        try {
            // bareFrom parses the string as a bare JID, with no resource part.
            item = new RosterPacket.Item(JidCreate.bareFrom(String.valueOf(adapterView.getItemAtPosition(i))),
                    String.valueOf(adapterView.getItemAtPosition(i)));
            item.setItemType(RosterPacket.ItemType.remove);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        rosterPacket.addRosterItem(item);
        try {
            DashBoardActivity.connection.sendStanza(rosterPacket);
        } catch (SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }

        // Returning true consumes the long press, so no tap follows.
        return true;
    }

    /**
     * Must run before any of the static methods. It binds the views and registers this fragment as
     * the button's click listener and as both lists' tap and long-press listener.
     */
    public void Initialization(View view) {
        lay1 = (LinearLayout) view.findViewById(R.id.lay1);
        lay2 = (LinearLayout) view.findViewById(R.id.lay2);
        btnRequestLaunch = (Button) view.findViewById(R.id.btn_request_launch);
        txtRequestCounter = (TextView) view.findViewById(R.id.txt_request_counter);
        txtLabelAvailable = (TextView) view.findViewById(R.id.txt_label_available);
        txtLabelOffline = (TextView) view.findViewById(R.id.txt_label_offline);
        listAvailable = (ListView) view.findViewById(R.id.list_available);
        listOffline = (ListView) view.findViewById(R.id.list_offline);

        btnRequestLaunch.setOnClickListener(this);
        listOffline.setOnItemLongClickListener(this);

        listAvailable.setOnItemLongClickListener(this);
        listOffline.setOnItemClickListener(this);
        listAvailable.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Toast.makeText(getActivity()," clicked "+ i, Toast.LENGTH_SHORT).show();

        if (listAvailable == adapterView){
            Config.showToast(context, "available clicked "+ i );
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // Bitmap is Parcelable, so the picture can go straight into the intent extras next to
            // the name.
            Bitmap bitmap = Config.contactModelArray.get(i).getProfileImage();
            intent.putExtra("RecipientName", Config.contactModelArray.get(i).getFullName());
            intent.putExtra("RecipientProfile", bitmap);
            Log.d(TAG, "Recipient Name       ==> "  + Config.contactModelArray.get(i).getFullName());
            Log.d(TAG, "Recipient UserId     ==> "  + Config.contactModelArray.get(i).getjId());
            Log.d(TAG, "Recipient Profile    ==> "  + Config.contactModelArray.get(i).getProfileImage());
            startActivity(intent);
        }
        // A separate if rather than else; the adapter view equals at most one of the two lists, so
        // at most one chat is started.
        if (listOffline == adapterView){
            Config.showToast(context, "offline clicked "+ i );
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("RecipientProfile", Config.contactModelArray.get(i).getProfileImage());
            Config.showLog(TAG, "clicked Offline", Config.contactModelArray.get(i).getFullName());
            intent.putExtra("RecipientName", Config.contactModelArray.get(i).getFullName());
            Log.d(TAG, "Recipient Name       ==> "  + Config.contactModelArray.get(i).getFullName());
            Log.d(TAG, "Recipient UserId     ==> "  + Config.contactModelArray.get(i).getjId());
            Log.d(TAG, "Recipient Profile    ==> "  + Config.contactModelArray.get(i).getProfileImage());
            startActivity(intent);
        }
    }
}
