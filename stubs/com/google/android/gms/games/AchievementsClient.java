// Stand-in for Play Games' AchievementsClient: keeps the unlocked ids; the screen's intent carries
// them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.TreeSet;

public class AchievementsClient {
    private final SharedPreferences unlocked;

    AchievementsClient(Context context) {
        unlocked = PlayGames.store(context, "achievements");
    }

    public void unlock(String achievementId) {
        unlocked.edit().putBoolean(achievementId, true).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        String[] ids = new TreeSet<>(unlocked.getAll().keySet()).toArray(new String[0]);
        // Play Games' intent shows its own screen; this one only carries sorted unlocked ids.
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putExtra("unlocked", ids));
    }
}
