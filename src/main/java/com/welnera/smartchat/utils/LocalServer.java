/*
 * Holds connection settings for an XMPP server at a local-network address, with service name
 * "localhost" and port 5222. Five static methods each return a new map with "userName" and
 * "password" keys for a fixed account. Two of the user names carry the "@localhost" domain, and
 * three are bare names with no domain.
 */
package com.welnera.smartchat.utils;

import java.util.HashMap;

public class LocalServer {

    // Host name : Where your server is running
    public static final String SERVER_NAME = "192.168.1.104";
    /**
     * The same address as SERVER_NAME; unlike ClientServer, it cannot be overridden by a system
     * property.
     */
    public static final String SERVER_HOST = "192.168.1.104";
    public static final String SERVICE_NAME = "localhost";
    public static final int SERVER_PORT = 5222;
    public LocalServer() {
    }


    /**
     * A new map on each call, so callers may change it freely.
     */
    public static HashMap<String,String> getTommy(){


        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("userName","userthree@localhost");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;

    }


    public static HashMap<String,String> getHazel(){

        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("userName","userfour@localhost");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;

    }

    public static HashMap<String,String> getRamu(){
        HashMap<String,String> hashMap = new HashMap<>();

        // Unlike the first two accounts, this user name has no "@" domain part.
        hashMap.put("userName","userfive");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;
    }

    public static HashMap<String,String> getShamu(){
        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("userName","usersix");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;

    }

    public static HashMap<String,String> getJoJo(){
        HashMap<String,String> hashMap = new HashMap<>();

        hashMap.put("userName","userseven");
        hashMap.put("password","PASSWORD_PLACEHOLDER");

        return hashMap;

    }



}
