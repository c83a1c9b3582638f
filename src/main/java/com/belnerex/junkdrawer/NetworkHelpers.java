/*
 * Reports whether the device has an active network, asking ConnectivityManager only when the
 * network-state permission is held.
 */
package com.belnerex.junkdrawer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelpers {

    private NetworkHelpers() {}

    public static boolean isOnline(Context context) {
        boolean retval = true;
        // Without ACCESS_NETWORK_STATE the state cannot be read, so online is assumed; a
        // connecting network also counts as online.
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityMgr.getActiveNetworkInfo();
            retval = netInfo != null && netInfo.isConnectedOrConnecting();
        }
        return retval;
    }

}
