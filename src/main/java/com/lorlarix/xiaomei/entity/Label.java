/*
 * A parsed home grid entry: a title, an icon address, a target url and a pagetype that decides how
 * the url is opened. It exposes getters only.
 */
package com.lorlarix.xiaomei.entity;

/**
 * A home grid entry; pagetype as in Banner.
 */
public class Label {
    private String title;
    private String icon;
    private String url;
    private int pagetype;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getPagetype() {
        return pagetype;
    }
}
