// Stand-in for Play Games' Player: name and id come from the signed-in account, the image URLs from
// the id.
package com.google.android.gms.games;

public class Player {
    private final String displayName;
    private final String playerId;

    Player(String accountName) {
        displayName = accountName.split("@")[0];
        // Derived from the account name's hash, unlike Play Games' service-issued id.
        playerId = "g" + Integer.toUnsignedString(accountName.hashCode());
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getIconImageUrl() {
        return "content://com.google.android.gms.games/images/" + playerId + "/icon";
    }

    public String getHiResImageUrl() {
        return "content://com.google.android.gms.games/images/" + playerId + "/hires";
    }
}
