/*
 * Bridges the Appodeal ad SDK to a native listener for interstitial and rewarded video ads. A
 * single shared instance initializes the SDK on the UI thread and registers itself for both kinds
 * of SDK callbacks. Two atomic flags make sure only one initialization runs at a time, and the
 * show and readiness methods stay disabled until the SDK reports that initialization has finished.
 * Load failures, show failures and closes are passed to the current AdsEventListener, while all
 * other SDK events are ignored.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdsManager implements RewardedVideoCallbacks, InterstitialCallbacks
{
    private static final String TAG = "AdsManager";

    /**
     * Created lazily by getInstance; the private constructor makes that the only way to obtain an
     * instance.
     */
    private static AdsManager sInstance = null;
    /**
     * May be null; each forwarding method checks it first, so events that arrive with no listener
     * set are dropped.
     */
    private AdsEventListener mAdsEventListener;
    /**
     * Set only by the initialization callback, and gates every show and readiness method below.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Held true while an initialization attempt is running, so overlapping init calls return
     * early.
     */
    private final AtomicBoolean isInitializing = new AtomicBoolean(false);

    /**
     * Read inside the UI-thread runnable rather than when init is called, so a value assigned
     * before init runs is the one passed to the SDK.
     */
    public static String appodealAppKey = "YOUR_APPODEAL_APP_KEY";


    public static AdsManager getInstance()
    {
        if (sInstance == null)
            sInstance = new AdsManager();

        return sInstance;
    }


    private AdsManager()
    {

    }

    public Activity getActivity() {
        return Cocos2dxHelper.getActivity();
    }

    public void init() {
        // getAndSet claims the flag atomically, and a second caller that sees true returns without
        // clearing it; each early exit after this point must reset the flag, or every later init
        // call would be refused.
        if (isInitializing.getAndSet(true)) {
            Log.d(TAG, "Appodeal initialization already in progress");
            return;
        }

        if (isInitialized.get()) {
            Log.d(TAG, "Appodeal already initialized");
            isInitializing.set(false);
            return;
        }

        final Activity activity = this.getActivity();
        if (activity == null) {
            Log.e(TAG, "Cannot initialize Appodeal: Activity is null");
            isInitializing.set(false);
            return;
        }

        // The SDK setup runs later on the UI thread, so init returns before it completes and
        // isInitialized can still be false right after the call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Starting Appodeal initialization");

                    // Bitwise OR combines both ad types, so a single initialize call enables
                    // interstitial and rewarded video together.
                    int adTypes = Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO;

                    Appodeal.initialize(activity, appodealAppKey, adTypes, new ApdInitializationCallback() {
                        @Override
                        public void onInitializationFinished(List<ApdInitializationError> errors) {
                            // A non-empty error list is only logged as warnings; the SDK still
                            // counts as initialized afterwards.
                            if (errors == null || errors.isEmpty()) {
                                Log.d(TAG, "Appodeal initialized successfully");
                            } else {
                                for (ApdInitializationError error : errors) {
                                    Log.w(TAG, "Appodeal init warning: " + error.getMessage());
                                }
                            }

                            isInitialized.set(true);
                            isInitializing.set(false);
                        }
                    });


                    // AdsManager.this is the outer instance, not the anonymous Runnable. Callback
                    // registration happens right after initialize, on the same UI-thread pass.
                    Appodeal.setRewardedVideoCallbacks(AdsManager.this);
                    Appodeal.setInterstitialCallbacks(AdsManager.this);
                } catch (Exception e) {
                    Log.e(TAG, "Error initializing Appodeal: " + e.getMessage());
                    isInitializing.set(false);
                }
            }
        });
    }

    public void showAdInterstitial()
    {
        // Before initialization, the listener's failure callback is invoked synchronously, so the
        // native side still gets an answer instead of waiting for an ad.
        if (!isInitialized.get()) {
            Log.w(TAG, "Cannot show interstitial: SDK not initialized");
            if (mAdsEventListener != null) {
                mAdsEventListener.onInterstitialFailed();
            }
            return;
        }
        // The activity is looked up again on each call instead of reusing the one passed to
        // initialize.
        Appodeal.show(this.getActivity(), Appodeal.INTERSTITIAL);
    }

    public void setAdsEventListener(AdsEventListener adsEventListener)
    {
        mAdsEventListener = adsEventListener;
    }

    public void removeAdsEventListener()
    {
        // After removal, SDK events that arrive later are silently dropped by the null checks.
        mAdsEventListener = null;
    }

    public boolean isReadyToShowInterstitial()
    {
        // Returns false until the initialization callback has run, without asking the SDK.
        if (!isInitialized.get()) {
            return false;
        }
        return Appodeal.canShow(Appodeal.INTERSTITIAL);
    }

    public void showAdReward()
    {
        if (!isInitialized.get()) {
            Log.w(TAG, "Cannot show reward video: SDK not initialized");
            if (mAdsEventListener != null) {
                mAdsEventListener.onRewardedVideoFailed();
            }
            return;
        }
        Appodeal.show(this.getActivity(), Appodeal.REWARDED_VIDEO);
    }

    public boolean isReadyToShowRewardVideo()
    {
        if (!isInitialized.get()) {
            return false;
        }
        return Appodeal.canShow(Appodeal.REWARDED_VIDEO);
    }

    public void setLogLevelVerbose(){
        Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.verbose);
    }

    public void setTesting() {
        Appodeal.setTesting(true);
    }


    /**
     * Load, show, click, finish and expiry events are not forwarded; only load failures, show
     * failures and closes reach the listener.
     */
    @Override
    public void onRewardedVideoLoaded(boolean isPrecache) {

    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        if(mAdsEventListener!=null)
            mAdsEventListener.onRewardedVideoFailedToLoad();
    }

    @Override
    public void onRewardedVideoShown() {

    }

    @Override
    public void onRewardedVideoShowFailed() {
        // Uses the same listener method as the not-initialized case in showAdReward, so the native
        // side cannot tell those two failures apart.
        if(mAdsEventListener!=null)
            mAdsEventListener.onRewardedVideoFailed();
    }

    /**
     * The reward amount and currency are discarded; the native side learns about a full view only
     * through the flag passed to onRewardedVideoClosed.
     */
    @Override
    public void onRewardedVideoFinished(double amount, String currency) {

    }

    @Override
    public void onRewardedVideoClosed(boolean finished) {
        // finished is passed through unchanged as the native wasFullyWatched argument.
        if(mAdsEventListener!=null)
            mAdsEventListener.onRewardedVideoClosed(finished);
    }

    @Override
    public void onRewardedVideoClicked() {

    }

    @Override
    public void onRewardedVideoExpired() {

    }

    @Override
    public void onInterstitialLoaded(boolean isPrecache) {

    }

    @Override
    public void onInterstitialFailedToLoad() {
        if(mAdsEventListener!=null)
            mAdsEventListener.onInterstitialFailedToLoad();
    }

    @Override
    public void onInterstitialShown() {

    }

    @Override
    public void onInterstitialShowFailed() {
        if(mAdsEventListener!=null)
            mAdsEventListener.onInterstitialFailed();
    }

    @Override
    public void onInterstitialClicked() {

    }

    @Override
    public void onInterstitialClosed() {
        if(mAdsEventListener!=null)
            mAdsEventListener.onInterstitialClosed();
    }

    @Override
    public void onInterstitialExpired() {

    }
}
