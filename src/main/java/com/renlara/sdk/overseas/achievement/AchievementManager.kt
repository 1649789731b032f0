/*
 * Declares the two entry points of store rating and achievements, and both answer through their
 * own callbacks instead of return values. The achievement call takes a nullable AchievementEntity
 * whose type selects the action.
 */
package com.renlara.sdk.overseas.achievement

import android.app.Activity
import com.renlara.sdk.overseas.callback.AchievementCallback
import com.renlara.sdk.overseas.callback.OpenEvaluationCallback
import com.renlara.sdk.overseas.entity.AchievementEntity

/**
 * 成就与评价模块: the store rating and Play Games achievements and leaderboards.
 */
interface AchievementManager {

    fun openEvaluationSystem(activity: Activity, str: String, openEvaluationCallback: OpenEvaluationCallback)

    fun openAchievementSystem(activity: Activity, entity: AchievementEntity?, callback: AchievementCallback)
}
