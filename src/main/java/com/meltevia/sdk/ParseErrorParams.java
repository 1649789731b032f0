/*
 * Builds the JSON object passed to the native side for an outcome; three overloads share one
 * builder, which adds type and result only when they are given. For example, (2, 5, "timeout")
 * gives {"type":2,"errorCode":5,"errorMessage":"timeout"}.
 */
package com.meltevia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the error JSON the native side reads: errorCode and errorMessage, with the type and the
 * result when the outcome has them.
 */
public class ParseErrorParams {

    public static String toJsonString(int errorCode, String errorMessage) {
        return build(null, errorCode, errorMessage, null);
    }

    public static String toJsonString(int type, int errorCode, String errorMessage) {
        return build(type, errorCode, errorMessage, null);
    }

    public static String toJsonString(int type, int errorCode, String errorMessage, String result) {
        return build(type, errorCode, errorMessage, result);
    }

    private static String build(Integer type, int errorCode, String errorMessage, String result) {
        JSONObject json = new JSONObject();
        try {
            // A boxed Integer, so the two-argument overload can leave type out.
            if (type != null) {
                json.put("type", type);
            }
            json.put("errorCode", errorCode);
            // With a null message the key is left out, because putting null removes the name.
            json.put("errorMessage", errorMessage);
            if (result != null) {
                json.put("result", result);
            }
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
