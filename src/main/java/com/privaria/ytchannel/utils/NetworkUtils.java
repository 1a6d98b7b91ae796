/*
 * Reports whether the device has an active network that is both connected and available, using the
 * AppController instance to reach the connectivity service.
 */
package com.privaria.ytchannel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privaria.ytchannel.AppController;

public class NetworkUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No active network, as in airplane mode, counts as offline.
        if (activeNetwork == null)
            return false;

        return activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

}
