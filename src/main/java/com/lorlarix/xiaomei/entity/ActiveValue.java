package com.lorlarix.xiaomei.entity;

/**
 * One row of the points / active value log, or of the wallet details (typetext, signed amount).
 * createtime is an epoch time in milliseconds.
 */
public class ActiveValue {
    private long createtime;
    private int score;
    private int hyz;
    private String name;
    private String typetext;
    private double amount;

    public long getCreatetime() {
        return createtime;
    }

    public int getScore() {
        return score;
    }

    public int getHyz() {
        return hyz;
    }

    public String getName() {
        return name;
    }

    public String getTypetext() {
        return typetext;
    }

    public double getAmount() {
        return amount;
    }
}
