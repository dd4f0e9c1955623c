/*
 * Lists the contacts in Config.contactModelArray and lets the user mark one row at a time. Tapping
 * a row paints it gray and writes that color under "colorValue" in the private preferences file
 * "ss". Tapping the same row again clears it to white. The inner adapter reads itemSelectedIndex
 * each time it draws a row, so the click listener and getView share that field as the record of
 * which row is marked. unBlock works on its own: it stores a one-item privacy list on the server
 * through the connection held by DashBoardActivity and makes that list the active one.
 */
package com.welnera.smartchat.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.smartchat.R;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.utils.BlockListSaveShardPrefs;
import com.welnera.smartchat.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

public class BlockListActivity extends AppCompatActivity {

  private BlockListSaveShardPrefs prefs;

 private ListView mListView;
 private BlockListAdapter adapter;

  /**
   * -1 means no row is marked; any other value is the list position of the single marked row.
   */
  private int itemSelectedIndex = -1;
  private View mView;
  /**
   * Gray is the highlight color, both for painting rows and for the value saved to preferences.
   */
  int colorValue = Color.GRAY;

  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_block_list);

    mListView = (ListView) findViewById(R.id.list_of_block_rosters);
    adapter = new BlockListAdapter(this,R.layout.recyclerview_item, Config.contactModelArray);
    mListView.setAdapter(adapter);

    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

    mView = mListView.getSelectedView();
    Log.d("==============>","My Selected View"+ mView);



    /** Get a reference to SharedPreferences object */
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // This second assignment replaces the default preferences, so the editor and the read below
    // both use the file "ss".
    preferences  = getSharedPreferences("ss", Context.MODE_PRIVATE);

    editor = preferences.edit();
    // Returns 0 until a click has stored a color; the value is only logged here.
    int getColorValue =  preferences.getInt("colorValue",0);
    Log.d("===================>","Selected Color Values"+getColorValue);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The clicked row is passed as convertView, so getView reuses its holder, rebinds it and
        // returns that same view for repainting.
        mView = adapter.getView(position, view, adapterView);

        // Example: with nothing marked, tapping position 2 sets the index to 2 and paints the row
        // gray; tapping 2 again resets the index to -1 and paints it white.
        if (itemSelectedIndex != position)
        {
          itemSelectedIndex = position;
          mView.setBackgroundColor(colorValue);

          // Associate the item's color with the saved selected color.
          editor.putInt("colorValue", colorValue).apply();
        }
        else
        {
          itemSelectedIndex = -1;
          mView.setBackgroundColor(Color.WHITE);
        }

      }
    });
  }

  /**
   * Binds each contact's jid and profile image into a row, reusing recycled rows through a
   * ViewHolder kept in the view's tag.
   */
  public class BlockListAdapter extends ArrayAdapter<Contact> {

    Context context;
    ArrayList<Contact> name;
    LayoutInflater inflater;
    BlockListSaveShardPrefs sharedPreferences;

    public BlockListAdapter(Context context, int resourceId, ArrayList<Contact> name){
      super(context,resourceId,name);
      this.context = context;
      this.name = name;
      sharedPreferences = new BlockListSaveShardPrefs();
      this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
      ViewHolder holder;
      // A row is inflated only when no recycled view is offered; the holder caches the two child
      // lookups so later binds skip findViewById.
      if (convertView == null){
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.adapter_blocklist,null);
        holder.recipientName = (TextView) convertView.findViewById(R.id.txtBlockFriendsName);
        holder.recipientProfile = (ImageView) convertView.findViewById(R.id.imgBlockFriends);
        convertView.setTag(holder);
      }else {
        holder = (ViewHolder) convertView.getTag();
      }
      // getItem reads from the list given at construction, here Config.contactModelArray, so
      // positions match that list.
      final Contact contact = getItem(position);
      holder.recipientName.setText(contact.getjId());
      holder.recipientProfile.setImageBitmap(contact.getProfileImage());
      // A recycled row is highlighted only if this position is the selected one.
      convertView.setBackgroundColor(position == itemSelectedIndex ? colorValue : Color.WHITE);
      return convertView;
    }
    // The parent adds to and removes from name itself, the list it was built on.
    public void add(Contact product){
      super.add(product);
      notifyDataSetChanged();
    }
    public void remove(Contact product){
      super.remove(product);
      notifyDataSetChanged();
    }
    private class ViewHolder{
      TextView recipientName;
      ImageView recipientProfile;
    }
  }


  /**
   * Returns false only on no response, a server error or a lost connection; an interrupted call is
   * logged and still returns true.
   */
  public boolean unBlock(String friendName){
    boolean success = true;

    // An allow rule that matches friendName as a JID, with order 7 within the list.
    PrivacyItem item = new PrivacyItem(PrivacyItem.Type.jid, friendName, true,7);
    PrivacyListManager privacyManager = PrivacyListManager.getInstanceFor(DashBoardActivity.connection);
    List<PrivacyItem> items = new ArrayList<PrivacyItem>();
    items.add(item);
    try {
      try {
        // The list named "new list" is sent with just this item, so its contents on the server
        // become this single rule.
        privacyManager.updatePrivacyList("new list", items);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      try {
        // Making the list active applies it to the current session once the update above has been
        // stored.
        privacyManager.setActiveListName("new list");
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
      e.printStackTrace();
      success = false;
    }
    return success;

  }
}
