/*
 * Gathers connection settings for an XMPP server: host, service domain "ubuntu" and port 5222, the
 * usual XMPP client port. Two static methods each return login details for a fixed account.
 */
package com.welnera.smartchat.utils;

import java.util.HashMap;

public class ClientServer {

    public static final String SERVER_NAME = "203.0.113.10";
    /**
     * The server's address; the system property "smartchat.server" points it at another machine.
     */
    public static final String SERVER_HOST = System.getProperty("smartchat.server", "203.0.113.10");
    public static final String SERVICE_NAME = "ubuntu";
    public static final int SERVER_PORT = 5222;
    public ClientServer() {
    }


    /**
     * Each call builds a new map with the keys "userName" and "password", so a caller's changes
     * never reach other callers.
     */
    public static HashMap<String,String> getTom(){


        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("userName","userone@ubuntu");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;

    }


    public static HashMap<String,String> getDawson(){

        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("userName","usertwo@ubuntu");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;

    }


}
