/*
 * Static helpers for Android runtime permissions. They check a single permission, check whether
 * every permission in a group is granted, and decide whether a group needs a rationale shown. The
 * two public arrays group the storage and the location permissions for the array overloads.
 */
package com.belnerex.pirateship.util;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionUtil {

    // Storage Permissions
    public static String[] PERMISSIONS_STORAGE = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Location Permissions
    public static String[] PERMISSIONS_LOCATION = { android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    public static boolean checkIsPermissionGranted(AppCompatActivity hostActivity, String permissionId) {

        int permission = ContextCompat.checkSelfPermission(hostActivity, permissionId);

        // Any result other than PERMISSION_GRANTED counts as not granted.
        return (permission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Stops at the first permission that is not granted. An empty array returns true, since no
     * check can fail.
     */
    public static boolean checkIsPermissionGranted(AppCompatActivity hostActivity, String[] permissionIds) {
        for (String permissionId : permissionIds) {
            if (ContextCompat.checkSelfPermission(hostActivity, permissionId) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any one permission in the array wants a rationale shown. An empty
     * array returns false.
     */
    public static boolean shouldAskUserAgainForPermission(AppCompatActivity hostActivity,
                                                          String [] permissions){
        boolean shouldShow = false;
        for(String permission: permissions){
            if(ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)){shouldShow = true; break;}
        }
        return shouldShow;
    }
}
