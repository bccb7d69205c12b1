/*
 * Stand-in for the Umeng analytics SDK (not served by any registry). Plain: it keeps the events
 * it is given in memory instead of sending them to Umeng.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Events received so far: the event id under "event", then its attributes. */
    public static final List<Map<String, String>> EVENTS = new ArrayList<Map<String, String>>();

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Map<String, String> event = new HashMap<String, String>(map);
        event.put("event", eventId);
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
