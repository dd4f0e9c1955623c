/*
 * Creates a multi-user room at a fixed address on the connection in the field, joining it under a
 * fixed nickname and then submitting an empty submit form, which in the multi-user chat protocol
 * accepts the server's default room settings.
 */
package com.welnera.smartchat.GroupChat;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

public class GroupChatInviation {

    /**
     * Must be assigned by the caller before createGroup runs, since the manager is looked up for
     * this connection.
     */
    AbstractXMPPConnection connection;

    public void createGroup(){

        MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
        MultiUserChat muc = null;
        try {
            muc = manager.getMultiUserChat(JidCreate.entityBareFrom("myroom@conference.jabber.org"));
            muc.create(Resourcepart.from("RoomName"));
            muc.sendConfigurationForm(new Form(DataForm.Type.submit));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
