/*
 * Checks and requests runtime permissions for the microphone, external storage writes and the
 * camera on behalf of one Activity. Each check method compares ContextCompat's self-permission
 * result with PERMISSION_GRANTED. Each request method asks the system through ActivityCompat, and
 * the answer arrives later in that Activity's onRequestPermissionsResult, tagged with the matching
 * request code below.
 */
package com.welnera.smartchat.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionsUtils {

    Activity activity;
    /**
     * These codes let onRequestPermissionsResult tell the three requests apart, so they must stay
     * distinct.
     */
    public static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;

    public PermissionsUtils(Activity a){
        activity = a;
    }

    public boolean checkPermissionForRecord(){
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForExternalStorage(){
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPermissionForCamera(){
        int result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the system reports that a rationale should be shown, only a toast appears and no
     * request is sent. In that case no result callback follows.
     */
    public void requestPermissionForRecord(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Storage and camera requests are sent every time, with no rationale check.
     */
    public void requestPermissionForExternalStorage(){
        ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForCamera(){
        ActivityCompat.requestPermissions(activity, new String[] {android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }
}
