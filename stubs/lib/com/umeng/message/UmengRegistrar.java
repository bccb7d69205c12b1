/*
 * Stand-in for the Umeng push SDK (not served by any registry). Plain: no device is registered,
 * so there is no registration id.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
