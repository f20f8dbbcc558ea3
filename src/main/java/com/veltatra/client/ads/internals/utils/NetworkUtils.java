/*
 * Reads the active connection from ConnectivityManager and reports it in two numbering schemes:
 * the SDK's own TYPE_ constants and the OpenRTB connection type. It also gives the Wi-Fi MAC
 * address and the carrier name. Each query looks the network up afresh, and a missing or
 * disconnected network counts as none in both schemes.
 */
package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static final int TYPE_WIFI = 1;
    /**
     * The two schemes differ: Wi-Fi is TYPE_WIFI 1 here but 2 in getConnectionType.
     */
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_OTHER = 3;
    public static final int TYPE_NONE = 4;

    /**
     * getActiveNetworkInfo returns null when there is no default network, which both callers
     * check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * TYPE_WIFI, TYPE_MOBILE, TYPE_OTHER, or TYPE_NONE (4) when not connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // A connected VPN or Bluetooth link falls to TYPE_OTHER (3).
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * OpenRTB connectiontype: 0 unknown, 1 ethernet, 2 wifi, 3 cellular.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Unlike getNetworkType, any unlisted type such as Bluetooth maps to 0, the same as no
        // connection; only Ethernet gets its own value 1.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * "" when the platform withholds it.
     */
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, not the caller's, and any
            // failure on the way yields "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony gives a null manager and so "".
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
