// Stand-in for Appodeal's ad SDK: only what the ads plug-in calls, and no ad network. initialize
// reports on the main looper, then loads one ad of each asked type (none with an empty app key);
// show plays a loaded ad through the callbacks at once and loads the next one.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;

    private static String sAppKey;
    // Bits of the ad types that have an ad loaded.
    private static int sLoaded;
    private static InterstitialCallbacks sInterstitialCallbacks;
    private static RewardedVideoCallbacks sRewardedVideoCallbacks;
    private static boolean sTesting;
    private static Log.LogLevel sLogLevel = Log.LogLevel.none;

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        sAppKey = appKey;
        sLoaded = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ApdInitializationError> errors = new ArrayList<>();
            if (TextUtils.isEmpty(appKey)) {
                errors.add(new ApdInitializationError("App key is empty"));
            }
            log("initialized, " + errors.size() + " errors");
            callback.onInitializationFinished(errors);
            for (int adType : new int[] {INTERSTITIAL, REWARDED_VIDEO}) {
                if ((adTypes & adType) != 0) {
                    load(adType);
                }
            }
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        sInterstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        sRewardedVideoCallbacks = callbacks;
    }

    public static boolean canShow(int adType) {
        return (sLoaded & adType) != 0;
    }

    /**
     * Appodeal shows the ad on screen and reports shown and closed as the user watches and
     * dismisses it. Here both callbacks fire before show returns, and a rewarded ad always reports
     * a finish of 0 with an empty currency.
     */
    public static boolean show(Activity activity, int adType) {
        boolean loaded = canShow(adType);
        log("show " + adType + (loaded ? "" : " failed: none loaded"));
        if (adType == INTERSTITIAL && sInterstitialCallbacks != null) {
            if (!loaded) {
                sInterstitialCallbacks.onInterstitialShowFailed();
            } else {
                sInterstitialCallbacks.onInterstitialShown();
                sInterstitialCallbacks.onInterstitialClosed();
            }
        } else if (adType == REWARDED_VIDEO && sRewardedVideoCallbacks != null) {
            if (!loaded) {
                sRewardedVideoCallbacks.onRewardedVideoShowFailed();
            } else {
                sRewardedVideoCallbacks.onRewardedVideoShown();
                sRewardedVideoCallbacks.onRewardedVideoFinished(0, "");
                sRewardedVideoCallbacks.onRewardedVideoClosed(true);
            }
        }
        if (loaded) {
            sLoaded &= ~adType;
            load(adType);
        }
        return loaded;
    }

    public static void setLogLevel(Log.LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    /**
     * Here this only prefixes verbose log lines, while Appodeal's setTesting switches the SDK to
     * test ads.
     */
    public static void setTesting(boolean testing) {
        sTesting = testing;
    }

    private static void load(int adType) {
        boolean loaded = !TextUtils.isEmpty(sAppKey);
        if (loaded) {
            sLoaded |= adType;
        }
        log("load " + adType + (loaded ? "" : " failed: no app key"));
        if (adType == INTERSTITIAL && sInterstitialCallbacks != null) {
            if (loaded) {
                sInterstitialCallbacks.onInterstitialLoaded(false);
            } else {
                sInterstitialCallbacks.onInterstitialFailedToLoad();
            }
        } else if (adType == REWARDED_VIDEO && sRewardedVideoCallbacks != null) {
            if (loaded) {
                sRewardedVideoCallbacks.onRewardedVideoLoaded(false);
            } else {
                sRewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            }
        }
    }

    private static void log(String event) {
        if (sLogLevel == Log.LogLevel.verbose) {
            android.util.Log.v("Appodeal", (sTesting ? "[testing] " : "") + event);
        }
    }
}
