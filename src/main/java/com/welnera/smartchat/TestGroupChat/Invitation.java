/*
 * Holds static references to a Smack multi-user chat manager, an XMPP connection and one chat
 * room; none of them is assigned here, and createRoom leaves its argument unused.
 */
package com.welnera.smartchat.TestGroupChat;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

public class Invitation {
    public static final String TAG = Invitation.class.getSimpleName();
    public static MultiUserChatManager manager;
    public  static AbstractXMPPConnection connection;
    public static MultiUserChat muc;

    public static void createRoom(String room_name){
    }
}
