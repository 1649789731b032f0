package com.renlara.sdk.overseas.callback

import com.renlara.sdk.common.callback.ResultCallback

/**
 * The outcome of an achievement or leaderboard action: code 0, or an error code and message.
 */
interface AchievementCallback : ResultCallback<Void>
