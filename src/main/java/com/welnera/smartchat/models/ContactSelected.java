/*
 * Adds a per-instance selection flag, starting false, to Contact by overriding its isSelected and
 * setSelected, and passes every other field straight to Contact's constructor.
 */
package com.welnera.smartchat.models;

import android.graphics.Bitmap;

public class ContactSelected extends Contact {

    private boolean isSelected = false;

    public ContactSelected(String jid, Bitmap profileImage, String nickName, String fullName, String msgStatus, boolean onlineStaus, String lastMessage, String lastMessageTime) {
        super(jid, profileImage, nickName, fullName, msgStatus, onlineStaus, lastMessage, lastMessageTime);
    }
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
