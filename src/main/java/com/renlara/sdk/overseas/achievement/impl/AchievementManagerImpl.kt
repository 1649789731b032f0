/*
 * Drives Google Play Games achievements and leaderboards, plus a store-page or in-app rating, for
 * the SDK. openAchievementSystem first checks Play Games sign-in and signs in when needed. It then
 * dispatches on the entity's type to helpers that show, unlock or increment achievements, show
 * leaderboards, or submit scores. AchievementCallback hears only failures: 203 for bad input, 204
 * for a failed achievements screen, or the sign-in failure code. Successful operations report
 * nothing. openEvaluationSystem parses a JSON string and routes to either the Play store page or
 * the Play in-app review flow.
 */
package com.renlara.sdk.overseas.achievement.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.android.gms.games.AuthenticationResult
import com.google.android.gms.games.PlayGames
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import com.renlara.sdk.common.callback.InnerCallback
import com.renlara.sdk.common.callback.Result
import com.renlara.sdk.common.util.LogUtils
import com.renlara.sdk.overseas.achievement.AchievementManager
import com.renlara.sdk.overseas.callback.AchievementCallback
import com.renlara.sdk.overseas.callback.OpenEvaluationCallback
import com.renlara.sdk.overseas.entity.AchievementEntity

import org.json.JSONException
import org.json.JSONObject

object AchievementManagerImpl : AchievementManager {

    /**
     * These are the values of AchievementEntity.type; TYPE_SHOW is also the JSON type that selects
     * the store page in openEvaluationSystem.
     */
    private const val TYPE_SHOW = "1"
    private const val TYPE_COMMIT = "2"
    private const val TYPE_COMMIT_CONTINUITY = "3"
    private const val TYPE_SHOW_LEADERBOARD = "4"
    private const val TYPE_SUBMIT_SCORE = "5" // 提交排行版分数

    /**
     * Type "1" opens the store page and any other type starts in-app review. A malformed string,
     * one without "type", or a store page that no app can open reports -1.
     */
    override fun openEvaluationSystem(activity: Activity, str: String, openEvaluationCallback: OpenEvaluationCallback) {
        try {
            val jsonObject = JSONObject(str)
            val type = jsonObject.getString("type")
            if (TYPE_SHOW == type) {
                openEvaluation(activity, openEvaluationCallback)
            } else {
                // Any type other than "1", including an empty string, goes to in-app review.
                inAppReview(activity, openEvaluationCallback)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            openEvaluationCallback.onComplete(Result(-1))
        }
    }

    private fun openEvaluation(activity: Activity, openEvaluationCallback: OpenEvaluationCallback?) {
        val intent = Intent(Intent.ACTION_VIEW) // 直接跳转到应用的 Google Play 页面
        // The market scheme targets the Play Store listing for this app's own package name.
        val uri: Uri = Uri.parse("market://details?id=" + activity.packageName)
        intent.data = uri
        // Success is reported only when an app can handle the market link, and it is reported
        // before that page is started. Without such an app the result is -1.
        if (intent.resolveActivity(activity.packageManager) != null) {
            openEvaluationCallback?.onComplete(Result(0))
            activity.startActivity(intent)
        } else {
            openEvaluationCallback?.onComplete(Result(-1))
        }
    }

    private fun inAppReview(activity: Activity, openEvaluationCallback: OpenEvaluationCallback) {
        val manager = ReviewManagerFactory.create(activity)
        // Review info has to be requested first, because launchReviewFlow needs the ReviewInfo
        // this task returns.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow: Task<Void?> = manager.launchReviewFlow(activity, reviewInfo)
                // This listener fires whether the launch succeeds or fails, so 0 is reported
                // either way.
                flow.addOnCompleteListener { _ ->
                    // 显示评价后的回调，当前仅返回评价结束
                    openEvaluationCallback.onComplete(Result(0))
                }
            } else {
                // There was some problem, continue regardless of the result.
                LogUtils.e(task.toString())
                openEvaluationCallback.onComplete(Result(-1))
            }
        }
    }

    override fun openAchievementSystem(activity: Activity, entity: AchievementEntity?, callback: AchievementCallback) {
        if (entity == null) {
            // 203 marks invalid input throughout this object; nothing else runs for a null entity.
            dispatchResult(callback, 203, "openAchievementSystem param is null")
            return
        }

        val authCallback = object : InnerCallback<Void> {
            override fun onSucceed(result: Void?) {
                openAchievementSystemInternal(activity, entity, callback)
            }

            // The code and message from isAuthenticated are dropped here; only the outcome of the
            // sign-in decides what happens next.
            override fun onFailed(code: Int, msg: String?) {
                // 未登录时先登录，登录成功后再继续
                login(activity, object : InnerCallback<Void> {
                    override fun onSucceed(result: Void?) {
                        openAchievementSystemInternal(activity, entity, callback)
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        // A failed sign-in passes its own code (202 from login) and its message on
                        // to the caller.
                        dispatchResult(callback, code, msg)
                    }
                })
            }
        }
        // The chain is asynchronous: the callbacks arrive from Play Games task listeners after
        // this method has returned.
        isAuthenticated(activity, authCallback)
    }

    private fun dispatchResult(callback: AchievementCallback?, code: Int, message: String?) {
        // With a null callback this does nothing, so the result is dropped silently.
        callback ?: return
        callback.onComplete(Result(code, message))
    }

    private fun openAchievementSystemInternal(activity: Activity, achievementEntity: AchievementEntity, callback: AchievementCallback) {
        // An unrecognised type does nothing and never calls back.
        when (achievementEntity.type) {
            TYPE_SHOW -> show(activity, callback)
            TYPE_COMMIT -> commit(activity, achievementEntity, callback)
            TYPE_COMMIT_CONTINUITY -> commitContinuity(activity, achievementEntity, callback)
            // Leaderboard display and score submission take no callback, so their outcome is never
            // reported.
            TYPE_SHOW_LEADERBOARD -> showLeaderBoard(activity)
            TYPE_SUBMIT_SCORE -> submitScore(activity, achievementEntity)
            else -> {
            }
        }
    }

    private fun submitScore(activity: Activity, achievementEntity: AchievementEntity) {
        val achievementId = achievementEntity.achievementId
        // A missing id or score returns silently here, unlike the 203 results from commit.
        if (TextUtils.isEmpty(achievementId)) return

        val achievementScore = achievementEntity.achievementScore
        if (TextUtils.isEmpty(achievementScore)) return

        // An unparsable score becomes 0 instead of being rejected; for example, "12.5" submits a
        // score of 0.
        val score = parseLong(achievementScore)
        PlayGames.getLeaderboardsClient(activity).submitScore(achievementId, score)
    }

    /**
     * 展示排行版
     */
    private fun showLeaderBoard(activity: Activity) {
        val allLeaderboardsIntent = PlayGames.getLeaderboardsClient(activity).allLeaderboardsIntent
        // Only success is handled; if the intent task fails, nothing is shown and nothing is
        // reported.
        allLeaderboardsIntent.addOnSuccessListener { intent ->
            activity.startActivityForResult(intent, RC_LEADERBOARD_UI)
        }
    }

    /**
     * 递增型成就提交
     */
    private fun commitContinuity(activity: Activity, achievementEntity: AchievementEntity, callback: AchievementCallback) {
        // For example, step "3" increments the achievement by 3, while "0" or "-2" is rejected.
        val step = achievementEntity.achievementStep
        if (TextUtils.isEmpty(step)) {
            dispatchResult(callback, 203, "step cannot be null")
            return
        }

        // A step that does not parse (-1000) or is not positive is rejected with 203 too.
        if (parseInt(step) <= 0) {
            dispatchResult(callback, 203, "step should be a positive number")
            return
        }

        // No result from the increment is awaited or reported.
        PlayGames.getAchievementsClient(activity).increment(achievementEntity.achievementId, parseInt(step))
    }

    /**
     * A value that does not parse becomes -1000, so it fails commit's 100 check and
     * commitContinuity's step check and is rejected.
     */
    private fun parseInt(value: String): Int {
        return try {
            value.toInt()
        } catch (e: Throwable) {
            -1000
        }
    }

    /**
     * Falls back to 0L rather than a rejecting sentinel, so submitScore still sends a score for
     * bad input.
     */
    private fun parseLong(score: String): Long {
        return try {
            score.toLong()
        } catch (e: Throwable) {
            0L
        }
    }

    private fun commit(activity: Activity, achievementEntity: AchievementEntity, callback: AchievementCallback) {
        // The checks run in order (empty percent, empty id, then the value), and only the first
        // failure is reported.
        val finishPercent = achievementEntity.achievementFinishPercent
        if (TextUtils.isEmpty(finishPercent)) {
            dispatchResult(callback, 203, "finishPercent cannot be null")
            return
        }
        if (TextUtils.isEmpty(achievementEntity.achievementId)) {
            dispatchResult(callback, 203, "achievementId cannot be null")
            return
        }
        // Any value of 100 or more unlocks the achievement, for example "100" or "150", while "99"
        // is rejected.
        if (parseInt(finishPercent) < 100) {
            dispatchResult(callback, 203, "finishPercent value should equals 100 when you commit")
            return
        }
        // The percent only acts as a gate and is not sent to Play Games; the unlock result is not
        // observed.
        PlayGames.getAchievementsClient(activity).unlock(achievementEntity.achievementId)
    }

    private fun show(activity: Activity, callback: AchievementCallback) {
        val achievementsIntent = PlayGames.getAchievementsClient(activity).achievementsIntent
        achievementsIntent.addOnSuccessListener { intent ->
            activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI)
        }.addOnFailureListener { e ->
            e.printStackTrace()
            LogUtils.e("show Achievement fail, " + e.message)
            // A failure to fetch the achievements intent reports 204 with the exception message.
            dispatchResult(callback, 204, e.message)
        }
    }

    private fun isAuthenticated(activity: Activity, callback: InnerCallback<Void>) {
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        // A failed check counts as not signed in, just like a successful check that reports the
        // player as unauthenticated.
        gamesSignInClient.isAuthenticated.addOnCompleteListener { isAuthenticatedTask ->
            val isAuthenticated = isAuthenticatedTask.isSuccessful && isAuthenticatedTask.result.isAuthenticated

            if (isAuthenticated) {
                callback.onSucceed(null)
                // Continue with Play Games Services
                LogUtils.d("Achievement is Authenticated")
            } else {
                // 未登录，请先登录再使用成就界面
                LogUtils.d("Achievement is not Authenticated, need login")
                // 201 only reaches the auth callback in openAchievementSystem, which responds by
                // trying login.
                callback.onFailed(201, "need login")
            }
        }
    }

    /**
     * This is the public entry for Play Games sign-in; success needs a successful task whose
     * non-null result reports the player as authenticated.
     */
    fun login(activity: Activity, callback: InnerCallback<Void>) {
        val gamesSignInClient = PlayGames.getGamesSignInClient(activity)
        gamesSignInClient.signIn().addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                val authenticationResult: AuthenticationResult = task.result!!
                if (authenticationResult.isAuthenticated) {
                    LogUtils.d("Achievement login succeed")
                    // Continue with Play Games Services
                    callback.onSucceed(null)
                    return@addOnCompleteListener
                }
            }
            // 登录失败
            LogUtils.e("Achievement login failed, " + task.exception)
            // When the task succeeded but the player is not authenticated, the exception is null,
            // so the message is the text "null".
            callback.onFailed(202, "" + task.exception)
        }
    }

    /**
     * These are the request codes for the achievements and leaderboard screens; this object does
     * no result handling for them.
     */
    private const val RC_ACHIEVEMENT_UI: Int = 9003
    private const val RC_LEADERBOARD_UI: Int = 9004
}
