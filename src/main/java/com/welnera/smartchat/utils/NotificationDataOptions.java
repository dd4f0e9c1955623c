/*
 * Builds the data for an expandable notification settings list, where each heading string maps to
 * the list of child labels shown under it.
 */
package com.welnera.smartchat.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationDataOptions {

    /**
     * Creates a new map and new lists on every call, so a caller can change the result without
     * affecting later calls. Because it is a HashMap, the headings do not iterate in the order
     * they are put.
     */
    public static HashMap<String,List<String>>getData(){

        HashMap<String,List<String>> expandableNotiDetail = new HashMap<String,List<String>>();

        List<String> notiTone = new ArrayList<String>();
        notiTone.add("Item 1");
        notiTone.add("Item 2");
        notiTone.add("Item 3");
        notiTone.add("Item 4");

        List<String> popNoti = new ArrayList<String>();
        popNoti.add("Item 1");
        popNoti.add("Item 2");

        List<String> callNoti = new ArrayList<String>();
        callNoti.add("Item 1 ");
        callNoti.add("Item 2");

        List<String> vibrate = new ArrayList<String>();
        vibrate.add("Vibrate");

        List<String> light = new ArrayList<String>();
        light.add("Light");

        expandableNotiDetail.put("Notification Tone",notiTone);
        expandableNotiDetail.put("Vibrate",vibrate);
        expandableNotiDetail.put("Popup Notification ",popNoti);
        expandableNotiDetail.put("Light",light);
        expandableNotiDetail.put("Call Notification",callNoti);

        return expandableNotiDetail;

    }
}
