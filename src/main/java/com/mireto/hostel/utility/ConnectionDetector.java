package com.mireto.hostel.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection right now, through the active network that
 * ConnectivityManager reports.
 */
public class ConnectionDetector {
    Context ctx;

    public ConnectionDetector(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isConnectingToInternet() {
        // A null service counts as offline.
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // isConnected means a link is up, not that the server will answer.
            return info != null && info.isConnected();
        }
        return false;
    }
}
