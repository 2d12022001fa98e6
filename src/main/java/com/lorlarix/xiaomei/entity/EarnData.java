/*
 * Read-only earnings row for one period. Every figure, including the order count, arrives as text,
 * so callers must parse a value before doing arithmetic with it.
 */
package com.lorlarix.xiaomei.entity;

/**
 * Earnings of one period.
 */
public class EarnData {
    private String tm;
    private String ordercount;
    private String gmv;
    private String comfee;

    public String getTm() {
        return tm;
    }

    public String getOrdercount() {
        return ordercount;
    }

    public String getGmv() {
        return gmv;
    }

    public String getComfee() {
        return comfee;
    }
}
