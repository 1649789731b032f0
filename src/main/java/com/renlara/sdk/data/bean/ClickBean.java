/*
 * Holds a click's name and description. There is no setter and no constructor with arguments, so
 * both fields stay null unless a reflection-based reader fills them.
 */
package com.renlara.sdk.data.bean;

/**
 * A click, e.g. {"clickName":"btn_buy","clickDescription":"..."}.
 */
public class ClickBean extends EventBean {
    private String clickName;
    private String clickDescription;

    public String getClickName() {
        return clickName;
    }

    public String getClickDescription() {
        return clickDescription;
    }
}
