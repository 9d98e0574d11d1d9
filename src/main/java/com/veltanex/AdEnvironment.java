/*
 * Answers whether an ad can be shown now: it needs the application context that AdManager.init
 * stores, and an active network that is connected. Before init, or with no network, it returns
 * false.
 */
package com.veltanex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdEnvironment {
    private AdEnvironment() {
    }

    /** True when AdManager has a context and an active network is connected. */
    public static boolean isReady() {
        Context context = AdManager.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // getSystemService can return null, so a missing ConnectivityManager counts as not ready.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
