/*
 * Answers connectivity questions through Android's ConnectivityManager. The general and mobile
 * checks both use the active default network from getActiveNetwork and treat null as not
 * connected. The Wi-Fi check scans every network the system reports.
 */
package com.lanrevan.sdk.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = getActiveNetwork(context);
        return ni != null && ni.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        // Unlike the other checks, this one looks at all networks, not only the active one. It
        // returns true if any network whose type name is exactly "WIFI" is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo inf : infos) {
                    if (inf.getTypeName().equals("WIFI") && inf.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo ni = getActiveNetwork(context);
        // True only when the active default network is of mobile type and connected. It is false
        // while Wi-Fi is the active network, even if mobile data is also up.
        return ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE && ni.isConnected();
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active default network.
        return cm.getActiveNetworkInfo();
    }
}
