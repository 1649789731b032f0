// Stand-in for Play Games Services (not served): the player's sign-in, unlocked achievements, achievement steps and leaderboard scores, kept in memory.
package com.google.android.gms.games;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The entry point for the Play Games clients. The player's state is this process's memory.
 */
public final class PlayGames {
    static boolean signedIn;
    static final Set<String> unlocked = new HashSet<>();
    static final Map<String, Integer> steps = new HashMap<>();
    static final Map<String, Long> scores = new HashMap<>();

    private PlayGames() {
    }

    /**
     * The activity argument is ignored, and each call gives a new client over this class's shared
     * static state.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static synchronized boolean isSignedIn() {
        return signedIn;
    }

    public static synchronized Set<String> unlockedAchievements() {
        return new HashSet<>(unlocked);
    }

    /** The steps an incremental achievement has reached, 0 when none were made. */
    public static synchronized int achievementSteps(String achievementId) {
        return steps.getOrDefault(achievementId, 0);
    }

    /** The player's best score on a leaderboard, or null when none was submitted. */
    public static synchronized Long bestScore(String leaderboardId) {
        return scores.get(leaderboardId);
    }

    /** Signed out, with nothing unlocked, stepped or scored. */
    public static synchronized void reset() {
        signedIn = false;
        unlocked.clear();
        steps.clear();
        scores.clear();
    }
}
