/*
 * Holds app-wide static state and small helpers. The shared lists include chat history,
 * recent-chat rows, contacts, presence lists and group invitations; FilteringService fills
 * chatHistoryModelArrayList and recentModelArrayList. The helpers cover logging and toasts that
 * are silent unless debugMode is set, a runtime-permission check and request over one fixed
 * permission list, and the removal of the "/resource" part from JIDs. None of the shared lists is
 * synchronized, so code on different threads that touches them must order its own access.
 */
package com.welnera.smartchat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.welnera.smartchat.activities.DashBoardActivity;
import com.welnera.smartchat.chat_history.ChatHistoryModel;
import com.welnera.smartchat.models.Contact;
import com.welnera.smartchat.models.ModelGroupInvitation;
import com.welnera.smartchat.models.RecentChatModel;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public static String sentFilePath,reciveFilePath;
    /**
     * Holds "@" plus the conference subdomain of the "ubuntu" service that ClientServer names.
     */
    public static final String chatServer = "@conference.ubuntu";
    /**
     * While false, showLog and showToast do nothing.
     */
    public static boolean debugMode = false;
    public static boolean flagForUnfriend = false;
    public static ArrayList<ChatHistoryModel> chatHistoryModelArrayList = new ArrayList<>();
    public static ArrayList<RecentChatModel> recentModelArrayList = new ArrayList<>();
    /**
     * checkPermission needs every entry granted, and givePermission asks for all of them in one
     * request.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.SEND_SMS,
    };
    public static ArrayList<Contact> contactModelArray = new ArrayList<>();
    public static ArrayList<String> available = new ArrayList<>();
    public static ArrayList<String> offline = new ArrayList<>();
    public static ArrayList<String> requests = new ArrayList<>();


    public static List ITEM_LIST = new ArrayList<>();
    public static ArrayList<ModelGroupInvitation> groupInvitationArrayList = new ArrayList<>();

    /**
     * Returned to the Activity's onRequestPermissionsResult so it can tell this request's result
     * apart.
     */
    public static int requestCodePermission = 101;

    public static void showLog(String TAG, String midMsg, String msg) {
        if (debugMode) {
            Log.d(TAG, "------ " + midMsg + " ------- " + msg);
        }
    }

    public static void showLog(String TAG, String msg) {
        if (debugMode) {
            Log.d(TAG, "------ " + msg + " ------- ");
        }
    }


    public static void showToast(Context context, String msg) {
        if (debugMode) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }


    public static boolean checkPermission(Context context) {

        // Below API 23, permissions are granted at install time, so the check is true. From API 23
        // on, the first denied entry makes it false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }

    }

    public static void givePermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 nothing is requested, because nothing needs asking.
            context.requestPermissions(permissions, requestCodePermission);
        }
    }

    public static String getChatHistory_To(int i) {
        // Cuts the JID at its last "/", so "a@ubuntu/phone" becomes "a@ubuntu"; a JID with no "/"
        // is returned as is. i must be a valid index into chatHistoryModelArrayList.
        return (chatHistoryModelArrayList.get(i).getTo().contains("/")) ? chatHistoryModelArrayList.get(i).getTo().substring(0, chatHistoryModelArrayList.get(i).getTo().lastIndexOf("/")) : chatHistoryModelArrayList.get(i).getTo();
    }

    public static String getChatHistory_From(int i) {
        return (chatHistoryModelArrayList.get(i).getFrom().contains("/")) ? chatHistoryModelArrayList.get(i).getFrom().substring(0, chatHistoryModelArrayList.get(i).getFrom().lastIndexOf("/")) : chatHistoryModelArrayList.get(i).getFrom();

    }

    public static String get_itsMe() {
        // Needs DashBoardActivity.connection to have a user. If the user string has no "/",
        // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        String itsMe = DashBoardActivity.connection.getUser().toString().substring(0, DashBoardActivity.connection.getUser().toString().lastIndexOf("/"));

        return itsMe;
    }


}
