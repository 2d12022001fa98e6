/*
 * One order as the server formats it. The money amounts and both times arrive as ready-made
 * strings, so a list can show them without converting. validtext and shoptext are also display
 * text, and shop is the numeric code that sits beside shoptext. It exposes getters only and is
 * filled by parsing.
 */
package com.lorlarix.xiaomei.entity;

/**
 * An order row; the times are already formatted text. shop 2 is 淘宝.
 */
public class Order {
    private String pic;
    private String payAmount;
    private String amount;
    private String createTime;
    private String settleTime;
    private String validtext;
    private String orderNo;
    private String shoptext;
    private String goodsInfo;
    private int shop;

    public String getPic() {
        return pic;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public String getValidtext() {
        return validtext;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getShoptext() {
        return shoptext;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public int getShop() {
        return shop;
    }
}
