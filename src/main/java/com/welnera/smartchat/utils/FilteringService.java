package com.welnera.smartchat.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.welnera.smartchat.R;
import com.welnera.smartchat.chat_history.ChatHistoryFetcher;
import com.welnera.smartchat.chat_history.ChatHistoryModel;
import com.welnera.smartchat.models.RecentChatModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * Builds the recent-chat list in the background and broadcasts it. onCreate works out the user's
 * own bare JID and starts a worker thread. The worker fetches the whole chat history into Config,
 * groups the messages by peer, picks each peer's newest message by its parsed timestamp, and adds
 * one RecentChatModel per peer to Config.recentModelArrayList. It then broadcasts a copy of that
 * list locally and stops the service. The grouping table is an instance field, so each creation
 * starts from an empty table. A null history or a timestamp that will not parse ends the pass
 * without any broadcast.
 */
public class FilteringService extends Service implements Runnable {

    private static final String TAG = "FilteringService";
    /**
     * Keyed by the peer's JID with the resource removed; each Vector holds that peer's messages in
     * history order.
     */
    Hashtable<String, Vector<ChatHistoryModel>> htblRooms = new Hashtable<>();
    Thread thread;
    String itsMe;
    SimpleDateFormat formatter;
    /**
     * SSS is milliseconds, and XXX matches an ISO offset such as "Z" or "+05:30". Timestamps in
     * any other shape make parse throw.
     */
    String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        Log.d(TAG, " ----------  onCreate  ------ ");
        // Runs on the main thread before the worker starts, so the connection must already have a
        // user here.
        itsMe = Config.get_itsMe();
        formatter = new SimpleDateFormat(dateFormat);

        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        Log.d(TAG, " ----------  run  ------ ");
        doWork();
        // Done: the next start creates the service afresh, and so fetches again.
        stopSelf();
    }

    private void doWork() {
        Log.d(TAG, " ----------  doWork  ------ ");
        // Cleared first so that a rerun does not add rows again on top of the last result.
        Config.recentModelArrayList.clear();
        getRecentChatListData();
    }

    private void getRecentChatListData() {
        Log.e(TAG, " ---------- [ getRecentChatListData ] ------ ");

        Config.chatHistoryModelArrayList = ChatHistoryFetcher.fetchHistory();
        try {
            filterWholeMessagesForJids();
        } catch (ParseException e) {
            Log.e(TAG, " ---------- [ getRecentChatListData ] ----  [ error ] -- ");
            e.printStackTrace();
        }

    }

    private void filterWholeMessagesForJids() throws ParseException {

        Log.d(TAG, " ----------  filter Whole Messages For Jid's  ------ ");
        if (Config.chatHistoryModelArrayList != null) {
            for (int i = 0; i < Config.chatHistoryModelArrayList.size(); i++) {

                String jidTo = Config.getChatHistory_To(i);
                String jidFrom = Config.getChatHistory_From(i);

                // If the To JID contains the user's own JID, the message was received, so the peer
                // is From; otherwise it was sent, and the peer is To. The test uses contains, not
                // equality.
                String roomName = (jidTo.contains(itsMe)) ? jidFrom : jidTo;

                if (htblRooms.containsKey(roomName)) {
                    Vector<ChatHistoryModel> vct = htblRooms.get(roomName);
                    vct.addElement(Config.chatHistoryModelArrayList.get(i));
                } else {
                    Vector<ChatHistoryModel> vct = new Vector<>();
                    vct.addElement(Config.chatHistoryModelArrayList.get(i));
                    htblRooms.put(roomName, vct);
                }
            }
            // Reached only when the history is not null; a null history ends the pass with no
            // broadcast.
            filterWholeMessageResult();
        }

    }


    private void filterWholeMessageResult() throws ParseException {
        Log.d(TAG, " ----------  filterWholeMessageResult  ------ ");

        String lastPeer = null;
        int posForRecent = 0;

        Set<String> set = htblRooms.keySet();
        for (String key : set) {
            Log.d(TAG, " ----------  key  ------ " + key);
            // GET EACH ROOM LOGS
            ArrayList<ChatHistoryModel> al = new ArrayList<>(htblRooms.get(key));

            // GET RECENT TIME CHAT BODY & JID
            for (int i = 0; i < al.size(); i++) {

                String timeStamp1 = al.get(i).getMessageTimeStamp();
                // A selection scan: posForRecent moves to any later message with a strictly newer
                // time, so ties keep the earlier one. For times 10:00, 10:05 and 09:50, the first
                // pass ends at index 1 with 10:05.
                posForRecent = i;
                for (int j = i + 1; j < al.size(); j++) {
                    String timeStamp2 = al.get(j).getMessageTimeStamp();

                    // A malformed timestamp throws ParseException. That aborts every remaining
                    // room and the broadcast, and getRecentChatListData catches and logs it.
                    if (formatter.parse(timeStamp1).compareTo(formatter.parse(timeStamp2)) < 0) {
                        timeStamp1 = timeStamp2;
                        posForRecent = j;
                    }

                }

                // These are the raw JIDs, not the stripped ones, so the row's rJid can still end
                // in "/resource".
                String jidTo = al.get(posForRecent).getTo();
                String jidFrom = al.get(posForRecent).getFrom();

                Log.d(TAG, " itsMe = " + itsMe + " jidTo = " + jidTo + " jidFrom = " + jidFrom);
                String compareWith = (jidTo.contains(itsMe)) ? jidFrom : jidTo;

                String neededBody = al.get(posForRecent).getMessageBody();


                // Skips a row whose peer string equals the previous one. The first pass has seen
                // the room's newest message, so the room's row is added and its later passes end.
                if (!Objects.equals(lastPeer, compareWith)) {

                    // Every row is one-to-one, with no room name or room JID and a fixed drawable.
                    // Rows come in Hashtable key order, not by time.
                    Config.recentModelArrayList.add(new RecentChatModel(timeStamp1, neededBody, compareWith, false, null, null, R.drawable.temp));
                    lastPeer = compareWith;
                    break;

                }

            }

        }

        timeToSeeFilteringResult();


    }

    private void timeToSeeFilteringResult() {
        Log.e(TAG, " ---------- [ timeToSeeFilteringResult ] ------ ");

        for (RecentChatModel obj : Config.recentModelArrayList) {
            Log.e(TAG, " time stamp: " + obj.getrTime() + " body: " + obj.getrBody() + " jid: " + obj.getrJid());
        }

        Intent it = new Intent("recentdatalist");
        // The action and the extra key are both "recentdatalist", matching the fragment's
        // receiver. The new ArrayList keeps the next doWork's clear from emptying the list the
        // receiver holds.
        it.putParcelableArrayListExtra("recentdatalist", new ArrayList<>(Config.recentModelArrayList));
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }
}
