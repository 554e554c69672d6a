/*
 * Tests the Play Games bridge that the game's C++ side calls, running under Robolectric and
 * checking its callbacks and the screens it opens. Before each test, setUp clears the singleton by
 * reflection, builds a new activity and registers a Recorder. The Recorder turns each callback
 * into a string, so one list comparison checks both order and arguments. Callbacks and screens
 * arrive through the main looper, so tests call idle() before asserting. The Play Games clients
 * keep state in the app's SharedPreferences, and a second setUp inside one test does not clear
 * them.
 */
package NorviRia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesManagerTest {
    /**
     * Maps the names the tests use to ids: high_score to CgkLB1 and first_goal to CgkACH1.
     * Submitting by name can then be checked by id in the screens' extras.
     */
    private static final String CONFIG = "{\"android\":{\"sdkboxplay\":{"
            + "\"leaderboards\":[{\"id\":\"CgkLB1\",\"name\":\"high_score\"}],"
            + "\"achievements\":[{\"id\":\"CgkACH1\",\"name\":\"first_goal\"}]}}}";
    /**
     * Error text the load and name-fetch callbacks are expected to carry when called before
     * sign-in.
     */
    private static final String NOT_SIGNED_IN = "User is not authenticated or initialization not completed";

    /** Records the callbacks that the game's C++ side would receive. */
    static class Recorder extends GooglePlayGamesEventListener {
        /**
         * Entries look like "load [7, 8, 9] 3 null". A null array or error prints as "null", so a
         * refused load reads "load null 0 " followed by the error.
         */
        final List<String> calls = new ArrayList<>();

        Recorder() {
            super(42);
        }

        @Override
        public void onConnectionStatusChanged(int connectionStatus) {
            calls.add("status " + connectionStatus);
        }

        @Override
        public void onGameDataNamesFetched(String[] dataNames, String exception) {
            calls.add("names " + Arrays.toString(dataNames) + " " + exception);
        }

        @Override
        public void onLoadGameData(byte[] data, int length, String exception) {
            calls.add("load " + Arrays.toString(data) + " " + length + " " + exception);
        }

        @Override
        public void onSaveGameData(boolean success, String error) {
            calls.add("save " + success + " " + error);
        }
    }

    private Activity activity;
    private GooglePlayGamesManager manager;
    /**
     * There is one Recorder per test, so a second setUp in the same test re-registers it and its
     * calls keep accumulating.
     */
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Without this reset, getInstance would return the instance from an earlier test, still
        // holding that test's listener.
        Field instance = GooglePlayGamesManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the new activity with the engine helper before the manager is fetched, so the
        // screens it opens start on this activity, where nextScreen looks for them.
        Cocos2dxHelper.init(activity);
        manager = GooglePlayGamesManager.getInstance();
        manager.setEventListener(listener);
    }

    /**
     * Robolectric runs posted main-looper tasks only when idled, so callbacks and started screens
     * appear only after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addGoogleAccount() {
        // Sign-in looks only at accounts of type com.google and fails when there is none.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("ana.silva@gmail.com", "com.google"));
    }

    private void signIn() {
        addGoogleAccount();
        manager.init(CONFIG);
        idle();
        manager.signin();
        idle();
        // Clearing here leaves each test's list holding only the callbacks its own steps caused.
        listener.calls.clear();
    }

    private IntentForResult nextScreen() {
        idle();
        // Returns null when no screen was started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void initReportsNotSignedInAndLaterResumesSignedInPlayer() throws Exception {
        addGoogleAccount();
        manager.init(CONFIG);
        idle();
        // Init with an account present but no earlier sign-in gives exactly one status -3.
        assertEquals(List.of("status -3"), listener.calls);
        manager.signin();
        idle();

        // The game starts again: the service remembers the player.
        setUp();
        manager.init(CONFIG);
        idle();
        assertEquals(List.of("status -3", "status 1", "status 1"), listener.calls);
        assertTrue(manager.isSignedIn());
    }

    @Test
    public void badConfigIsLoggedAndLeavesInitCallableAgain() {
        addGoogleAccount();
        // A config without the sdkboxplay section gives no callback, even after signin. The next
        // init with a good config still reports as a first init would.
        manager.init("{\"android\":{}}");
        manager.signin();
        idle();
        assertEquals(List.of(), listener.calls);

        manager.init(CONFIG);
        idle();
        assertEquals(List.of("status -3"), listener.calls);
    }

    @Test
    public void signinWithGoogleAccountReportsConnected() {
        addGoogleAccount();
        manager.init(CONFIG);
        manager.signin();
        idle();
        // Only the last status is checked, because there is no idle between init and signin and
        // the list also holds init's status.
        assertEquals("status 1", listener.calls.get(listener.calls.size() - 1));
        assertTrue(manager.isSignedIn());
    }

    @Test
    public void signinWithoutGoogleAccountIsOnlyLogged() {
        manager.init(CONFIG);
        idle();
        manager.signin();
        idle();
        // Without a Google account, sign-in fails without any callback, so only init's status -3
        // is recorded.
        assertEquals(List.of("status -3"), listener.calls);
        assertFalse(manager.isSignedIn());
    }

    @Test
    public void playerInfoComesFromAccountOnceSignedIn() {
        assertEquals("-", manager.getPlayerDisplayName());
        assertEquals("-", manager.getPlayerId());
        assertEquals("-", manager.getIconImageUri());
        assertEquals("-", manager.getHiResImageUri());

        signIn();
        // The display name is the account name up to the @, and both image URIs embed the player
        // id.
        assertEquals("ana.silva", manager.getPlayerDisplayName());
        String id = manager.getPlayerId();
        assertFalse(id.equals("-"));
        assertTrue(manager.getIconImageUri().contains(id));
        assertTrue(manager.getHiResImageUri().contains(id));
    }

    @Test
    public void submittedScoreShowsOnLeaderboardsScreen() {
        signIn();
        manager.submitScore("high_score", 1200);
        // 900 is below the stored 1200, so the best score stays 1200.
        manager.submitScore("high_score", 900);
        manager.showAllLeaderboards();
        IntentForResult screen = nextScreen();
        assertEquals(9004, screen.requestCode);
        assertEquals(1200, screen.intent.getBundleExtra("bestScores").getLong("CgkLB1"));
    }

    @Test
    public void unlockedAchievementShowsOnAchievementsScreen() {
        signIn();
        manager.unlockAchievement("first_goal");
        manager.showAchievements();
        IntentForResult screen = nextScreen();
        assertEquals(9003, screen.requestCode);
        assertArrayEquals(new String[] {"CgkACH1"}, screen.intent.getStringArrayExtra("unlocked"));
    }

    @Test
    public void unknownNamesReachNothing() {
        signIn();
        // Names missing from the config map to no id, so nothing is stored. Both screens still
        // open, with an empty bundle and an empty array.
        manager.submitScore("no_such_board", 5);
        manager.unlockAchievement("no_such_achievement");
        manager.showAllLeaderboards();
        assertTrue(nextScreen().intent.getBundleExtra("bestScores").isEmpty());
        manager.showAchievements();
        assertEquals(0, nextScreen().intent.getStringArrayExtra("unlocked").length);
    }

    @Test
    public void callsBeforeSigninAreRefused() {
        manager.init(CONFIG);
        idle();
        listener.calls.clear();
        // Before sign-in, the score, achievement, screen and save calls produce nothing, not even
        // a save callback. Only load and name fetch report, in call order, each with the
        // NOT_SIGNED_IN text.
        manager.submitScore("high_score", 5);
        manager.unlockAchievement("first_goal");
        manager.showAchievements();
        manager.showAllLeaderboards();
        manager.saveGameDataBinary("slot1", new byte[] {1}, 1);
        manager.loadOneGameData("slot1");
        manager.fetchGameDataNames();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of("load null 0 " + NOT_SIGNED_IN, "names null " + NOT_SIGNED_IN), listener.calls);
    }

    @Test
    public void savedGameDataLoadsBack() {
        signIn();
        manager.saveGameDataBinary("slot1", new byte[] {7, 8, 9}, 3);
        idle();
        manager.loadOneGameData("slot1");
        idle();
        // A second load gives the same bytes, so loading leaves the save in place.
        manager.loadOneGameData("slot1");
        idle();
        assertEquals(List.of("save true null", "load [7, 8, 9] 3 null", "load [7, 8, 9] 3 null"), listener.calls);
    }

    @Test
    public void fetchGameDataNamesListsSaves() {
        signIn();
        manager.saveGameDataBinary("slot2", new byte[] {1}, 1);
        manager.saveGameDataBinary("slot1", new byte[] {2}, 1);
        idle();
        manager.fetchGameDataNames();
        idle();
        // The slots were saved out of order, yet the names come back sorted. Index 2 is the fetch
        // callback, after the two save callbacks.
        assertEquals("names [slot1, slot2] null", listener.calls.get(2));
    }

    @Test
    public void refusedNameReportsError() {
        signIn();
        // A name with a space is refused. The save reports false and the load gives null data of
        // length 0, each with a non-null error whose wording the test leaves open.
        manager.saveGameDataBinary("no spaces", new byte[] {1}, 1);
        manager.loadOneGameData("no spaces");
        idle();
        assertEquals(2, listener.calls.size());
        assertTrue(listener.calls.get(0).matches("save false .+") && !listener.calls.get(0).endsWith("null"));
        assertTrue(listener.calls.get(1).matches("load null 0 .+") && !listener.calls.get(1).endsWith("null"));
    }

    @Test
    public void removedListenerHearsNothing() {
        // The listener is removed before init, so none of the following calls reach the Recorder.
        manager.removeEventListener();
        addGoogleAccount();
        manager.init(CONFIG);
        idle();
        manager.signin();
        idle();
        manager.loadOneGameData("slot1");
        manager.fetchGameDataNames();
        idle();
        assertEquals(List.of(), listener.calls);
    }
}
