/*
 * Gets the achievement action's type with an error code and message.
 */
package com.meltevia.integrate.callback;

public interface OpenAchievementSystemCallback {
    void openAchievementSystemBack(int type, int errorCode, String errorMsg);
}
