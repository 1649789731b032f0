/*
 * Reads the default locale at each call, so a language change shows up on the next call.
 */
package com.renlara.sdk.overseas.util;

import java.util.Locale;

/**
 * The player's language, as the SDK's pages and payments receive it.
 */
public class LanguageUtils {

    /**
     * The device's language as a BCP 47 tag, for example "en-US" or "zh-TW".
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
