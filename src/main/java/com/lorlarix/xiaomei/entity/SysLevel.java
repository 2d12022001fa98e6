package com.lorlarix.xiaomei.entity;

/**
 * A VIP level (name, hyz threshold), the user's level, or the wallet (score, hyz, amount).
 * Setters are for fastjson, which reads it back inside UserInfo.
 */
public class SysLevel {
    private String name;
    private int hyz;
    private int score;
    private String amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHyz() {
        return hyz;
    }

    public void setHyz(int hyz) {
        this.hyz = hyz;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
