/*
 * A single chat bubble as the chat screens build it. The constructor keeps only the body, time,
 * type, isMine flag, coordinates and document path.
 */
package com.welnera.smartchat.models;

/**
 * One chat bubble. The type is "TEXT", "IMAGE", "DOC" or "LOCATION"; isMine puts it on the right.
 */
public class MessageModel {
    public boolean isMine;
    /**
     * Public and not final, so the list code can read or change the time directly.
     */
    public String time;
    private String message, type, lat, lng, docFilePath;

    /**
     * sender, receiver, date, msgId and fileName are accepted but not stored. lat and lng are kept
     * as given, as strings.
     */
    public MessageModel(String sender, String receiver, String message, String date, String time, String type, boolean isMine, int msgId, String lat, String lng, String docFilePath, String fileName) {
        this.message = message;
        this.time = time;
        this.type = type;
        this.isMine = isMine;
        this.lat = lat;
        this.lng = lng;
        this.docFilePath = docFilePath;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMine() {
        return isMine;
    }

    public String getType() {
        return type;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDocFilePath() {
        return docFilePath;
    }
}
