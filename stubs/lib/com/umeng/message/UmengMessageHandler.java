/*
 * Stand-in for the Umeng push SDK (not served by any registry): the handler the app overrides
 * for custom messages.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
