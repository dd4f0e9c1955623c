/*
 * Provides helpers that every screen test uses against a running XMPP server at the app's
 * configured host, port and domain. The usual order is: newUser creates throwaway accounts, peer
 * logs in as one of them to prepare roster or vCard data, then signIn drives the app's own sign-in
 * screen to the dashboard. waitFor ties these together by draining the main looper so that
 * callbacks the app posts there can run. Every account shares one password, so peer and signIn
 * need only the name.
 */
package com.welnera.smartchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.auth.SignInActivity;
import com.welnera.smartchat.connection.ConnectionHolder;
import com.welnera.smartchat.utils.ClientServer;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers for the tests: users of their own on the local server, a peer connection, waiting for
 * background work, and signing in through the app's own screens.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Registers a new account with a fresh name and returns the name; the password is "secret1". */
    public static String newUser(String prefix) throws Exception {
        // Eight characters of a random UUID keep names from clashing across runs. For example, the
        // prefix "iq" gives "iq" followed by eight hex characters.
        String name = prefix + UUID.randomUUID().toString().substring(0, 8);
        XMPPTCPConnection connection = new XMPPTCPConnection(config().build());
        connection.connect();
        AccountManager accountManager = AccountManager.getInstance(connection);
        // Smack refuses to create an account over a connection it does not consider secure unless
        // this flag is set.
        accountManager.sensitiveOperationOverInsecureConnection(true);
        // An empty attribute map registers with only the name and password. The call throws if the
        // server refuses, for example when the name is taken.
        accountManager.createAccount(Localpart.from(name), "secret1", new HashMap<String, String>());
        connection.disconnect();
        return name;
    }

    /** A peer's own connection, outside the app. */
    public static XMPPTCPConnection peer(String name) throws Exception {
        // connect() returns the connection itself, so login chains onto it. The caller owns the
        // returned connection and must disconnect it.
        XMPPTCPConnection connection = new XMPPTCPConnection(config().setUsernameAndPassword(name, "secret1").build());
        connection.connect().login();
        return connection;
    }

    private static XMPPTCPConnectionConfiguration.Builder config() throws Exception {
        // All connections use the same builder, so peers and the registration connection reach the
        // same server the app uses.
        return XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(ClientServer.SERVICE_NAME)
                .setHostAddress(InetAddress.getByName(ClientServer.SERVER_HOST))
                .setPort(ClientServer.SERVER_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required);
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each pass costs one looper drain plus a 50 ms sleep, so
        // at most about 20000 / 50 = 400 checks fit in the window.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper does not run queued work by itself. Without this idle, a
            // condition set by a main-thread callback would never become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives network and background threads time to move between checks.
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so a timeout fails the calling test with this message.
        fail("timed out waiting for " + what);
    }

    /** Signs in through SignInActivity and opens the dashboard it starts, as soon as it starts it. */
    public static ActivityController<DashBoardActivity> signIn(String name) throws Exception {
        // The app holds one connection at a time: an earlier test's is closed first.
        if (ConnectionHolder.getConnection() != null) {
            ConnectionHolder.getConnection().disconnect();
        }
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.edt_username)).setText(name);
        ((EditText) signIn.findViewById(R.id.edt_password)).setText("secret1");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        Intent[] next = new Intent[1];
        // The started intent is captured through the array because the lambda cannot assign a
        // local variable.
        waitFor("the dashboard to start", () -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        // Sign-in must lead straight to the dashboard. Any other started screen fails the test
        // here.
        assertEquals(DashBoardActivity.class.getName(), next[0].getComponent().getClassName());
        // Robolectric does not launch started activities on its own, so the dashboard is built
        // from the captured intent, with that intent's extras.
        ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class, next[0]).setup();
        // The dashboard starts FilteringService once its contacts are loaded.
        waitFor("the dashboard to load", () -> shadowOf(dashboard.get()).peekNextStartedService() != null);
        // The controller is returned rather than the activity, so callers can drive lifecycle
        // steps such as pause, resume or a configuration change.
        return dashboard;
    }
}
