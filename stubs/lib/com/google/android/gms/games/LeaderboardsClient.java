// Stand-in for Play Games Services (not served): each leaderboard keeps the player's best score in memory; the leaderboards screen is a plain intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (PlayGames.class) {
            // Keeps the highest score, while a Play Games leaderboard may rank lower scores as
            // better.
            PlayGames.scores.merge(leaderboardId, score, Math::max);
        }
    }
}
