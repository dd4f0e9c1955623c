package com.welnera.smartchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welnera.smartchat.models.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a list of Contact objects as one Gson JSON array string in the private SharedPreferences
 * file "Smart_Chat", under the key "BlockFriends". addFavorite and removeFavorite each read the
 * whole list, change it, and write the whole list back through saveFavorites. getFavorites returns
 * null when nothing has been stored, and callers here check for that.
 */
public class BlockListSaveShardPrefs {

    public static final String PREFS_NAME = "Smart_Chat";
    public static final String BLOCKCONTACT = "BlockFriends";

    public BlockListSaveShardPrefs() {
        super();
    }

    // This four methods are used for maintaining favorites.
    public void saveFavorites(Context context, ArrayList<Contact> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(BLOCKCONTACT, jsonFavorites);

        // commit writes synchronously before returning; its success result is ignored.
        editor.commit();
    }

    public void addFavorite(Context context, Contact contact) {
        ArrayList<Contact> favorites = getFavorites(context);
        // A null list means nothing has been stored yet, so the first add starts a new one.
        if (favorites == null)
            favorites = new ArrayList<Contact>();
        favorites.add(contact);
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, Contact contact) {
        ArrayList<Contact> favorites = getFavorites(context);
        if (favorites != null) {
            // Removes the first element that Contact's equals matches. When nothing was stored,
            // nothing is written.
            favorites.remove(contact);
            saveFavorites(context, favorites);
        }
    }

    public ArrayList<Contact> getFavorites(Context context) {
        SharedPreferences settings;
        List<Contact> favorites = null;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(BLOCKCONTACT)) {
            String jsonFavorites = settings.getString(BLOCKCONTACT, null);
            Gson gson = new Gson();
            Contact[] favoriteItems = gson.fromJson(jsonFavorites,Contact[].class);

            // Arrays.asList is fixed-size, so it is copied into an ArrayList. That lets callers
            // add and remove, and lets the cast on return succeed.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<Contact>(favorites);
        }

        return (ArrayList<Contact>) favorites;
    }

}
