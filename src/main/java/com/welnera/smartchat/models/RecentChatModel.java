/*
 * Holds one row of the recent-chat list: the time string, message body, peer JID, a group flag,
 * room name and JID, and a drawable resource id. It is Parcelable so that lists of it can ride in
 * Intent extras and Bundles, as FilteringService's broadcast and the fragment's saved state do.
 * writeToParcel and the Parcel constructor must keep the same field order: rTime, rBody, rJid,
 * isGroup, roomName, imageRecentChat, roomJid. The public constructor takes roomJid before the
 * image id, so that order differs from the parcel order.
 */
package com.welnera.smartchat.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class RecentChatModel implements Parcelable {
    /**
     * Required by Parcelable; Android calls createFromParcel for each item when it rebuilds a list
     * from a Parcel.
     */
    public static final Creator<RecentChatModel> CREATOR = new Creator<RecentChatModel>() {
        @Override
        public RecentChatModel createFromParcel(Parcel in) {
            return new RecentChatModel(in);
        }

        @Override
        public RecentChatModel[] newArray(int size) {
            return new RecentChatModel[size];
        }
    };
    private String rTime, rBody, rJid, roomName, roomJid;
    private boolean isGroup;
    private int imageRecentChat;

    public RecentChatModel(@Nullable String rTime, @Nullable String rBody, @Nullable String rJid, @Nullable boolean isGroup, @Nullable String roomName, @Nullable String roomJid, @Nullable int imageRecentChat) {
        this.rTime = rTime;
        this.rBody = rBody;
        this.rJid = rJid;
        this.isGroup = isGroup;
        this.roomName = roomName;
        this.roomJid = roomJid;
        this.imageRecentChat = imageRecentChat;
    }

    protected RecentChatModel(Parcel in) {
        rTime = in.readString();
        rBody = in.readString();
        rJid = in.readString();
        // isGroup travels as the text "true" or "false". Boolean.valueOf returns true only for
        // "true", ignoring case, and gives false for null or anything else.
        isGroup = Boolean.valueOf(in.readString());
        roomName = in.readString();
        imageRecentChat = in.readInt();
        roomJid = in.readString();
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getrTime() {
        return rTime;
    }

    public void setrTime(String rTime) {
        this.rTime = rTime;
    }

    public String getrBody() {
        return rBody;
    }

    public void setrBody(String rBody) {
        this.rBody = rBody;
    }

    public String getrJid() {
        return rJid;
    }

    public void setrJid(String rJid) {
        this.rJid = rJid;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rTime);
        dest.writeString(rBody);
        dest.writeString(rJid);
        // Written as a string, not a boolean, so it must be read back with readString at the same
        // position.
        dest.writeString(String.valueOf(isGroup));
        dest.writeString(roomName);
        dest.writeInt(imageRecentChat);
        dest.writeString(roomJid);
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getImageRecentChat() {
        return imageRecentChat;
    }

    public void setImageRecentChat(int imageRecentChat) {
        this.imageRecentChat = imageRecentChat;
    }
}
