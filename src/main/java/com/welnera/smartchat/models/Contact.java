/*
 * A roster contact that can be passed between screens as a Parcelable. The CREATOR and the Parcel
 * constructor read fields back in exactly the order writeToParcel writes them, so any new field
 * must be added at the same place in both. Equality and hashing use only the JID, so the name,
 * status, picture and selection flag do not affect set or list lookups.
 */
package com.welnera.smartchat.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One roster contact. Its string form is its JID, and two contacts with the same JID are equal.
 * The picture is left out of JSON (transient) but travels in a parcel.
 */
public class Contact implements Parcelable {
    /**
     * Android finds this public static CREATOR field by reflection when it unparcels a Contact.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    private String jId, nickName, fullName, msgStatus, lastMessage, lastMessageTime;
    private transient Bitmap profileImage;
    /**
     * selected is not a constructor argument. It starts false and changes only through setSelected
     * or a parcel.
     */
    private boolean onlineStatus, selected;

    public Contact(String jid, Bitmap profileImage, String nickName, String fullName, String msgStatus, boolean onlineStatus, String lastMessage, String lastMessageTime) {
        this.jId = jid;
        this.profileImage = profileImage;
        this.nickName = nickName;
        this.fullName = fullName;
        this.msgStatus = msgStatus;
        this.onlineStatus = onlineStatus;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
    }

    protected Contact(Parcel in) {
        // The reads follow writeToParcel's order: JID, picture, nick, full name, status, the
        // online byte, last message, then its time. The online flag is a byte, where any non-zero
        // value means true.
        this(in.readString(), (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()), in.readString(), in.readString(),
                in.readString(), in.readByte() != 0, in.readString(), in.readString());
        // selected is written last, so it is read last, after the delegating constructor has
        // filled everything else.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jId);
        // writeParcelable accepts a null picture and records it as null, which readParcelable then
        // returns.
        dest.writeParcelable(profileImage, flags);
        dest.writeString(nickName);
        dest.writeString(fullName);
        dest.writeString(msgStatus);
        dest.writeByte((byte) (onlineStatus ? 1 : 0));
        dest.writeString(lastMessage);
        dest.writeString(lastMessageTime);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getjId() {
        return jId;
    }

    public Bitmap getProfileImage() {
        return profileImage;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf lets a null JID compare as the text "null" without a null check, so two
        // contacts whose JIDs are both null are equal.
        return o instanceof Contact && String.valueOf(jId).equals(String.valueOf(((Contact) o).jId));
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so equal contacts always get equal hash
        // codes.
        return String.valueOf(jId).hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw JID, which is null when the contact was built without one.
        return jId;
    }
}
