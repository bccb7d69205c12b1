/*
 * Stand-in for the Umeng analytics SDK (not served by any registry). Plain: nothing is encrypted
 * or sent.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
