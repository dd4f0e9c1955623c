/*
 * A single static slot that all callers share. getConnection returns null until setConnection is
 * first called, and each later call replaces the connection for everyone.
 */
package com.welnera.smartchat.connection;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * Hands the signed-in connection from the sign-in screen to the screens that follow.
 */
public class ConnectionHolder {
    private static AbstractXMPPConnection connection;

    public static void setConnection(AbstractXMPPConnection connection) {
        ConnectionHolder.connection = connection;
    }

    public static AbstractXMPPConnection getConnection() {
        return connection;
    }
}
