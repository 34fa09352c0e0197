// Stand-in for the TopOn/AnyThink ad SDK (an ad service, not rebuilt here): entry point plus test settings.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ATSDK {
    // Settings a test may change.
    public static double defaultEcpm = 10;
    public static final Map<String, Double> ecpm = new ConcurrentHashMap<>();
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();
    public static int networkFirmId = 15;
    public static boolean rewarded = true;

    public static void init(Context ctx, String appId, String appKey) {
        log("init appId=" + appId + " appKey=" + appKey);
    }

    public static void integrationChecking(Context ctx) {
        log("integrationChecking");
    }

    public static void setNetworkLogDebug(boolean debug) {
        log("setNetworkLogDebug " + debug);
    }

    /** A fresh fill for the placement, using the settings above. */
    public static ATAdInfo fill(String placementId) {
        Double e = ecpm.get(placementId);
        Map<String, Object> ext = new HashMap<>();
        ext.put("request_id", UUID.randomUUID().toString());
        return new ATAdInfo(placementId, e != null ? e : defaultEcpm, networkFirmId, ext);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void log(String msg) {
        Log.i("ATSDK", msg);
        System.out.println("[topon] " + msg);
    }
}
