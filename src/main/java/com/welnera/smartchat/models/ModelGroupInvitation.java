package com.welnera.smartchat.models;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Holds one group-chat invitation: the Smack XMPPConnection it arrived on, the MultiUserChat room,
 * the sender string and the message text. It is a plain mutable holder with a getter and setter
 * per field and no checks, so any field may be null. Config keeps a shared static list of these.
 */
public class ModelGroupInvitation {
    private XMPPConnection conn;
    private MultiUserChat room;
    private String invitationFrom;
    private String invitationMessage;

    public ModelGroupInvitation(XMPPConnection conn, MultiUserChat room, String invitationFrom, String invitationMessage) {
        this.conn = conn;
        this.room = room;
        this.invitationFrom = invitationFrom;
        this.invitationMessage = invitationMessage;
    }

    public XMPPConnection getConn() {
        return conn;
    }

    public void setConn(XMPPConnection conn) {
        this.conn = conn;
    }

    public MultiUserChat getRoom() {
        return room;
    }

    public void setRoom(MultiUserChat room) {
        this.room = room;
    }

    public String getInvitationFrom() {
        return invitationFrom;
    }

    public void setInvitationFrom(String invitationFrom) {
        this.invitationFrom = invitationFrom;
    }

    public String getInvitationMessage() {
        return invitationMessage;
    }

    public void setInvitationMessage(String invitationMessage) {
        this.invitationMessage = invitationMessage;
    }
}
