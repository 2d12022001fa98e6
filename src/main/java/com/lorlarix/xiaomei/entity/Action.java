package com.lorlarix.xiaomei.entity;

/**
 * A rule that earns active value (hyz) or points (score). A code starting with "build" offers
 * the group building screen.
 */
public class Action {
    private String title;
    private int hyz;
    private int score;
    private String memo;
    private String code;

    public String getTitle() {
        return title;
    }

    public int getHyz() {
        return hyz;
    }

    public int getScore() {
        return score;
    }

    public String getMemo() {
        return memo;
    }

    public String getCode() {
        return code;
    }
}
