/*
 * Runs two checks on app code that touches the chat library. The first registers an app CustomIQ
 * as an IQ listener on a peer connection to the live local server, sends a disco#info query to the
 * server and waits for the reply's stanza id to show up in the HISTORY log. The second fills the
 * shared chat history list and reads back the sender and recipient addresses.
 */
package com.welnera.smartchat;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.welnera.smartchat.chat_history.ChatHistoryModel;
import com.welnera.smartchat.utils.Config;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void customIqIsAnsweredAndHeard() throws Exception {
        XMPPTCPConnection c = peer(newUser("iq"));
        // The listener is added before the query goes out, so it is in place when the reply
        // arrives. The filter lets every IQ through, not only this reply.
        c.addPacketListener(new CustomIQ("query"), new StanzaTypeFilter(IQ.class));
        CustomIQ iq = new CustomIQ("query", "http://jabber.org/protocol/disco#info");
        iq.setTo(JidCreate.domainBareFrom("ubuntu"));
        IQ answer = c.createStanzaCollectorAndSend(iq).nextResultOrThrow();
        // The reply can reach the listener on another thread after nextResultOrThrow returns, so
        // the log is polled rather than checked once. It is matched on the reply's stanza id.
        waitFor("the listener to log it", () -> ShadowLog.getLogsForTag("HISTORY").stream().anyMatch(l -> l.msg.contains(answer.getStanzaId())));
        c.disconnect();
    }

    @Test
    public void historyNamesDropTheResource() {
        // The list is static and shared by every test in the run, so it is cleared first to make
        // index 0 the entry added here.
        Config.chatHistoryModelArrayList.clear();
        Config.chatHistoryModelArrayList.add(new ChatHistoryModel("hi", "2026-12-16T03:22:04.785+00:00", "bob@ubuntu/phone", "ann@ubuntu"));
        // The recipient was stored with a resource after the slash, and the test expects only the
        // bare address back.
        assertEquals("bob@ubuntu", Config.getChatHistory_To(0));
        assertEquals("ann@ubuntu", Config.getChatHistory_From(0));
    }
}
