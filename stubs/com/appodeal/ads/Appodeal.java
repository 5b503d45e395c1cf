// Stand-in for the Appodeal ad SDK, written from WidgetActivity's calls alone. There is no ad
// network here, so no video ever loads.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int REWARDED_VIDEO = 1;

    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    // Reports the failed load on the main thread, to the callbacks that are set by then.
    public static void initialize(Activity activity, String appKey, int adTypes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoCallbacks != null) {
                    rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
                }
            }
        });
    }

    /**
     * Always false in this stub, unlike the Appodeal SDK, which shows a loaded ad and returns
     * true.
     */
    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }
}
