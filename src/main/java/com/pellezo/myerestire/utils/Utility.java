/*
 * Checks both storage permissions together. When either one is missing, it starts the system
 * request for both under a single request code and returns false. The calling Activity then
 * receives the user's answer in its permission result callback and decides there whether to go on.
 */
package com.pellezo.myerestire.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission check for the camera and gallery, which read and write external storage.
 */
public class Utility {

    /**
     * The request code the Activity's onRequestPermissionsResult receives; matching it tells this
     * result apart from other permission requests.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * True when storage may be used. Otherwise asks for it and returns false; the user then has to
     * choose again.
     */
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }
}
