// Stand-in for Play Games' LeaderboardsClient: keeps the best score per leaderboard id; the screen's
// intent carries them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class LeaderboardsClient {
    private final SharedPreferences bestScores;

    LeaderboardsClient(Context context) {
        bestScores = PlayGames.store(context, "leaderboards");
    }

    public void submitScore(String leaderboardId, long score) {
        // Always keeps the higher score, whereas a Play Games leaderboard can be set to rank lower
        // scores first.
        if (score > bestScores.getLong(leaderboardId, Long.MIN_VALUE)) {
            bestScores.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Bundle scores = new Bundle();
        for (Map.Entry<String, ?> entry : bestScores.getAll().entrySet()) {
            scores.putLong(entry.getKey(), (Long) entry.getValue());
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("bestScores", scores));
    }
}
