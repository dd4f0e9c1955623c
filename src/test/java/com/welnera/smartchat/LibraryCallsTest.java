package com.welnera.smartchat;

import static com.welnera.smartchat.TestSupport.newUser;
import static com.welnera.smartchat.TestSupport.peer;
import static com.welnera.smartchat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.welnera.smartchat.GroupChat.GroupChatInviation;
import com.welnera.smartchat.GroupChat.SendInvitation;
import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.chat_history.ChatHistoryModel;
import com.welnera.smartchat.models.RecentChatModel;
import com.welnera.smartchat.utils.Config;
import com.welnera.smartchat.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void customIqIsAnsweredAndHeard() throws Exception {
        XMPPTCPConnection c = peer(newUser("iq"));
        c.addPacketListener(new CustomIQ("query"), new StanzaTypeFilter(IQ.class));
        CustomIQ iq = new CustomIQ("query", "http://jabber.org/protocol/disco#info");
        iq.setTo(JidCreate.domainBareFrom("ubuntu"));
        IQ answer = c.createStanzaCollectorAndSend(iq).nextResultOrThrow();
        waitFor("the listener to log it", () -> ShadowLog.getLogsForTag("HISTORY").stream().anyMatch(l -> l.msg.contains(answer.getStanzaId())));
        c.disconnect();
    }

    @Test
    public void createGroupOnAnUnservedHostOnlyLogs() throws Exception {
        XMPPTCPConnection c = peer(newUser("grp"));
        GroupChatInviation g = new GroupChatInviation();
        Field f = GroupChatInviation.class.getDeclaredField("connection");
        f.setAccessible(true);
        f.set(g, c);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        g.createGroup();
        System.setErr(err);
        assertTrue(log.toString().contains("from conference.jabber.org: XMPPError: remote-server-not-found"));
        assertTrue(MultiUserChatManager.getInstanceFor(c).getJoinedRooms().isEmpty());
        c.disconnect();
    }

    @Test
    public void sendInvitationCreatesInvitesAndLeaves() throws Exception {
        String host = newUser("host"), bob = newUser("bob");
        XMPPTCPConnection c = peer(host), b = peer(bob);
        MultiUserChatManager bobs = MultiUserChatManager.getInstanceFor(b);
        List<String> got = new CopyOnWriteArrayList<>();
        bobs.addInvitationListener((conn, room, inviter, reason, pw, m, inv) -> got.add(room.getRoom() + " " + inviter.asBareJid() + " " + reason));
        DashBoardActivity.connection = c;
        assertEquals(host + "@ubuntu", Config.get_itsMe());

        SendInvitation s = new SendInvitation(c, "Team", host, new ArrayList<>(Arrays.asList(bob + "@ubuntu")), "join us");
        assertEquals("room created successfully", s.createRoom());
        assertEquals("invitations sent!", s.sendInvitations());
        EntityBareJid room = JidCreate.entityBareFrom(host + "@conference.ubuntu");
        waitFor("bob's invitation", () -> got.contains(room + " " + host + "@ubuntu join us"));
        assertEquals("already joined this group!", s.createRoom());
        ServiceDiscoveryManager disco = ServiceDiscoveryManager.getInstanceFor(b);
        assertEquals(1, disco.discoverItems(room).getItems().size());
        s.leaveRoom(new RecentChatModel(null, null, null, true, "Team", host, R.drawable.temp));
        waitFor("the room to empty", () -> disco.discoverItems(room).getItems().isEmpty());
        c.disconnect();
        b.disconnect();
    }

    @Test
    public void historyNamesDropTheResource() {
        Config.chatHistoryModelArrayList.clear();
        Config.chatHistoryModelArrayList.add(new ChatHistoryModel("hi", "2026-12-16T03:22:04.785+00:00", "bob@ubuntu/phone", "ann@ubuntu"));
        assertEquals("bob@ubuntu", Config.getChatHistory_To(0));
        assertEquals("ann@ubuntu", Config.getChatHistory_From(0));
    }

    @Test
    public void archiveStampsShowInLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("08:52 AM", Utils.convertUTCToLocalTime("2026-12-16T03:22:04.785+00:00"));
            assertEquals("yesterday", Utils.convertUTCToLocalTime("yesterday"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
