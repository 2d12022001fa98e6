package com.lorlarix.xiaomei.entity;

import java.util.List;

/**
 * This month's sign-ins (days ascending), the points and what the next sign-in gives.
 */
public class SignData {
    private List<Sign> list;
    private int score;
    private int tomorrowGetScore;

    public List<Sign> getList() {
        return list;
    }

    public int getScore() {
        return score;
    }

    public int getTomorrowGetScore() {
        return tomorrowGetScore;
    }

    public static class Sign {
        private int day;

        public int getDay() {
            return day;
        }
    }
}
