/*
 * Keeps a count of updatable apps. getSharedNum and setSharedNum store it as a string in the
 * private "market" preferences file, while updatableNum is an in-memory value with no tie to that
 * file.
 */
package com.belreno.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新数目SP
 * 
 */
public class SharedPreferencesSetting {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    public final String SHARED_UPDATABLENUM = "market";

    private String updatableNum = "";

    /**
     * @param context
     * 获取SP
     */
    public SharedPreferencesSetting(Context context) {
        preferences = context.getSharedPreferences(SHARED_UPDATABLENUM,
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getSharedNum() {
        // Returns null until setSharedNum has been called once.
        return preferences.getString("updatableNum", null);
    }

    public void setSharedNum(int number) {
        // The count is saved as a string, so 7 is stored as "7".
        editor.putString("updatableNum", String.valueOf(number));
        editor.commit();
    }

    public String getUpdatableNum() {
        return updatableNum;
    }

    public void setUpdatableNum(String updatableNum) {
        this.updatableNum = updatableNum;
    }

}
