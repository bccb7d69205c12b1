/*
 * Wraps android.util.Log so that messages are written only when BuildConfig.isDebug is true and
 * both tag and message are non-null.
 */
package com.belreno.utils;

import android.util.Log;

import com.fenrelia.marketframework.BuildConfig;

/**
 * Name: LogUtil.java
 */

public class LogUtil {

    /**
     * Public and not final, so other code can switch logging at runtime.
     */
    public static boolean isLog = BuildConfig.isDebug;

    public static void i(final String tag, final String msg) {
        if (isLog(tag, msg)) {
            Log.i(tag, msg);
        }
    }

    public static void v(final String tag, final String msg) {
        if (isLog(tag, msg)) {
            Log.v(tag, msg);
        }
    }

    public static void w(final String tag, final String msg) {
        if (isLog(tag, msg)) {
            Log.w(tag, msg);
        }
    }

    public static void e(final String tag, final String msg) {
        if (isLog(tag, msg)) {
            Log.e(tag, msg);
        }
    }

    public static void d(final String tag, final String msg) {
        if (isLog(tag, msg)) {
            Log.d(tag, msg);
        }
    }

    /**
     * A null tag or message is dropped without reaching Log.
     */
    public static boolean isLog(String tag, String msg) {
        return isLog && tag != null && msg != null;
    }

}
