// Stand-in for Google Play Games (Games): no Play services here; scores and achievements are only logged.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.f;

/**
 * Each method ignores its client argument, so a null or unconnected client works here, unlike Play
 * Games, which needs a connected client.
 */
public final class Games {
    private static final String TAG = "Games";

    public static final class Leaderboards {
        public static void submitScore(f client, String leaderboardId, long score) {
            Log.i(TAG, "submitScore " + leaderboardId + " " + score);
        }

        public static Intent getAllLeaderboardsIntent(f client) {
            Log.i(TAG, "getAllLeaderboardsIntent");
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }

    public static final class Achievements {
        public static void unlock(f client, String achievementId) {
            Log.i(TAG, "unlock " + achievementId);
        }
    }
}
