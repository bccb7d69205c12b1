/*
 * Reports the connected link type as an int: 2 for Ethernet, 1 for Wi-Fi, 0 for neither. Ethernet
 * is checked first, so a device with both connected reports 2.
 */
package com.belreno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Name: NetStateCheck.java
 */

public class NetStateCheck {

    /**
     * All three codes are private, so callers compare the result against 0, 1 and 2 directly.
     */
    private static final int NETERROR = 0;
    private int WIFI = 1;
    private int ETHERNET = 2;

    public int getNetState(Context context){
        if(isEthernetOn(context)){
            return ETHERNET;
        }else if(isWIFIOn(context)){
            return WIFI;
        }
        return NETERROR;
    }




    /**
     * 有线网络是否已连接
     *
     * @param context
     * @return
     */
    private boolean isEthernetOn(Context context) {
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null when the device does not support the type, and that counts
        // as not connected.
        NetworkInfo netService = manger.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if (netService != null && netService.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * wifi是否已连接
     *
     * @param context
     * @return
     */
    private boolean isWIFIOn(Context context) {
        ConnectivityManager cond = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cond.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi == null) {
            return false;
        }
        // Only State.CONNECTED counts; CONNECTING and every other state return false.
        NetworkInfo.State state = wifi.getState();
        if (state == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

}
