/*
 * parse fills this from the engine's JSON, and toEntity turns it into the SDK's AchievementEntity.
 * Every field is copied one for one, except type, which becomes text.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;
import com.renlara.sdk.overseas.entity.AchievementEntity;

/**
 * An achievement or leaderboard action as the engine's JSON gives it: the type (1 achievements
 * screen, 2 unlock, 3 increment, 4 leaderboards screen, 5 submit score), the achievement or
 * leaderboard id and the type's value.
 */
public class AchievementParams {
    private int type;
    private String achievementId;
    private String achievementScore;
    private String achievementStep;
    private String achievementFinishPercent;

    /**
     * Returns whatever JsonUtils.fromJson makes of data; the private fields are filled only this
     * way.
     */
    public static AchievementParams parse(String data) {
        return JsonUtils.fromJson(data, AchievementParams.class);
    }

    public int getType() {
        return type;
    }

    public AchievementEntity toEntity() {
        AchievementEntity entity = new AchievementEntity();
        // The entity takes the type as text, so type 3 becomes "3".
        entity.type = String.valueOf(type);
        entity.achievementId = achievementId;
        entity.achievementScore = achievementScore;
        entity.achievementStep = achievementStep;
        entity.achievementFinishPercent = achievementFinishPercent;
        return entity;
    }
}
