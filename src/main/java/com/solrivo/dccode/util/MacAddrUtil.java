package com.solrivo.dccode.util;

import android.content.Context;

import swl.lib.common.SwlDeviceInfo;

public class MacAddrUtil {

    /** The box's MAC address as its platform API gives it, or "" when the box has none. */
    public static String getMacAddr(Context context) {
        String mac = SwlDeviceInfo.getStbMac();
        return mac == null ? "" : mac;
    }
}
