/*
 * Keeps the username, password and a remember flag in a private SharedPreferences file named
 * "prefs", held in static fields. initPrefs must run before any getter or setter, because until
 * then both fields are null.
 */
package com.welnera.smartchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor prefsEditor;

    public static void initPrefs(Context appContext){
        sharedPreferences = appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefsEditor = sharedPreferences.edit();
    }

    public static void setUserName(String userName){
        prefsEditor.putString("userName", userName);
        // commit writes synchronously. Every setter reuses the single editor created in initPrefs.
        prefsEditor.commit();
    }

    public static String getUserName(){
        // An unset name returns a single space, not an empty string, so an emptiness check will
        // not catch it.
        return sharedPreferences.getString("userName", " ");
    }

    public static void setPassword(String password){
        prefsEditor.putString("password", password);
        prefsEditor.commit();
    }

    public static String getPassword(){
        return sharedPreferences.getString("password", "");
    }

    public static void setRemember(boolean rememberDetails){
        prefsEditor.putBoolean("remember", rememberDetails);
        prefsEditor.commit();
    }

    public static boolean getRemember(){
        return sharedPreferences.getBoolean("remember", false);
    }
}
