// Stand-in for Play Games Services (not served): unlocks and increments kept in memory; the achievements screen is a plain intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public Task<Intent> getAchievementsIntent() {
        // A bare action intent, where Play Games returns one that opens its achievements screen.
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void unlock(String id) {
        synchronized (PlayGames.class) {
            PlayGames.unlocked.add(id);
        }
    }

    public void increment(String id, int numSteps) {
        synchronized (PlayGames.class) {
            PlayGames.steps.merge(id, numSteps, Integer::sum);
        }
    }
}
