package com.lorlarix.xiaomei.entity;

/**
 * Totals of a period: estimated income, order count and order amount.
 */
public class EarnXiaoGuo {
    private String yugushouru;
    private int dingdanshu;
    private String dingdanjine;

    public String getYugushouru() {
        return yugushouru;
    }

    public int getDingdanshu() {
        return dingdanshu;
    }

    public String getDingdanjine() {
        return dingdanjine;
    }
}
