/*
 * Runs one session of both managers in the order the game would. On the Play Games side it covers
 * init, sign-in, player info, a score and an achievement (seen through the screens they open) and
 * a save round trip. It then initializes ads and shows one of each. Each asynchronous step is
 * followed by idle() so its callback prints before the next step. Nothing is asserted; the printed
 * lines are the result.
 */
package ads;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import NorviRia.GooglePlayGamesEventListener;
import NorviRia.GooglePlayGamesManager;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start: does the game's C++ side's part under Robolectric and prints what each call gives and
 * what each listener callback receives. Not named like a test; run it with
 * {@code mvn -q test -Dtest=GameStart}. It sits in package ads because AdsEventListener's callbacks
 * are package-private.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Same name-to-id mapping as GooglePlayGamesManagerTest, so high_score and first_goal reach
     * CgkLB1 and CgkACH1.
     */
    private static final String CONFIG = "{\"android\":{\"sdkboxplay\":{"
            + "\"leaderboards\":[{\"id\":\"CgkLB1\",\"name\":\"high_score\"}],"
            + "\"achievements\":[{\"id\":\"CgkACH1\",\"name\":\"first_goal\"}]}}}";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    /**
     * Idles so a screen started through the main looper is recorded, then prints its action,
     * extras and request code. A screen must already have been started.
     */
    private static void printScreen(Activity activity) {
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        print("started " + screen.intent.getAction() + " " + screen.intent.getExtras() + " for result " + screen.requestCode);
    }

    @Test
    public void start() {
        // The engine's activity hands itself over; the device has a Google account.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
        // Without a com.google account, sign-in would fail and the later game-services calls would
        // be refused.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player.one@gmail.com", "com.google"));

        GooglePlayGamesManager games = GooglePlayGamesManager.getInstance();
        games.setEventListener(new GooglePlayGamesEventListener(1) {
            @Override
            public void onConnectionStatusChanged(int connectionStatus) {
                print("onConnectionStatusChanged(" + connectionStatus + ")");
            }

            @Override
            public void onGameDataNamesFetched(String[] dataNames, String exception) {
                print("onGameDataNamesFetched(" + Arrays.toString(dataNames) + ", " + exception + ")");
            }

            @Override
            public void onLoadGameData(byte[] data, int length, String exception) {
                print("onLoadGameData(" + Arrays.toString(data) + ", " + length + ", " + exception + ")");
            }

            @Override
            public void onSaveGameData(boolean success, String error) {
                print("onSaveGameData(" + success + ", " + error + ")");
            }
        });
        print("init");
        games.init(CONFIG);
        idle();
        print("signin");
        games.signin();
        idle();
        // Read after the idle, once sign-in has finished; before sign-in these getters return "-".
        print("isSignedIn " + games.isSignedIn() + ", name " + games.getPlayerDisplayName() + ", id " + games.getPlayerId());
        print("icon " + games.getIconImageUri() + ", hi-res " + games.getHiResImageUri());
        // These two calls print nothing; their effect shows in the extras of the two screens
        // printed next.
        games.submitScore("high_score", 1200);
        games.unlockAchievement("first_goal");
        games.showAchievements();
        printScreen(activity);
        games.showAllLeaderboards();
        printScreen(activity);
        byte[] save = {4, 2, 0, 7};
        print("saveGameDataBinary slot1 " + Arrays.toString(save));
        games.saveGameDataBinary("slot1", save, save.length);
        idle();
        // The load prints the four saved bytes back, and the fetch then lists slot1.
        games.loadOneGameData("slot1");
        idle();
        games.fetchGameDataNames();
        idle();

        AdsManager ads = AdsManager.getInstance();
        ads.setAdsEventListener(new AdsEventListener(2) {
            @Override
            void onInterstitialClosed() {
                print("onInterstitialClosed()");
            }

            @Override
            void onInterstitialFailed() {
                print("onInterstitialFailed()");
            }

            @Override
            void onInterstitialFailedToLoad() {
                print("onInterstitialFailedToLoad()");
            }

            @Override
            public void onRewardedVideoClosed(boolean isFinished) {
                print("onRewardedVideoClosed(" + isFinished + ")");
            }

            @Override
            void onRewardedVideoFailed() {
                print("onRewardedVideoFailed()");
            }

            @Override
            void onRewardedVideoFailedToLoad() {
                print("onRewardedVideoFailedToLoad()");
            }
        });
        // Set before init; an empty key makes both loads fail, as AdsManagerTest shows.
        AdsManager.appodealAppKey = "example-app-key";
        ads.setTesting();
        ads.setLogLevelVerbose();
        ads.init();
        // This idle runs the SDK's init and the first loads, so both readiness checks print true.
        idle();
        print("isReadyToShowInterstitial " + ads.isReadyToShowInterstitial());
        // Shows run their callbacks at once, so their lines print without another idle.
        ads.showAdInterstitial();
        print("isReadyToShowRewardVideo " + ads.isReadyToShowRewardVideo());
        ads.showAdReward();
    }
}
