/*
 * Runs the main screen after sign-in. It takes the shared XMPP connection, sets up chat, presence,
 * roster and group-invitation listeners, and fills the static contact list that the Contacts tab
 * shows. onCreate clears the static session lists and calls initialization, which must succeed
 * first. A background task then takes a roster snapshot and runs three threads: one loads the
 * user's own vCard, one builds a Contact per roster entry, and one registers the roster listener.
 * Only after all three finish does it dismiss the progress dialog, announce presence, start
 * FilteringService and check for a newer app version. The connection, roster and managers are kept
 * in public static fields, and onDestroy disconnects the connection.
 */
package com.welnera.smartchat.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnera.smartchat.GroupChat.GroupInvitationActivity;
import com.welnera.smartchat.GroupChat.SendInvitation;
import com.welnera.smartchat.R;
import com.welnera.smartchat.auth.SignInActivity;
import com.welnera.smartchat.chatStuff.ChatActivity;
import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.fragments.ContactsFragment;
import com.welnera.smartchat.fragments.MeFragment;
import com.welnera.smartchat.fragments.RecentChatsFragment;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.models.ModelGroupInvitation;
import com.welnera.smartchat.models.RecentChatModel;
import com.welnera.smartchat.utils.Config;
import com.welnera.smartchat.utils.FilteringService;
import com.welnera.smartchat.utils.SettingsPrefActivity;
import com.welnera.smartchat.utils.UserProfileData;
import com.welnera.smartchat.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jsoup.Jsoup;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Acts as four listeners at once. It is the message listener that initialization attaches to each
 * chat ChatManager creates, the drawer's item listener, the pager's page listener, and the click
 * listener for the two action buttons and the add-contact dialog's OK button.
 */
public class DashBoardActivity extends AppCompatActivity implements ChatMessageListener, NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;
    private static final String TAG = "DashBoardActivity";
    private Button addContact, addChat, btnOkAddContact;
    /**
     * dialog is built once in initialization for adding a contact. groupDialog is rebuilt each
     * time New group is picked from the drawer and is dismissed in onActivityResult.
     */
    private Dialog dialog,groupDialog;
    private AlertDialog.Builder alertDialog;
    private TabLayout tab;
    private ViewPager vp;
    /**
     * Set from ConnectionHolder in initialization and disconnected in onDestroy. Because the field
     * is static, every reader sees the same connection.
     */
    public static AbstractXMPPConnection connection;

    public static ChatManager chatManager;
    /**
     * The roster of connection. onCreate switches it to manual subscription mode, so incoming
     * subscribe requests are left to IncomingPresenceListener instead of being answered by Smack.
     */
    public static Roster roster;
    private Activity activity;
    private ContactsFragment contactsFragment;
    private EditText edtAddContact;
    private ProgressDialog progressDialog;
    private Bitmap defaultProfilePicture;
    /**
     * Snapshot of roster entries taken in the background task before the three threads start.
     * roasterEntries reads only this snapshot, not the live roster.
     */
    private Collection<RosterEntry> entries;
    /**
     * Written by roasterEntries for each entry in turn and read by that same loop iteration when
     * the Contact is built.
     */
    private Presence presence;
    public static MultiUserChatManager manager;
    /**
     * Loop index for the recipient loop in onActivityResult.
     */
    private int i;
    private String myRecipient;
    private ArrayList<String> myRecipients;

    /**
     * t1 loads the user's own vCard, t2 builds contacts from the snapshot and t3 adds the roster
     * listener. The background task in onCreate starts all three and joins them.
     */
    private Thread t1, t2,t3;
    /**
     * Scratch fields shared by the roster callbacks and onlineOfflineCheck. Each call overwrites
     * them before reading them.
     */
    private String nameToCompare, nameSubstring;


    /**
     * Room name and room JID typed into the new-group dialog. onActivityResult reads both when the
     * recipient list comes back.
     */
    public static String roomName;
    private String roomJid;
    public static FileTransferManager mFileTransferManager;
    /**
     * Passed to startActivityForResult for SelectGroupRoaster and matched again in
     * onActivityResult.
     */
    private final int requestCodeForGroup=100;
    /**
     * Sent with every group invitation through SendInvitation.
     */
    private String joiningMessage="Hi, I created a new group, please join!";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each sign-in starts a new session: nothing of an earlier user's stays.
        Config.contactModelArray.clear();
        Config.requests.clear();
        Config.groupInvitationArrayList.clear();
        RecentChatsFragment.recentChatList.clear();

        setContentView(R.layout.activity_dashboard);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("please wait, loading data.");
        progressDialog.create();
        progressDialog.show();

        // Without a signed-in connection (initialization throws) the dashboard closes, as the code
        // that follows reads connection, roster and the views set there.
        try {
            initialization();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            finish();
            return;
        }
         Log.e(TAG, "---------- [ initialization finished ] ----------");

        // Smack waits up to 15 seconds (the value is in milliseconds) for a reply, such as a
        // vCard, before throwing NoResponseException. The contact loops catch that and fall back
        // to placeholder data.
        connection.setPacketReplyTimeout(15000);

        // Decoded before the threads start, so roasterEntries and the roster listener can use it
        // for any contact whose vCard has no avatar or cannot be loaded.
        defaultProfilePicture = BitmapFactory.decodeResource(getResources(),R.drawable.temp);
        // Manual mode makes Smack pass subscription requests on to the app, where
        // IncomingPresenceListener decides whether to queue or approve them.
        roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        // context is read later by processMessage and GetVersionCode, so it has to be set before
        // the background task reaches onPostExecute.
        context = this;
        activity = this;

        // A builder with no detections set yields a VM policy that checks nothing. It replaces any
        // VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        contactsFragment = new ContactsFragment();

        t1 = new Thread(new Runnable() {
            @Override
            public void run() {

                loadMyOwnVCard();


            }
        });

        t2 = new Thread(new Runnable() {
            @Override
            public void run() {

                roasterEntries();


            }
        });

        t3 = new Thread(new Runnable() {
            @Override
            public void run() {

                roasterListener();


            }
        });

        // Runs on the thread pool rather than the default serial executor. Its blocking network
        // work therefore does not hold up other AsyncTasks such as GetVersionCode.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // This is a one-time snapshot of the roster, taken once Smack has loaded it and
                // before t3 adds the roster listener. Later changes arrive only through that
                // listener.
                try {
                    if (!roster.isLoaded()) {
                        roster.reloadAndWait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The collection may be empty. roasterEntries then adds nothing and the Contacts
                // tab keeps its empty layout.
                entries = roster.getEntries();
                Log.d(TAG, " <===roster===> " + entries.toString());


                // The threads start only after entries is assigned, because t2 reads it as soon as
                // it runs.
                t1.start();
                t2.start();
                t3.start();

                // Joining all three means onPostExecute runs only after every contact's vCard
                // request has finished or failed. With many contacts the progress dialog can stay
                // up for several reply timeouts.
                try {
                    t1.join();
                   t2.join();
                    t3.join();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }



                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                progressDialog.dismiss();

                // The presence, roster and invitation listeners are in place: the available
                // presence makes the server hand over what it kept while the user was away.
                try {
                    connection.sendStanza(new Presence(Presence.Type.available));
                } catch (SmackException.NotConnectedException | InterruptedException e) {
                    e.printStackTrace();
                }


                // lay1 is hidden and lay2 shown only when at least one contact was built. With no
                // contacts the fragment's layouts are left as they are.
                if (Config.contactModelArray.size()!=0)
                {
                    ContactsFragment.lay1.setVisibility(View.INVISIBLE);
                    ContactsFragment.lay2.setVisibility(View.VISIBLE);
                    ContactsFragment.notifyAvailable(ContactsFragment.activity);//online
                    ContactsFragment.notifyOffline(ContactsFragment.activity);
                }


                // Started only after loading completes, and stopped again in onDestroy.
                final Intent serviceIntent = new Intent(DashBoardActivity.this, FilteringService.class);
                startService(serviceIntent);

                // Runs after the contact data has loaded, using execute() and so the default
                // serial executor.
                GetVersionCode getVersionCode = new GetVersionCode();
                getVersionCode.execute();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // This needs addContact and addChat, which initialization has already found. It runs on
        // the UI thread while the background task may still be loading.
        drawerToolbarNavigationFragment();


        // Invitations are only queued in Config.groupInvitationArrayList, with the inviter's bare
        // JID and the reason. Nothing joins the room here.
        if(connection != null){
            // Invitations are handled on Smack's thread. The list only grows here, and onCreate
            // clears it at the start of each session.
            final MultiUserChatManager mucm = MultiUserChatManager.getInstanceFor(connection);

            mucm.addInvitationListener(new InvitationListener() {
                @Override
                public void invitationReceived(XMPPConnection conn, MultiUserChat room, EntityJid inviter, String reason, String password, final Message message, MUCUser.Invite invitation) {

                    Log.e(TAG," ///////////////////////////////////");
                    Log.e(TAG," ///////////////////////////////////");
                    Log.e(TAG,"<===== [invitationReceived ] ======>");
                    Log.e(TAG," ///////////////////////////////////");
                    Log.e(TAG," ///////////////////////////////////");
                    // The inviter is stored as a bare JID string, with no resource, next to the
                    // connection, room and reason.
                    Config.groupInvitationArrayList.add(new ModelGroupInvitation(conn,room,inviter.asBareJid().toString(),reason));
                }


            });


        }
        // The result is only logged here.
        String nameofUser=getUserName();
        Log.d(TAG,"-------Name Of User-------"+nameofUser);
    }







    /**
     * Fills the static UserProfileData from the logged-in user's own vCard. If the request fails,
     * the fields keep whatever they held before. UserProfileData.myImage is null when the vCard
     * carries no avatar.
     */
    private void loadMyOwnVCard() {
        try {
            // Called with no JID, loadVCard fetches the vCard of the user signed in on the
            // connection that Utils configures. The call blocks up to the reply timeout.
            VCard vCard = Utils.configureVCardManager().loadVCard();

            UserProfileData.firstName = vCard.getFirstName();
            UserProfileData.lastName = vCard.getLastName();
            UserProfileData.nickName = vCard.getNickName();
            UserProfileData.emailWork = vCard.getEmailWork();
            UserProfileData.emailHome = vCard.getEmailHome();

            byte[] myImage = vCard.getAvatar();

            // decodeByteArray returns null if the bytes are not a decodable image, so myImage can
            // be null even when an avatar is present.
            UserProfileData.myImage = myImage == null ? null : BitmapFactory.decodeByteArray(myImage, 0, myImage.length);

        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            Log.e(TAG, " ----------- [ loadMyOwnVCard catch ] ----------- ");
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns each snapshot entry into a Contact in Config.contactModelArray. It derives a short
     * name, loads the contact's vCard for nickname and avatar, and records the presence known at
     * that moment. In debug mode, with flagForServer unset, the short name is the text before the
     * last slash. Otherwise it is the text before the last at sign, so "user1@host" gives "user1".
     * A Smack failure still adds the contact with placeholder text and the default picture. An
     * interrupt or a stringprep failure skips the entry entirely.
     */
    private void roasterEntries() {
        // A null snapshot is only logged and no contacts are added.
        if (entries == null) {
            Log.d(TAG, "<--- Roaster Entries --->" + entries);
        } else {

            for (RosterEntry entry : entries) {
                try {
                    // The presence is looked up by bare JID. If this throws, the value from the
                    // previous entry stays in the field and is used for this contact.
                    presence = roster.getPresence(JidCreate.bareFrom(entry.getUser()));
                } catch (XmppStringprepException e) {
                    e.printStackTrace();
                }


                String tempName = entry.getUser();
                String tempNameSubstring;

                // The same two naming rules appear in the roster listener and in
                // onlineOfflineCheck. Changing one means changing all three, or names will stop
                // matching.
                if (!SignInActivity.flagForServer && Config.debugMode) {
                    if (tempName.contains("/"))
                        tempNameSubstring = tempName.substring(0, tempName.lastIndexOf("/"));
                    else
                        tempNameSubstring = tempName;
                } else {
                    if (tempName.contains("@"))
                        tempNameSubstring = tempName.substring(0, tempName.lastIndexOf("@"));
                    else
                        tempNameSubstring = tempName;
                }

                try {
                    // Blocking request for the contact's vCard, made on t2 and one contact at a
                    // time.
                    VCard vCard = Utils.configureVCardManager().loadVCard(JidCreate.entityBareFrom(entry.getUser()));
                    byte[] friendImage = vCard.getAvatar();
                    Log.e(TAG," ------- VCard ----- [ byte array friend img] ----- "+Arrays.toString(friendImage));



                    Bitmap profilePicture;
                    if (friendImage != null)
                        profilePicture = BitmapFactory.decodeByteArray(friendImage, 0, friendImage.length);
                    else
                        profilePicture = defaultProfilePicture;
                    // Status, last message and time are fixed placeholder strings. The online flag
                    // comes from the presence read above.
                    Config.contactModelArray.add(new Contact(tempName, profilePicture, vCard.getNickName(),tempNameSubstring, "msgStatus", presence.isAvailable(), "lastMessage", "lastMessageTime"));

                } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                    Log.e(TAG, " ----------- [ roasterEntries catch ] ----------- ");


                    // Same contact as the success path, but with default picture and placeholder
                    // nickname, so a failed vCard request never drops a contact.
                    Config.contactModelArray.add(new Contact(tempName,defaultProfilePicture , "Nick Name", tempNameSubstring, "msgStatus", presence.isAvailable(), "Last Message", "Last Message Time"));

                    e.printStackTrace();
                } catch (InterruptedException | XmppStringprepException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers the listener that keeps Config.contactModelArray in step with later roster
     * changes. Its callbacks run on Smack threads and reach the Contacts tab through
     * refreshContacts or runOnUiThread.
     */
    private void roasterListener() {

        roster.addRosterListener(new RosterListener() {
            @Override
            public void entriesUpdated(Collection<Jid> addresses) {
                Log.e(TAG, "---------------- [ entriesUpdated ] --------------" +addresses);
            }

            @Override
            public void entriesDeleted(Collection<Jid> addresses) {
                Log.e(TAG, "-------------- [ entriesDeleted ] ----------" +addresses);
                // The iterator's remove deletes items safely while looping. Every contact whose
                // JID string equals the removed address goes, duplicates included.
                for (Jid address : addresses) {
                    for (Iterator<Contact> contacts = Config.contactModelArray.iterator(); contacts.hasNext(); ) {
                        if (contacts.next().getjId().equals(address.toString())) {
                            contacts.remove();
                        }
                    }
                }
                refreshContacts();
            }

            @Override
            public void presenceChanged(final Presence presence) {
                Log.e(TAG, " ------- [ presenceChanged ] ------ [ presence ] ------- " + presence);
                Log.e(TAG, " ------- [ presenceChanged ] ------ [ presence.getFrom ] ------ " + presence.getFrom());
                 // Presence changes go straight to onlineOfflineCheck, which updates the online
                 // flag by name.
                 onlineOfflineCheck(presence);
            }

            @Override
            public void entriesAdded(final Collection<Jid> addresses) {
                Log.e(TAG, "--------------- [ entriesAdded ] ------------" +addresses);
                // The snapshot that roasterEntries builds was taken before this listener was
                // added, so each address here is a new contact.
                for (Jid address : addresses) {
                    // The full address string is used as the contact's JID, and the short name is
                    // derived from it.
                    String name = address.toString();
                    Log.e(TAG, "--------------- [ address.toString() ] ------------" +name);


                    // The same two naming rules as in roasterEntries, written to the shared
                    // nameSubstring field.
                    if (!SignInActivity.flagForServer && Config.debugMode) {
                        if (name.contains("/"))
                            nameSubstring = name.substring(0, name.lastIndexOf("/"));
                        else
                            nameSubstring = name;
                    } else {

                        if (name.contains("@"))
                            nameSubstring = name.substring(0, name.lastIndexOf("@"));
                        else
                            nameSubstring = name;
                    }

                    try {
                        VCard vCard = Utils.configureVCardManager().loadVCard(JidCreate.entityBareFrom(name));


                        byte[] imgFrnd = vCard.getAvatar();


                        Bitmap profilePicture;
                        if (imgFrnd != null)
                            profilePicture = BitmapFactory.decodeByteArray(imgFrnd, 0, imgFrnd.length);
                        else
                            profilePicture = defaultProfilePicture;
                        // Online status is read from the live roster when the contact is added,
                        // not from a stored presence.
                        Config.contactModelArray.add(new Contact(name, profilePicture, vCard.getNickName(), nameSubstring, "msgStatus", roster.getPresence(address.asBareJid()).isAvailable(), "lastMessage", "lastMessageTime"));


                    } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
                        Log.e(TAG, " ----------- [ entriesAdded catch ] ----------- ");
                        // A failed vCard request still adds the contact, with the default picture
                        // and placeholder text.
                        Config.contactModelArray.add(new Contact(name, defaultProfilePicture, "Nick Name", nameSubstring, "msgStatus", roster.getPresence(address.asBareJid()).isAvailable(), "Last Message", "Last Message Time"));
                        e.printStackTrace();
                    } catch (InterruptedException | XmppStringprepException e) {
                        e.printStackTrace();
                    }
                }
                // A single UI refresh covers the whole batch of added addresses.
                refreshContacts();

            }
        });

    }

    /**
     * Shows Config.contactModelArray in the Contacts tab, on the UI thread.
     */
    private void refreshContacts() {
        // Roster callbacks arrive on Smack threads, and the fragment's views may only be touched
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContactsFragment.handleVisiblity();
                ContactsFragment.notifyAvailable(ContactsFragment.activity);
                ContactsFragment.notifyOffline(ContactsFragment.activity);
            }
        });
    }

    private void tempCode(String name) {

        try {
            Log.e(TAG, "-----------  try ----------- ");
            VCard vCard = Utils.configureVCardManager().loadVCard(JidCreate.entityBareFrom(name));
            Log.e(TAG, " ------- VCard ----- ");


            byte[] imgFrnd = vCard.getAvatar();
            Log.e(TAG, " ------- VCard ----- [ entriesAdded byte array img] ----- " + Arrays.toString(imgFrnd));


            Bitmap profilePicture;
            if (imgFrnd != null)
                profilePicture = BitmapFactory.decodeByteArray(imgFrnd, 0, imgFrnd.length);
            else
                profilePicture = BitmapFactory.decodeResource(context.getResources(), R.drawable.temp);

            Config.contactModelArray.add(new Contact(name, profilePicture, vCard.getNickName(), nameSubstring, "msgStatus", false, "lastMessage", "lastMessageTime"));


        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            Log.e(TAG, " ----------- [ entriesAdded catch ] ----------- ");
            e.printStackTrace();
        } catch (InterruptedException | XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a contact's online flag from a presence. The sender's local part, so "user1" from
     * "user1@host/phone", is compared with each contact's full name. Available marks every match
     * online and unavailable marks it offline. Other presence types change nothing. Each match
     * posts its own UI refresh, which also swaps lay1 for lay2 while lay1 is still showing.
     */
    private void onlineOfflineCheck(Presence presence) {
        String name = presence.getFrom().getLocalpartOrNull().toString();
        if (!SignInActivity.flagForServer && Config.debugMode) {

            // The same two naming rules as the contact loops, applied to the local part.
            if (name.contains("/"))
                nameToCompare = name.substring(0, name.lastIndexOf("/"));
            else
                nameToCompare = name;
        } else {
            if (name.contains("@"))
                    nameToCompare = name.substring(0, name.lastIndexOf("@"));
            else
                nameToCompare = name;

        }
        Log.e(TAG,"------- [ onlineOfflineCheck ] ---- [ nameToCompare ] ------"+nameToCompare);
        if (presence.getType() == Presence.Type.available) {
            Log.e(TAG, " -------- [ Presence.Type.available ] --------- ");

            // Every matching contact is updated, not only the first one.
            for (int i = 0; i < Config.contactModelArray.size(); i++) {
                if (Config.contactModelArray.get(i).getFullName().equals(nameToCompare))
                {
                    Log.e(TAG,"--------- [ if condition ] ---- [ nameToCompare unavailable] --------"+nameToCompare);
                    Config.contactModelArray.get(i).setOnlineStatus(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("problem"," -------------- available -------------");

                            // Swaps the layouts only in the exact state where lay1 is visible and
                            // lay2 is invisible. Any other state is left alone.
                            if (ContactsFragment.lay1.getVisibility()==View.VISIBLE && ContactsFragment.lay2.getVisibility()==View.INVISIBLE)
                            {
                                ContactsFragment.lay1.setVisibility(View.INVISIBLE);
                                ContactsFragment.lay2.setVisibility(View.VISIBLE);
                            }
                            ContactsFragment.notifyAvailable(ContactsFragment.activity);//online
                            ContactsFragment.notifyOffline(ContactsFragment.activity);
                        }
                    });

                }

            }


        }
        else if (presence.getType() == Presence.Type.unavailable) {
            Log.e(TAG, " -------- [ Presence.Type.unavailable ] --------- ");


            // Mirrors the available branch, but clears the online flag.
            for (int i = 0; i < Config.contactModelArray.size(); i++)
                if (Config.contactModelArray.get(i).getFullName().equals(nameToCompare))
                {
                    Log.e(TAG,"--------- [ if condition ] ---- [ nameToCompare unavailable] --------"+nameToCompare);
                    Config.contactModelArray.get(i).setOnlineStatus(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("problem"," -------------- unavailable -------------");

                            if (ContactsFragment.lay1.getVisibility()==View.VISIBLE && ContactsFragment.lay2.getVisibility()==View.INVISIBLE)
                            {
                                ContactsFragment.lay1.setVisibility(View.INVISIBLE);
                                ContactsFragment.lay2.setVisibility(View.VISIBLE);
                            }

                            ContactsFragment.notifyAvailable(ContactsFragment.activity);//online
                            ContactsFragment.notifyOffline(ContactsFragment.activity);
                        }
                    });
                }

        }
    }

    /**
     * Posts a system notification for each incoming chat message. The fixed id 1 means each new
     * message replaces the previous notification. The update notice in GetVersionCode uses the
     * same id, so it can replace this one too. The builder is used only on API 16 and above.
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        Log.e(TAG, " -------- [ processMessage DashBoard ] --------- ");
        int MY_NOTIFICATION_ID = 1;
        Notification myNotification = null;

        final Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        // ChatActivity receives the message body under "msg" and the sender's full JID under
        // "RecipientName".
        intent.putExtra("msg", message.getBody());
        intent.putExtra("RecipientName", message.getFrom().toString());

        // The tap opens the chat with this message's sender: the intent's extras replace those of
        // the notification it replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            myNotification = new Notification.Builder(context).setContentTitle(message.getFrom()).setContentText(message.getBody())
                    .setTicker("Notification!").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true).setSmallIcon(R.drawable.launcher_icon).build();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
    }

    /**
     * Handles the two action buttons and the OK button of the add-contact dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_contact:
                dialog.show();
                break;
            case R.id.btn_add_chat:
                // Opens the recipient picker for a new one-to-one chat.
                startActivity(new Intent(this ,SelectRecipientActivity.class));
                break;
            case R.id.btn_ok_dialog:
                // adding contact start
                if (TextUtils.isEmpty(edtAddContact.getText().toString())) {
                    edtAddContact.setError("empty!");
                } else {
                    // Sends a subscribe request to the typed name. If the name lacks the fixed
                    // server domain suffix, that suffix is appended, so "user1" goes out as user1
                    // followed by the suffix.
                    Presence subscribe = new Presence(Presence.Type.subscribe);
                    String name = edtAddContact.getText().toString();
                    if(name.contains("@ubuntu")){
                        subscribe.setTo(name);}
                    else
                    {
                        subscribe.setTo(name + "@ubuntu");
                    }
                    // On failure the dialog stays open and no toast appears, so the user can
                    // retry.
                    try {
                        connection.sendStanza(subscribe);
                        Toast.makeText(this, "request sent", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //  adding contact Finish
                }
                break;
        }
    }

    //adapter class
    class ManageAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: position i holds fragment i and its title i. Both lists grow together
         * through addFragment.
         */
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();

        public ManageAdapter(FragmentManager fm) {
            super(fm);
        }

        // getItem is called to instantiate the fragment for the given page.
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * The order of calls fixes the page positions that onPageSelected and
         * drawerToolbarNavigationFragment rely on.
         */
        public void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            strings.add(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the service that onPostExecute started and disconnects the shared static
        // connection.
        super.onDestroy();
       stopService(new Intent(this,FilteringService.class));
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Back only closes an open drawer. With the drawer closed it does nothing, so this screen is
     * not left by Back.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        }
    }
    /**
     * Strips the connection's user JID down to a bare name. The text before the last at sign is
     * kept, then trimmed again if another at sign remains, so "user1@host/phone" gives "user1".
     * The JID must contain an at sign, or substring is given index -1.
     */
    private String getUserName()
    {
        String controlName = connection.getUser().toString();
        Log.d(TAG,"<----- Group ID ---->"+ controlName);
        String myName = connection.getUser().toString().substring(0, connection.getUser().toString().lastIndexOf("@"));

        if (myName.contains("@"))
            myName = myName.substring(0, myName.lastIndexOf("@"));

        return myName;
    }

    /**
     * Receives the recipients chosen in SelectGroupRoaster, creates the room named in the group
     * dialog, adds it to the recent chats and sends the invitations.
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case requestCodeForGroup:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        // A new dialog is built each time New group is chosen from the menu, so
                        // this one is dismissed.
                        if (groupDialog.isShowing()) {
                            groupDialog.dismiss();
                        }

                        myRecipients = new ArrayList<>();
                        // The "key" extra carries the chosen Contacts as a parcelable list.
                        ArrayList<Contact> addGroupRecipient = data.getExtras().getParcelableArrayList("key");

                        for (i = 0; i < addGroupRecipient.size(); i++) {
                            Log.d(TAG, "Selected Group Recipients Name From ArrayListContact" + addGroupRecipient.get(i).getFullName());

                            // Each recipient's full name plus the fixed domain suffix forms the
                            // JID that is invited.
                            myRecipient = addGroupRecipient.get(i).getFullName() + "@ubuntu";
                            myRecipients.add(myRecipient);
                        }
                        Log.d(TAG," <====== Size Of MyRecipient  ===> "+myRecipients.size());
                        // log the selected recipients
                        for (int p=0;p<myRecipients.size();p++){
                            Log.d(TAG,"Group member names are : "+myRecipients.get(p));
                        }
                        // Uses roomName and roomJid from the group dialog's OK handler, which
                        // always runs before this result arrives.
                        SendInvitation sendInvitations =
                                new SendInvitation(connection,roomName,roomJid,myRecipients,joiningMessage);

                        // Only the exact success string from createRoom adds the room to the
                        // recent chats and sends invitations. Any other result only shows the
                        // already-joined toast.
                        if(sendInvitations.createRoom().equals("room created successfully")){
                            Log.d(TAG,"sending invitations!");
                            // The true flag and the room name and JID mark this recent-chat row as
                            // a group. The other fields are null.
                            RecentChatsFragment.recentChatList.add(new RecentChatModel(null, null, null, true, roomName, roomJid, R.drawable.temp));
                            RecentChatsFragment.recentChatAdapter.notifyDataSetChanged();
                            RecentChatsFragment.noRecentChatLayout.setVisibility(View.INVISIBLE);

                            sendInvitations.sendInvitations();
                            Toast.makeText(context, "group created successfully, invitations sent!", Toast.LENGTH_SHORT).show();
                        }else
                            Toast.makeText(context, "already joined this group!", Toast.LENGTH_SHORT).show();

                        break;
                    // Any result other than RESULT_OK, including a cancelled picker, only shows a
                    // toast and leaves the group dialog open.
                    default:
                        Config.showToast(context, "result ok failed!");
                        break;
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Builds a fresh dialog on each pick. Its OK button checks both fields and then opens the
        // roster picker for result.
        if (id == R.id.new_group) {
           groupDialog = new Dialog(this);
            groupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            groupDialog.setContentView(R.layout.group_create_layout);
            final EditText editRoomName=(EditText)groupDialog.findViewById(R.id.edtRoomName);
            final EditText editRoomId=(EditText)groupDialog.findViewById(R.id.edtRoomid);
            Button btnOkDialog = (Button)groupDialog.findViewById(R.id.btnOk);
            Button btnCnclDialog =(Button)groupDialog.findViewById(R.id.btnCancel);
            btnOkDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomName=editRoomName.getText().toString();
                    roomJid=editRoomId.getText().toString();
                    Log.d(TAG, "<=====  RoomName   =====>" + roomName);
                    Log.d(TAG, "<=====  Room J ID  =====>" + roomJid);

                    // Both fields must be non-empty. The room name is checked first, so only one
                    // error shows at a time.
                    if(TextUtils.isEmpty(roomName))
                        editRoomName.setError("Enter any room name");
                    else if(TextUtils.isEmpty(roomJid))
                        editRoomId.setError("Enter any room J ID");
                    else {

                        // The dialog stays open while the picker runs. onActivityResult dismisses
                        // it once recipients come back.
                        Intent intent = new Intent(DashBoardActivity.this,SelectGroupRoaster.class);
                        startActivityForResult(intent,requestCodeForGroup);


                    }
                }
            });

            btnCnclDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupDialog.dismiss();
                }
            });

            groupDialog.show();
        }
        else if (id == R.id.group_invitations)
        {
            startActivity(new Intent(this,GroupInvitationActivity.class));
        }
        else if (id == R.id.settings) {
            startActivity(new Intent(this,SettingsPrefActivity.class));


        } else if (id == R.id.rate_us) {
            // Opens the app's store search through a chooser, so any app that handles web links
            // can show it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/search?q=com.welnera.smartchat"));
            startActivity(Intent.createChooser(intent,"choose:"));

        } else if (id == R.id.more_apps) {

            Toast.makeText(this, "coming soon!", Toast.LENGTH_SHORT).show();

        }else if (id == R.id.notification){
            startActivity(new Intent(this,NotificationActivity.class));

        }else if (id == R.id.invite_friends)
            startActivity(new Intent(this,PhoneBook.class));
        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Positions 0, 1 and 2 are the Chats, Contacts and Me pages, in the order addFragment added
     * them. Each page sets the toolbar title and shows at most one action button.
     */
    @Override
    public void onPageSelected(int position) {

        if (position == 0) {

            getSupportActionBar().setTitle("Chats");
            addContact.setVisibility(View.INVISIBLE);
            addChat.setVisibility(View.VISIBLE);
            tab.setVisibility(View.VISIBLE);
            tab.setEnabled(true);

        } else if (position == 1) {
            getSupportActionBar().setTitle("Contacts");
            addContact.setVisibility(View.VISIBLE);
            addChat.setVisibility(View.INVISIBLE);
            tab.setVisibility(View.VISIBLE);
            tab.setEnabled(true);

        } else if (position == 2) {

            getSupportActionBar().setTitle("Me");
            addContact.setVisibility(View.INVISIBLE);
            addChat.setVisibility(View.INVISIBLE);
            tab.setVisibility(View.VISIBLE);
            tab.setEnabled(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sets up the toolbar, the drawer toggle and the three-page pager with its tabs. It must run
     * after initialization has found addContact and addChat.
     */
    private void drawerToolbarNavigationFragment() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Chat");

        tab = (TabLayout) findViewById(R.id.tablayout);
        vp = (ViewPager) findViewById(R.id.mypager);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //passing data to adapter

        ManageAdapter manageAdapter = new ManageAdapter(getSupportFragmentManager());
        // Page order is Chats, Contacts, Me. onPageSelected's positions depend on this order.
        manageAdapter.addFragment(new RecentChatsFragment(), "Chats");
        manageAdapter.addFragment(new ContactsFragment(), "Contacts");
        manageAdapter.addFragment(new MeFragment(), "Me");

        vp.setAdapter(manageAdapter);
        vp.setOnPageChangeListener(this);

        // setupWithViewPager creates one tab per adapter page. The three getTabAt calls below rely
        // on exactly three fragments having been added.
        tab.setupWithViewPager(vp);
        tab.getTabAt(0).setText(R.string.chats);
        tab.getTabAt(1).setText(R.string.contacts);
        tab.getTabAt(2).setText(R.string.me);

        tab.getTabAt(0).setIcon(R.drawable.chat);
        tab.getTabAt(1).setIcon(R.drawable.contact);
        tab.getTabAt(2).setIcon(R.drawable.profile);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        addContact.setOnClickListener(this);
        addChat.setOnClickListener(this);
    }

    /**
     * Builds the add-contact dialog, fetches the connection from ConnectionHolder and registers
     * the chat listener, file-transfer manager, presence listener and group-chat manager. With a
     * null connection, the call on connection below throws at the latest when the presence
     * listener is added, and onCreate's catch then closes the activity.
     */
    private void initialization() throws Exception {

        Log.e(TAG, "< --------------------- [ initialization View ] ------------------ >");


        dialog = new Dialog(this);
        // The transparent window background lets the dialog's own layout define its visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.add_contact_dialog);
        dialog.setTitle("Add Contact");

        alertDialog = new AlertDialog.Builder(this);

        btnOkAddContact = (Button) dialog.findViewById(R.id.btn_ok_dialog);
        edtAddContact = (EditText) dialog.findViewById(R.id.edt_add_contact);

        connection = ConnectionHolder.getConnection();
        if (connection != null) {
            Log.e(TAG, "-----------  connection != null ----------- ");
            chatManager = ChatManager.getInstanceFor(connection);
            // Every chat, whether this user or the other party opened it, gets this activity as
            // its message listener, so each message ends up in processMessage.
            ChatManagerListener chatManagerListener = new ChatManagerListener() {
                @Override
                public void chatCreated(Chat chat, boolean createdLocally) {
                    chat.addMessageListener(DashBoardActivity.this);

                }
            };
            chatManager.addChatListener(
                    chatManagerListener);
            mFileTransferManager = FileTransferManager.getInstanceFor(connection);
        } else {
            Log.e(TAG, "-----------  connection is null ----------- ");

        }
        roster = Roster.getInstanceFor(connection);


        addContact = (Button) findViewById(R.id.btn_add_contact);
        addChat = (Button) findViewById(R.id.btn_add_chat);

        btnOkAddContact.setOnClickListener(this);

        // The type filter passes every Presence stanza and no other stanza type to
        // IncomingPresenceListener.
        connection.addPacketListener(new IncomingPresenceListener(), new PacketTypeFilter(Presence.class));

        manager = MultiUserChatManager.getInstanceFor(connection);
        Log.d(TAG, " <===roster===> " + manager.toString());


    }

    /**
     * Receives every Presence stanza on the connection, on Smack's thread. A subscribe request
     * from a sender not in the roster is queued by bare JID in Config.requests. A request from
     * an existing roster entry is answered with subscribed straight away.
     */
    private class IncomingPresenceListener implements PacketListener {
        @Override
        public void processStanza(final Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            final Presence presence = (Presence) packet;


            // Only subscribe requests reach the queue-or-approve logic below.
            if(presence.getType() != null && presence.getType()== Presence.Type.subscribe) {


                try {
                    // The roster is looked up by the sender's bare JID, so a request from any
                    // resource of a known contact counts as known.
                    if (roster.getEntry(JidCreate.bareFrom(presence.getFrom())) == null)
                    {
                        Config.requests.add(presence.getFrom().asBareJid().toString());

                    }

                else {
                        // The user did exist in the roster. Automatically approve.
                        Presence subscribed = new Presence(Presence.Type.subscribed);
                        subscribed.setTo(presence.getFrom());
                        try {
                            // The reply goes to the full sender address of the request.
                            connection.sendPacket(subscribed);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (XmppStringprepException e) {
                    e.printStackTrace();
                }


            }


            if(presence.getType() != null) {

                if(presence.getType() == Presence.Type.subscribed) {

                }

            }


            if(presence.getType() != null) {

                // The title is set on the shared builder from Smack's thread, and a new dialog is
                // built and shown on the UI thread for each unsubscribe.
                if(presence.getType() == Presence.Type.unsubscribe) {
                    alertDialog.setTitle(presence.getFrom()+" removed you from roster ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.create().show();
                        }
                    });

                }

            }

            if(presence.getType() != null) {

                if(presence.getType() == Presence.Type.unsubscribed) {

                }

            }

        }
    }
    /**
     * Reads the version shown on the app's store page and compares it with the installed
     * versionName. When the installed one is older, it posts a notification and shows a
     * non-cancellable update dialog. It relies on context, which onCreate sets before the task is
     * started.
     */
    public class GetVersionCode extends AsyncTask<Void, String, String> {
        private String newVersion;

        /** Whether dotted version "current" is lower than "online", comparing each number in turn. */
        private boolean isOlder(String current, String online) {
            // Missing parts count as zero and each part must be a decimal integer. "1.2.3" against
            // "1.10" stops at the second part, where 2 is less than 10, so the result is true.
            // "1.2" against "1.2.0" finds no difference and gives false.
            String[] c = current.split("\\."), o = online.split("\\.");
            for (int i = 0; i < Math.max(c.length, o.length); i++) {
                int a = i < c.length ? Integer.parseInt(c[i]) : 0, b = i < o.length ? Integer.parseInt(o[i]) : 0;
                if (a != b) {
                    return a < b;
                }
            }
            return false;
        }
        /**
         * Installed versionName, set in onPostExecute and compared there with the online value.
         */
        private String currentVersion;
        @Override
        protected String doInBackground(Void... voids) {

            // The version text is taken from the first element the selector matches. Any failure,
            // including no matching element, falls into the catch and returns newVersion, which is
            // still null unless an earlier run set it.
            try {
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" +
                        "com.welnera.smartchat" + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();

                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            // nothing to compare when the online version could not be read
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = null;
                try {
                     info = manager.getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // versionName comes from this app's own package info.
                currentVersion = info.versionName;
                Log.d("current Version Name","current version name"+currentVersion);
                Log.d("versionname","online Version name "+newVersion);
                // The versions are compared number by number, so "1.2.3" and "1.10" compare too.
                // The prompt appears only when the strings differ and the installed one is lower.
                if(!currentVersion.equalsIgnoreCase(newVersion)){
                    if(isOlder(currentVersion, newVersion)) {
                        getNotification();
                        // The dialog cannot be cancelled with Back or an outside tap. Only Later
                        // closes it, and Update leaves it open.
                        final Dialog alert = new Dialog(context);
                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alert.setContentView(R.layout.custome_update_alert);
                        alert.setCancelable(false);

                        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        Button btnUpdate, btnLater;
                        btnLater = (Button) alert.findViewById(R.id.btnLater);
                        btnUpdate = (Button) alert.findViewById(R.id.btnUpdate);

                        btnLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alert.dismiss();
                            }
                        });

                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The market scheme is tried first. If no app handles it, the web
                                // address of the store page is opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnera.smartchat")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welnera.smartchat")));
                                }
                            }

                        });
                        alert.show();

                    }
                }

            }
        }

        /**
         * Posts the update notice under id 1, the same id processMessage uses, so it replaces a
         * shown message notification. Tapping it opens the app's store page.
         */
        public void getNotification(){
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(android.R.drawable.ic_dialog_alert);


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welnera.smartchat"));
            // A PendingIntent with request code 0 and no flags.
            PendingIntent contentIntent = PendingIntent.getActivity(context,0,intent,0);
            builder.setContentIntent(contentIntent);

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            builder.setLargeIcon(largeIcon);


            builder.setContentTitle("Smart Chat");
            builder.setContentText("Updated app available!");
            builder.setSubText("Want to update app?");

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(1,builder.build());

        }
    }

}
