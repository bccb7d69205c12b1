/*
 * Forwards tagged messages to android.util.Log at five levels. A message is written only when
 * SwlNoticeManager reports debug mode and LOG_LEVEL is greater than that level's number.
 */
package org.model.utils;

import android.util.Log;

/**
 * <b>SwlLib log工具</b>
 * <p/>
 * 用于log输出
 */
public class Logger {

    /**
     * Threshold compared with each level number. With 6, every level from ERROR (1) to VERBOSE (5)
     * passes; setting it to 3 would silence INFO, DEBUG and VERBOSE but keep WARN and ERROR.
     */
    public static int LOG_LEVEL = 6; //log等级

    public static int VERBOSE = 5;

    public static int DEBUG = 4;

    public static int INFO = 3;

    public static int WARN = 2;

    public static int ERROR = 1;

    public static void v(String tag, String msg) {
        // The static debug flag starts as false, so nothing is logged until setManifestData or
        // setIsDebug turns it on.
        if (SwlNoticeManager.getIsDebug()) {
            if (LOG_LEVEL > VERBOSE)
                Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (SwlNoticeManager.getIsDebug()) {
            if (LOG_LEVEL > DEBUG)
                Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (SwlNoticeManager.getIsDebug()) {
            if (LOG_LEVEL > INFO)
                Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (SwlNoticeManager.getIsDebug()) {
            if (LOG_LEVEL > WARN)
                Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (SwlNoticeManager.getIsDebug()) {
            if (LOG_LEVEL > ERROR)
                Log.e(tag, msg);
        }
    }

}
