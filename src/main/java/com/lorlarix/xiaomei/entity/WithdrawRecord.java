/*
 * One withdrawal entry: the trade id, the amount and the status as display text, plus paytime in
 * epoch milliseconds, which DateUtil.stampToDate can format.
 */
package com.lorlarix.xiaomei.entity;

/**
 * paytime is an epoch time in milliseconds.
 */
public class WithdrawRecord {
    private String tradeid;
    private long paytime;
    private String statustext;
    private String amount;

    public String getTradeid() {
        return tradeid;
    }

    public long getPaytime() {
        return paytime;
    }

    public String getStatustext() {
        return statustext;
    }

    public String getAmount() {
        return amount;
    }
}
