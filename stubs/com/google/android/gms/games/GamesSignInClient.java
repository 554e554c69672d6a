// Stand-in for Play Games' GamesSignInClient: signs in the device's first Google account and
// remembers it in the app's storage.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private static final String ACCOUNT = "account";
    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedInAccount(context) != null));
    }

    /**
     * Picks the first Google account with no UI or network, unlike Play Games, which may show a
     * sign-in screen.
     */
    public Task<AuthenticationResult> signIn() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return PlayGames.failure(CommonStatusCodes.SIGN_IN_REQUIRED, "No Google account on this device");
        }
        PlayGames.store(context, ACCOUNT).edit().putString(ACCOUNT, accounts[0].name).apply();
        return Tasks.forResult(new AuthenticationResult(true));
    }

    static String signedInAccount(Context context) {
        return PlayGames.store(context, ACCOUNT).getString(ACCOUNT, null);
    }
}
