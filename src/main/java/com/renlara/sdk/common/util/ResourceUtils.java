/*
 * Resolves resources by name with Resources.getIdentifier against the app's package, through
 * shortcuts for ids, layouts, styles, colors, mipmaps and strings. All lookups use
 * Road7CommonLib's context except getMipmapId, which takes the caller's context. A name that does
 * not exist gives 0.
 */
package com.renlara.sdk.common.util;

import android.content.Context;

import com.renlara.sdk.common.Road7CommonLib;

/**
 * Looks up the app's own resources by name, so the SDK code needs no R class.
 */
public class ResourceUtils {

    public static int getIdentifier(String name, String type) {
        return getIdentifier(Road7CommonLib.getContext(), name, type);
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static String getString(String name) {
        // A missing string name gives id 0, and getString(0) then throws
        // Resources.NotFoundException instead of returning a value.
        return Road7CommonLib.getContext().getString(getIdentifier(name, "string"));
    }
}
