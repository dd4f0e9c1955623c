/*
 * Formats the device's current clock with the default locale and time zone. A new SimpleDateFormat
 * is made on each call, so callers on different threads never share one, since that class is not
 * thread-safe.
 */
package com.welnera.smartchat.chatStuff;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time as shown on chat rows. The time has the same form as
 * Utils.convertUTCToLocalTime gives.
 */
public class MsgDateTime {
    public static final String DATE_FORMAT = "dd MMM yyyy";
    /**
     * A 12-hour clock with leading zeros and a marker: 15:07 is shown as "03:07 PM".
     */
    public static final String TIME_FORMAT = "hh:mm a";

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
    }
}
