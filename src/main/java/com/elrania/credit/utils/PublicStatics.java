/*
 * A single static helper that reports whether a network connection is up.
 */
package com.elrania.credit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PublicStatics {

    /**
     * True when the device has a connected network of any kind.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If no connectivity service is returned, the device is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, such as in airplane mode, info is null and the result is false.
        return info != null && info.isConnected();
    }
}
