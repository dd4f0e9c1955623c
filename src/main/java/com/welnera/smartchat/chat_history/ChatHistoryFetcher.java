/*
 * Reads archived chat messages from the server with a Message Archive Management query over the
 * shared connection and turns each forwarded stanza into a ChatHistoryModel. One overload filters
 * by a peer JID and converts timestamps to local time. The other covers all conversations up to
 * the current time and keeps the raw stamp. Both request a single page of at most 50 messages.
 * Both return null when the query throws or returns nothing, so callers never receive an empty
 * list. A stanza that fails JSON conversion is skipped, not fatal.
 */
package com.welnera.smartchat.chat_history;

import android.util.Log;

import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.mam.MamManager;
import org.jivesoftware.smackx.rsm.packet.RSMSet;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.jxmpp.util.XmppDateTime;

public class ChatHistoryFetcher {
    private static final String TAG = "ChatHistoryFetcher";

    /**
     * The "with" field limits the archive query to messages exchanged with the given JID.
     */
    public static ArrayList<ChatHistoryModel> fetchHistory(final String jid) {
        MamManager mamManager = MamManager.getInstanceFor(ConnectionHolder.getConnection());
        ArrayList<ChatHistoryModel> chatHistoryModelArrayList = null;
        MamManager.MamQueryResult mamQueryResult = null;
        DataForm dataForm = new DataForm(DataForm.Type.submit);
        // The hidden FORM_TYPE field tells the server which form namespace the submitted fields
        // belong to.
        FormField formField = new FormField("FORM_TYPE");

        formField.setType(FormField.Type.hidden);
        formField.addValue("urn:xmpp:mam:1");

        dataForm.addField(formField);

        formField = new FormField("with");
        formField.addValue(jid);
        dataForm.addField(formField);
        // A page size of 50 with an empty "before" id asks for the last page of the result set,
        // that is, the newest 50 matching messages.
        RSMSet rsmSet = new RSMSet(50, "", RSMSet.PageDirection.before);
        try {
            // Any failure here leaves the result null, which the check below turns into a null
            // return.
            mamQueryResult = mamManager.page(dataForm, rsmSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mamQueryResult == null)
            return null;
        List<Forwarded> messages = mamQueryResult.forwardedMessages;
        // An empty archive also returns null instead of an empty list.
        if (messages.size() == 0) {
            return null;
        }
        chatHistoryModelArrayList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // Converting the forwarded stanza from XML to JSON lets fields be read by name. The
            // stamp is an attribute of delay, and body is a child of message. Values stay strings,
            // so a body such as "10.50" keeps its text.
            String msg = messages.get(i).toXML().toString();
            try {

                JSONObject messageJoson = XML.toJSONObject(msg, true);
                Log.d(TAG, "------------------ jsonObj " + messageJoson);

                String msgTimeStamp = messageJoson.optJSONObject("forwarded").optJSONObject("delay").optString("stamp");
                String msgBody = messageJoson.optJSONObject("forwarded").optJSONObject("message").optString("body");
                Log.d(TAG, "--- msgTimeStamp  " + msgTimeStamp + " ---- msgBody  " + msgBody + "\n\n");
                String to = messageJoson.optJSONObject("forwarded").optJSONObject("message").optString("to");
                String from = messageJoson.optJSONObject("forwarded").optJSONObject("message").optString("from");
                Log.d(TAG, "--- to  " + to + " ---- from  " + from + "\n\n");

                // The stamp is converted to local time here, unlike the no-argument overload,
                // which stores it unconverted.
                chatHistoryModelArrayList.add(new ChatHistoryModel(msgBody, Utils.convertUTCToLocalTime(msgTimeStamp), to, from));

            } catch (JSONException e) {
                // Only this message is dropped; the loop continues with the next one.
                e.printStackTrace();
            }
        }
        return chatHistoryModelArrayList;


    }

    /**
     * There is no "with" filter, so messages from every conversation are returned, bounded only by
     * the end time.
     */
    public static ArrayList<ChatHistoryModel> fetchHistory() {
        Log.e(TAG, "---------- fetchHistory ----------- ");
        MamManager mamManager = MamManager.getInstanceFor(ConnectionHolder.getConnection());
        ArrayList<ChatHistoryModel> chatHistoryModelArrayList = null;
        MamManager.MamQueryResult mamQueryResult = null;
        DataForm dataForm = new DataForm(DataForm.Type.submit);
        FormField formField = new FormField("FORM_TYPE");

        formField.setType(FormField.Type.hidden);
        formField.addValue("urn:xmpp:mam:1");
        dataForm.addField(formField);

        formField = new FormField("end");
        // The end bound is the current time as an XEP-0082 time.
        formField.addValue(XmppDateTime.formatXEP0082Date(Calendar.getInstance().getTime()));
        dataForm.addField(formField);

        RSMSet rsmSet = new RSMSet(50, "", RSMSet.PageDirection.before);
        try {
            Log.e(TAG, "---------- executing mam query ----------- ");
            for (int i = 0; i < 10; i++) {
                Log.e(TAG, "             ---             ");
            }
            // Same page request as the JID overload: at most 50 newest messages before the end
            // bound.
            mamQueryResult = mamManager.page(dataForm, rsmSet);
            Log.e(TAG, "---------- mamQueryResult ----------- " + mamQueryResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mamQueryResult == null)
            return null;
        List<Forwarded> messages = mamQueryResult.forwardedMessages;
        if (messages.size() == 0) {
            return null;
        }
        chatHistoryModelArrayList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            String msg = messages.get(i).toXML().toString();
            try {

                JSONObject messageJoson = XML.toJSONObject(msg, true);
                Log.d(TAG, "------------------ jsonObj " + messageJoson);
                Log.d(TAG, "***********************************************************************");

                String msgTimeStamp = messageJoson.optJSONObject("forwarded").optJSONObject("delay").optString("stamp");
                String msgBody = messageJoson.optJSONObject("forwarded").optJSONObject("message").optString("body");
                Log.d(TAG, "--- msgTimeStamp " + msgTimeStamp);
                Log.d(TAG, "---- msgBody" + msgBody);
                String to = messageJoson.optJSONObject("forwarded").optJSONObject("message").optString("to");
                String from = messageJoson.optJSONObject("forwarded").optJSONObject("message").optString("from");
                Log.d(TAG, "--- to " + to);
                Log.d(TAG, "---- from" + from);

                // The stamp is stored as received from the archive, without the local-time
                // conversion the JID overload applies.
                chatHistoryModelArrayList.add(new ChatHistoryModel(msgBody, msgTimeStamp, to, from));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return chatHistoryModelArrayList;


    }

}
