/*
 * A plain holder filled only by parse from the engine's JSON; the getters return each field
 * exactly as it was parsed.
 */
package com.meltevia.integrate.bean;

import com.renlara.sdk.common.util.JsonUtils;

/**
 * What the game shares, as the engine's JSON gives it: the share's id, a title, a text, a link and
 * the path of an image file, each optional but the id.
 */
public class ShareParams {
    private String shareId;
    private String title;
    private String text;
    private String link;
    private String imagePath;

    /**
     * Returns whatever JsonUtils.fromJson makes of data, as it is.
     */
    public static ShareParams parse(String data) {
        return JsonUtils.fromJson(data, ShareParams.class);
    }

    public String getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getImagePath() {
        return imagePath;
    }
}
