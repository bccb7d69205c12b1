package com.belreno.utils;

import android.text.TextUtils;

import swl.lib.common.SwlConfig;
import swl.lib.common.SwlDeviceInfo;

/**
 * Reads what the TAS requests send: the box's auth version and auth info, the app's and the
 * system's versions.
 */
public class AuthInfo {

    public static void tmsInfo() {
        Constants.AUTHVERSION = nonNull(SwlDeviceInfo.getAuthenticationInfo("authVersion"));
        Constants.AUTHINFO = nonNull(SwlDeviceInfo.getAuthenticationInfo());
        Constants.APK_VERSION = String.valueOf(PackageUtils.getIntVersionCode());
        Constants.SYS_VERSION = nonNull(SwlConfig.getSystemVersion());
    }

    private static String nonNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
