/*
 * Stores and reads the market base URL in a private SharedPreferences file. getBaseUrl returns an
 * empty string until setBaseUrl has run.
 */
package com.belreno.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String PREF_NAME = "config_market_url";
    private static final String KEY_BASE_URL = "base_url";
    
    public static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    public static String getBaseUrl(Context ctx) {
        return getSp(ctx).getString(KEY_BASE_URL, "");
    }
    
    public static void setBaseUrl(Context ctx, String url) {
        // commit() writes synchronously, so the value is saved by the time setBaseUrl returns.
        getSp(ctx).edit().putString(KEY_BASE_URL, url).commit();
    }
    
}
