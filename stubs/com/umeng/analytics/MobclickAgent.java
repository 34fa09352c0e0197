// Stand-in for Umeng analytics (an analytics service, not rebuilt here): records each event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    /** Each entry is {eventId, properties}. */
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static void onEventObject(Context ctx, String eventId, Map<String, Object> properties) {
        events.add(new Object[] {eventId, properties});
        Log.i("Umeng", "event " + eventId + " " + properties);
        System.out.println("[umeng] event " + eventId + " " + properties);
    }
}
