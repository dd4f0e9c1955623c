/*
 * Holds the app's custom permission name as a string constant for code to use.
 */
package com.welnera.smartchat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welnera.smartchat.permission.C2D_MESSAGE";
    }
}
