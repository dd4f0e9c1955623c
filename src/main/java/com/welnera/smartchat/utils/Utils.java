/*
 * Static helpers tied to the signed-in connection and to chat time display. They use the
 * connection held by ConnectionHolder, which must already be set, and MsgDateTime's time pattern,
 * so archive times and live times look the same.
 */
package com.welnera.smartchat.utils;

import com.welnera.smartchat.chatStuff.MsgDateTime;
import com.welnera.smartchat.connection.ConnectionHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jxmpp.util.XmppDateTime;

public class Utils {

    /**
     * The vCard manager of the signed-in connection.
     */
    public static VCardManager configureVCardManager() {
        return VCardManager.getInstanceFor(ConnectionHolder.getConnection());
    }

    /**
     * An archive stamp such as "2026-12-16T03:22:04.785+00:00" shown as a local time of day. A
     * stamp that does not parse comes back unchanged.
     */
    public static String convertUTCToLocalTime(String utcTime) {
        try {
            // parseXEP0082Date gives a Date, and the formatter prints it in the device's time
            // zone. A stamp at 03:22 UTC read on a device two hours ahead shows as "05:22 AM".
            return new SimpleDateFormat(MsgDateTime.TIME_FORMAT, Locale.getDefault()).format(XmppDateTime.parseXEP0082Date(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
