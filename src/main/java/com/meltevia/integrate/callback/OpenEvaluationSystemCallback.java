/*
 * Gets the outcome of the evaluation screen as an error code and message.
 */
package com.meltevia.integrate.callback;

public interface OpenEvaluationSystemCallback {
    void openEvaluationSystemBack(int errorCode, String errorMsg);
}
