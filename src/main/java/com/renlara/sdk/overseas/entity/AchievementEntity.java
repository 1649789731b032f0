/*
 * Carries one achievement or leaderboard request; every value, even scores, steps and percentages,
 * is held as a string.
 */
package com.renlara.sdk.overseas.entity;

/**
 * An achievement or leaderboard action: its type ("1" achievements screen, "2" unlock, "3"
 * increment, "4" leaderboards screen, "5" submit score) and the values that type reads.
 */
public class AchievementEntity {
    public String type;
    public String achievementId;
    public String achievementScore;
    public String achievementStep;
    public String achievementFinishPercent;
}
