/*
 * Tests AdsManager, the bridge between the game and the Appodeal ad SDK, under Robolectric. setUp
 * clears the singleton by reflection, resets the static app key and registers a Recorder for the
 * six listener callbacks. The SDK finishes init through the main looper, so readiness changes only
 * after idle(). Showing runs the callbacks before show returns, so the show tests assert without
 * idling.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /** Records the callbacks that the game's C++ side would receive. */
    static class Recorder extends AdsEventListener {
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super(7);
        }

        @Override
        void onInterstitialClosed() {
            calls.add("interstitial closed");
        }

        @Override
        void onInterstitialFailed() {
            calls.add("interstitial failed");
        }

        @Override
        void onInterstitialFailedToLoad() {
            calls.add("interstitial failed to load");
        }

        @Override
        public void onRewardedVideoClosed(boolean isFinished) {
            calls.add("rewarded closed " + isFinished);
        }

        @Override
        void onRewardedVideoFailed() {
            calls.add("rewarded failed");
        }

        @Override
        void onRewardedVideoFailedToLoad() {
            calls.add("rewarded failed to load");
        }
    }

    private Activity activity;
    private AdsManager manager;
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() throws Exception {
        Field instance = AdsManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // This field is static, so without this reset it would keep the empty value set by
        // emptyAppKeyInitializesButLoadsNothing.
        AdsManager.appodealAppKey = "test-app-key";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
        manager = AdsManager.getInstance();
        manager.setAdsEventListener(listener);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initialized() {
        manager.init();
        idle();
    }

    @Test
    public void initIsDoneOnlyAfterSdkCallback() {
        manager.setTesting();
        manager.setLogLevelVerbose();
        manager.init();
        // Still false, because the SDK reports init, and loads ads, only when the main looper
        // runs.
        assertFalse(manager.isReadyToShowInterstitial());
        idle();
        assertTrue(manager.isReadyToShowInterstitial());
        assertTrue(manager.isReadyToShowRewardVideo());
        // Load successes have no listener counterpart, so a successful init records nothing.
        assertEquals(List.of(), listener.calls);
    }

    @Test
    public void initWithoutActivityCanBeCalledAgain() {
        // With no activity, init leaves nothing ready, and a second init once the activity is back
        // works normally.
        Cocos2dxHelper.init(null);
        initialized();
        assertFalse(manager.isReadyToShowInterstitial());

        Cocos2dxHelper.init(activity);
        initialized();
        assertTrue(manager.isReadyToShowInterstitial());
    }

    @Test
    public void interstitialIsShownAndClosed() {
        initialized();
        manager.showAdInterstitial();
        // The SDK's shown callback is not forwarded; only the close reaches the listener.
        assertEquals(List.of("interstitial closed"), listener.calls);
    }

    @Test
    public void rewardedVideoIsShownAndClosedFinished() {
        initialized();
        manager.showAdReward();
        // Of the SDK's shown, finished and closed(true) callbacks, only the close is forwarded,
        // carrying true.
        assertEquals(List.of("rewarded closed true"), listener.calls);
    }

    @Test
    public void showBeforeInitFailsAtOnce() {
        // Nothing is loaded before init, so each show fails at once, before returning.
        manager.showAdInterstitial();
        manager.showAdReward();
        assertEquals(List.of("interstitial failed", "rewarded failed"), listener.calls);
        assertFalse(manager.isReadyToShowInterstitial());
        assertFalse(manager.isReadyToShowRewardVideo());
    }

    @Test
    public void emptyAppKeyInitializesButLoadsNothing() {
        // With an empty key, init still completes but both loads fail. The failed-to-load
        // callbacks therefore come first, and then both shows fail.
        AdsManager.appodealAppKey = "";
        initialized();
        assertFalse(manager.isReadyToShowInterstitial());
        manager.showAdInterstitial();
        manager.showAdReward();
        assertEquals(List.of("interstitial failed to load", "rewarded failed to load",
                "interstitial failed", "rewarded failed"), listener.calls);
    }

    @Test
    public void sdkEventsAreForwardedAsMapped() {
        // Calls the SDK callbacks directly. The interstitial load and the rewarded finish forward
        // nothing, and the rewarded close keeps its false flag.
        manager.onInterstitialLoaded(false);
        manager.onInterstitialShowFailed();
        manager.onRewardedVideoFinished(1, "coins");
        manager.onRewardedVideoClosed(false);
        manager.onRewardedVideoShowFailed();
        assertEquals(List.of("interstitial failed", "rewarded closed false", "rewarded failed"), listener.calls);
    }

    @Test
    public void removedListenerHearsNothing() {
        // The listener is removed before init, so neither load results nor show results reach the
        // Recorder.
        manager.removeAdsEventListener();
        initialized();
        manager.showAdInterstitial();
        manager.showAdReward();
        assertEquals(List.of(), listener.calls);
    }
}
