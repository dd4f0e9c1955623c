/*
 * Holds the current user's profile in static fields shared across the process. Each field starts
 * as null until it is assigned.
 */
package com.welnera.smartchat.utils;

import android.graphics.Bitmap;

public class UserProfileData {

    public static Bitmap myImage;
    public static String firstName;
    public static String lastName;
    public static String nickName;
    public static String password;
    public static String emailHome;
    public static String emailWork;

}
