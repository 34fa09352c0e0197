// Stand-in for the offer-wall SDK (an ad service, not rebuilt here): records init and task-page requests.
package com.mdad.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdManager {
    private static AdManager instance;

    public volatile String appId;
    public volatile String userId;
    public volatile int lastTaskType = -1;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context ctx, String appId, String userId, String key, String imei, CommonCallBack cb) {
        this.appId = appId;
        this.userId = userId;
        log("init appId=" + appId + " userId=" + userId);
        // Init always succeeds here; onFailure is never called.
        if (cb != null) {
            cb.onSuccess("init ok for " + userId);
        }
    }

    public void openH5Task(Activity activity, int type) {
        // Only records the type; no task page opens.
        lastTaskType = type;
        log("openH5Task type=" + type);
    }

    private static void log(String msg) {
        Log.i("OfferWall", msg);
        System.out.println("[offerwall] " + msg);
    }
}
