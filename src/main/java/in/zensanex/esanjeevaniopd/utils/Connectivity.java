/*
 * Reports whether the device has a connected active network, and returns false instead of failing
 * when the context, the system service or the active network is missing.
 */
package in.zensanex.esanjeevaniopd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks through ConnectivityManager.
 */
public class Connectivity {

    @SuppressWarnings("deprecation")
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which isConnected treats as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when there is an active network that is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
