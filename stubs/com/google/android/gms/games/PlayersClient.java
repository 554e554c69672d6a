// Stand-in for Play Games' PlayersClient: the current player is the signed-in account.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        String account = GamesSignInClient.signedInAccount(context);
        if (account == null) {
            return PlayGames.failure(CommonStatusCodes.SIGN_IN_REQUIRED, "No player is signed in");
        }
        // The task is already complete here, unlike Play Games, which loads the player
        // asynchronously.
        return Tasks.forResult(new Player(account));
    }
}
