/*
 * Connects a game engine to Google Play Games Services. It reads a JSON config that maps
 * leaderboard and achievement names to their IDs, checks or starts sign-in, then obtains the
 * achievements, leaderboards and snapshots clients and the current player. A single shared
 * instance from getInstance holds all of this state. init must run first, because signin does
 * nothing until init has created the sign-in client; the data, UI, score and player methods each
 * check isSignedIn, which turns true only once the player has been fetched. Results of the
 * asynchronous Play Games tasks reach the registered GooglePlayGamesEventListener; connection
 * status is 1 on success, -1 on a failure after authentication began, and -3 when init finds the
 * user not authenticated.
 */
package NorviRia;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayGamesManager {
    private static final String TAG = "GooglePlayGamesManager";
    /**
     * Request codes passed to startActivityForResult when the achievements and leaderboards
     * screens are launched.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static GooglePlayGamesManager sInstance;

    /**
     * May be null; each callback site checks it first, so events raised while no listener is set
     * are dropped.
     */
    private GooglePlayGamesEventListener mEventListener;

    //Init was called once
    GamesSignInClient gamesSignInClient;

    //Init was called already and user is signed into the game service
    boolean _initializationCompleted = false;
    /**
     * Assigned only in the getCurrentPlayer success path, just before _initializationCompleted
     * becomes true; the three client fields are assigned in onAuthenticationCompleted before that.
     */
    Player player;
    AchievementsClient achievementsClient;
    LeaderboardsClient leaderboardsClient;
    //SnapshotsClient used for load/save snapshots for data persistence
    SnapshotsClient snapshotsClient;

    /**
     * Name-to-ID tables filled by init from the config; lookups by name go through
     * getAchievementId and getLeaderboardId.
     */
    private HashMap<String, String> mAchievementsMap = new HashMap<>();
    private HashMap<String, String> mLeaderboardsMap = new HashMap<>();

    private GooglePlayGamesManager() {
    }

    @NonNull
    private String getAchievementId(String achievementName) {
        // An unknown name throws instead of returning null; submitScore and unlockAchievement
        // catch this and only log it.
        String achievementId = mAchievementsMap.get(achievementName);
        if (achievementId == null) {
            Log.e(TAG, "Achievement ID not found for name: " + achievementName);
            throw new IllegalArgumentException("Achievement ID not found for name: " + achievementName);
        }
        return achievementId;
    }

    public static GooglePlayGamesManager getInstance() {
        if (sInstance == null) {
            sInstance = new GooglePlayGamesManager();
        }
        return sInstance;
    }

    @NonNull
    private String getLeaderboardId(String leaderboardName) {
        String leaderboardId = mLeaderboardsMap.get(leaderboardName);
        if (leaderboardId == null) {
            Log.e(TAG, "Leaderboard ID not found for name: " + leaderboardName);
            throw new IllegalArgumentException("Leaderboard ID not found for name: " + leaderboardName);
        }
        return leaderboardId;
    }

    /**
     * Only logs the status code of an ApiException; any other exception type is ignored here.
     */
    private void handlePlayerTaskException(Exception error) {
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            int statusCode = apiException.getStatusCode();
            Log.e(TAG, "ApiException status code: " + statusCode);
        }
    }

    /**
     * Reports through onGameDataNamesFetched with either the names or an error message, and the
     * other argument null.
     */
    public void fetchGameDataNames() {
        if (!isSignedIn()) {
            Log.w(TAG, "Cannot fetch game data names, user is not authenticated or initialization not completed");
            if(mEventListener != null) {
                mEventListener.onGameDataNamesFetched(null, "User is not authenticated or initialization not completed");
            }
            return;
        }

        // The true argument forces a reload from the server rather than reading cached metadata.
        snapshotsClient.load(true).addOnSuccessListener(task -> {
            SnapshotMetadataBuffer buffer = task.get();
            List<String> dataNames = new ArrayList<>();
            Log.w(TAG, "fetchGameDataNames - items found: " + buffer.getCount());
            for (SnapshotMetadata metadata : buffer) {
                dataNames.add(metadata.getUniqueName());
                Log.w(TAG, "fetchGameDataNames - " + metadata.getUniqueName());
            }
            // The names are copied into the list first, so the buffer can be released before the
            // listener is called.
            buffer.release();
            if(mEventListener != null) {
                String[] dataNamesArray = dataNames.toArray(new String[0]);
                mEventListener.onGameDataNamesFetched(dataNamesArray, null);
            }
            Log.d(TAG, "Fetched game data names successfully");
        }).addOnFailureListener(e -> {
            if(mEventListener != null) {
                mEventListener.onGameDataNamesFetched(null, e.getMessage());
            }
            Log.e(TAG, "Failed to fetch game data names", e);
        });
    }

    public Activity getActivity() {
        // Returns the cocos2d-x activity
        return Cocos2dxHelper.getActivity();
    }

    /**
     * "-" means not signed in; "Player_Not_Initialized" covers a signed-in state with no player
     * object.
     */
    public String getHiResImageUri() {
        if (!isSignedIn()) {
            return "-";
        }

        return player != null ? player.getHiResImageUrl() : "Player_Not_Initialized";
    }

    public String getIconImageUri() {
        if (!isSignedIn()) {
            return "-";
        }

        return player != null ? player.getIconImageUrl() : "Player_Not_Initialized";
    }

    public String getPlayerDisplayName() {
        if (!isSignedIn()) {
            return "-";
        }

        // No null check is made, because the flag that isSignedIn reads is set true only right
        // after player is assigned.
        return player.getDisplayName();
    }

    public String getPlayerId() {
        if (!isSignedIn()) {
            return "-";
        }

        return player.getPlayerId();
    }

    //Reads the leaderboard and achievement config and checks whether the user is already authenticated
    public void init(String configAsJsonString) {
        Log.d(TAG, "Initializing " + TAG);
        // The sign-in client doubles as the "init already ran" marker. It is created only after
        // the config parses, so a parse failure leaves it null and init can be called again.
        if(gamesSignInClient != null) {
            // Already initialized
            return;
        }

        // Map leaderboard and achievement names to their ids
        try {
            JSONObject jsonObject = new JSONObject(configAsJsonString);

            // Expected shape:
            // {"android":{"sdkboxplay":{"leaderboards":[{"id":…,"name":…}],"achievements":[…]}}}.
            // A missing key or a wrong type throws a JSONException, which is logged below and ends
            // init.
            JSONObject sdkboxPlay = jsonObject.getJSONObject("android").getJSONObject("sdkboxplay");

            JSONArray leaderboards = sdkboxPlay.getJSONArray("leaderboards");
            // Each map is cleared and then refilled; if a name repeats, the last entry's ID wins.
            // If achievements fail to parse, the leaderboard map stays filled.
            mLeaderboardsMap.clear();
            for (int i = 0; i < leaderboards.length(); i++) {
                JSONObject leaderboard = leaderboards.getJSONObject(i);
                String id = leaderboard.getString("id");
                String name = leaderboard.getString("name");
                mLeaderboardsMap.put(name, id);
            }

            JSONArray achievements = sdkboxPlay.getJSONArray("achievements");
            mAchievementsMap.clear();
            for (int i = 0; i < achievements.length(); i++) {
                JSONObject achievement = achievements.getJSONObject(i);
                String id = achievement.getString("id");
                String name = achievement.getString("name");
                mAchievementsMap.put(name, id);
            }


        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse config JSON", e);
            return;
        }

        // From here on, further init calls return at once, even if the check below finds the user
        // not authenticated.
        gamesSignInClient = PlayGames.getGamesSignInClient(getActivity());

        // Check if the user is currently authenticated
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            // An authenticated user goes through onAuthenticationCompleted, which checks
            // authentication again. Otherwise -3 is reported and the caller must use signin.
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                // User is authenticated
                Log.d(TAG, "gamesSignInClient - User is authenticated");
                onAuthenticationCompleted();
            } else {
                Log.d(TAG, "User is not authenticated");
                _initializationCompleted = false;
                if(mEventListener != null) {
                    mEventListener.onConnectionStatusChanged(-3);
                }
            }
        });
    }

    public boolean isSignedIn() {
        // Both parts are needed: the client marks that init ran, and the flag marks that the
        // player was fetched.
        return gamesSignInClient != null && _initializationCompleted;
    }

    /**
     * Loads one snapshot by name and reports its bytes, or an error, through onLoadGameData; on
     * error the length is 0 and the data is null.
     */
    public void loadOneGameData(String dataName) {
        if (!isSignedIn()) {
            Log.w(TAG, "Cannot load game data, user is not authenticated or initialization not completed");
            if(mEventListener != null) {
                mEventListener.onLoadGameData(null, 0, "User is not authenticated or initialization not completed");
            }
            return;
        }

        // The true argument creates the snapshot when the name does not exist yet, so an unknown
        // name is not reported as missing.
        snapshotsClient.open(dataName, true).addOnSuccessListener(result -> {
            if (result.isConflict()) {
                Log.e(TAG, "Snapshot conflict detected");
                if(mEventListener != null) {
                    mEventListener.onLoadGameData(null, 0, "Snapshot conflict detected");
                }
                return;
            }

            Snapshot snapshot = result.getData();
            try {
                byte[] data = snapshot.getSnapshotContents().readFully();
                if(mEventListener != null) {
                    mEventListener.onLoadGameData(data, data.length, null);
                }
                Log.d(TAG, "Game data loaded successfully");
            } catch (IOException e) {
                Log.e(TAG, "Failed to read game data", e);
                if(mEventListener != null) {
                    mEventListener.onLoadGameData(null, 0, e.getMessage());
                }
            } finally {
                // Runs after both a successful read and an IOException; a load changes nothing, so
                // the snapshot is discarded rather than committed.
                snapshotsClient.discardAndClose(snapshot);
            }
        }).addOnFailureListener(e -> {
            Log.e(TAG, "Failed to open snapshot", e);
            if(mEventListener != null) {
                mEventListener.onLoadGameData(null, 0, e.getMessage());
            }
        });
    }

    public void removeEventListener() {
        // After this, results of tasks still running are dropped, because each callback site
        // checks for null.
        mEventListener = null;
    }

    /**
     * Unlike loadOneGameData, the not-signed-in case only logs here and the listener hears
     * nothing. The whole data array is written.
     */
    public void saveGameDataBinary(String dataName, byte[] data, int dataLength) {
        if (!isSignedIn()) {
            Log.w(TAG, "Cannot save game data, user is not authenticated or initialization not completed");
            return;
        }

        // Asks the library to settle snapshot conflicts by keeping the most recently modified
        // version.
        snapshotsClient.open(dataName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).addOnSuccessListener(result -> {
            if (result.isConflict()) {
                Log.e(TAG, "Snapshot conflict detected");
                if(mEventListener != null) {
                    mEventListener.onSaveGameData(false, "Snapshot conflict detected");
                }
                return;
            }

            Snapshot snapshot = result.getData();
            snapshot.getSnapshotContents().writeBytes(data);

            // The description stamps the save with the current epoch time in milliseconds.
            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                    .setDescription("Game data saved at " + System.currentTimeMillis())
                    .build();

            // Success is reported only after the commit completes. A failure to open and a failure
            // to commit both report false with the exception message.
            snapshotsClient.commitAndClose(snapshot, metadataChange).addOnSuccessListener(meta -> {
                Log.d(TAG, "Game data saved successfully");
                if(mEventListener != null) {
                    mEventListener.onSaveGameData(true, null);
                }
            }).addOnFailureListener(e -> {
                Log.e(TAG, "Failed to save game data", e);
                if(mEventListener != null) {
                    mEventListener.onSaveGameData(false, e.getMessage());
                }
            });
        }).addOnFailureListener(e -> {
            Log.e(TAG, "Failed to open snapshot", e);
            if(mEventListener != null) {
                mEventListener.onSaveGameData(false, e.getMessage());
            }
        });
    }

    public void setEventListener(GooglePlayGamesEventListener listener) {
        mEventListener = listener;
    }

    public void showAchievements() {
        if (!isSignedIn()) {
            return;
        }

        // The intent from the client is launched on the engine's activity; a failure to get the
        // intent is only logged.
        achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> getActivity().startActivityForResult(intent, RC_ACHIEVEMENT_UI)).addOnFailureListener(e -> Log.e(TAG, "Failed to show achievements", e));
    }

    public void showAllLeaderboards() {
        if (!isSignedIn()) {
            return;
        }

        leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(intent -> getActivity().startActivityForResult(intent, RC_LEADERBOARD_UI)).addOnFailureListener(e -> Log.e(TAG, "Failed to show leaderboards", e));
    }

    /**
     * Does nothing until init has created the client. A failed sign-in is only logged and sends no
     * status to the listener; success runs the same completion path as init.
     */
    public void signin() {
        // Start sign in the user into the google play
        if (gamesSignInClient == null) {
            return;
        }

        gamesSignInClient.signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Login completed
                Log.d(TAG, "signIn() called successfully");
                onAuthenticationCompleted();
            } else {
                //Login failed by some reason
                Log.d(TAG, "signIn() failed");
            }
        });
    }

    /**
     * Shared by init and signin. It gets the three clients, checks authentication again through a
     * new sign-in client, then fetches the current player. Only the player success path sets the
     * flag and reports 1.
     */
    private void onAuthenticationCompleted() {
        try {
            //Retrieve the clients
            achievementsClient = PlayGames.getAchievementsClient(getActivity());
            leaderboardsClient = PlayGames.getLeaderboardsClient(getActivity());
            snapshotsClient = PlayGames.getSnapshotsClient(getActivity());

            PlayGames.getGamesSignInClient(getActivity())
                    .isAuthenticated()
                    .addOnCompleteListener(authTask -> {
                        if (authTask.isSuccessful() && authTask.getResult().isAuthenticated()) {
                            Log.d(TAG, "User is authenticated");

                            //Get player info
                            PlayGames.getPlayersClient(getActivity())
                                    .getCurrentPlayer()
                                    .addOnCompleteListener(playerTask -> {
                                        if (playerTask.isSuccessful()) {
                                            player = playerTask.getResult();
                                            _initializationCompleted = true;
                                            Log.d(TAG, "Player authentication and initialization completed successfully.");
                                            if(mEventListener != null) {
                                                // 1 reports full success; every failure below
                                                // clears the flag and reports -1 once.
                                                mEventListener.onConnectionStatusChanged(1);
                                            }
                                        } else {
                                            Exception error = playerTask.getException();
                                            Log.e(TAG, "Failed to retrieve player information", error);
                                            _initializationCompleted = false;
                                            if(mEventListener != null) {
                                                mEventListener.onConnectionStatusChanged(-1);
                                            }
                                            if(error != null) {
                                                handlePlayerTaskException(error);
                                            }
                                        }
                                    })
                                    .addOnFailureListener(playerError -> {
                                        // Play Games also runs this listener when the task fails,
                                        // after the complete listener above has already reported
                                        // -1, so this one only logs and clears the flag.
                                        Log.e(TAG, "Failed to retrieve player information", playerError);
                                        _initializationCompleted = false;
                                    });
                        } else {
                            Log.e(TAG, "User is not authenticated");
                            _initializationCompleted = false;
                            if(mEventListener != null) {
                                mEventListener.onConnectionStatusChanged(-1);
                            }
                        }
                    })
                    .addOnFailureListener(authError -> {
                        // Runs for the same failed task as the complete listener's else branch,
                        // which already reported -1; here the failure is only logged and the flag
                        // cleared.
                        Log.e(TAG, "Failed to check authentication", authError);
                        _initializationCompleted = false;
                    });
        } catch (Exception e) {
            Log.e(TAG, "Exception during authentication completion", e);
            _initializationCompleted = false;
            if(mEventListener != null) {
                mEventListener.onConnectionStatusChanged(-1);
            }
        }
    }

    /**
     * The name is looked up in the config map. An unknown name is logged, not thrown, and the
     * submit gives no callback.
     */
    public void submitScore(String leaderboardName, int score) {
        if (!isSignedIn()) {
            return;
        }

        try {
            String leaderboardId = getLeaderboardId(leaderboardName);
            leaderboardsClient.submitScore(leaderboardId, score);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error submitting score: " + e.getMessage());
        }
    }

    /**
     * As with submitScore, the name goes through the config map, and an unknown name is only
     * logged.
     */
    public void unlockAchievement(String achievementName) {
        if (!isSignedIn()) {
            return;
        }

        try {
            String achievementId = getAchievementId(achievementName);
            achievementsClient.unlock(achievementId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error unlocking achievement: " + e.getMessage());
        }
    }
}
