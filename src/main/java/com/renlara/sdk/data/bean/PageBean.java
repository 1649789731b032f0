/*
 * Holds a page's name and description. Without setters or constructor arguments, both fields stay
 * null unless a reflection-based reader fills them.
 */
package com.renlara.sdk.data.bean;

/**
 * A page view, e.g. {"pageName":"shop","pageDescription":"..."}.
 */
public class PageBean extends EventBean {
    private String pageName;
    private String pageDescription;

    public String getPageName() {
        return pageName;
    }

    public String getPageDescription() {
        return pageDescription;
    }
}
