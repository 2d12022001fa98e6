package com.lorlarix.xiaomei.entity;

/**
 * title reads "N、question"; detail is HTML.
 */
public class Question {
    private String title;
    private String detail;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
