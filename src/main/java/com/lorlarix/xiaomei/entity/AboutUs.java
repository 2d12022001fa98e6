package com.lorlarix.xiaomei.entity;

/**
 * About page text (HTML).
 */
public class AboutUs {
    private String content;

    public String getContent() {
        return content;
    }
}
