/*
 * A parsed goods item with its prices as strings, a numeric shop code and a whole-number coupon
 * amount. It is Serializable so it can travel in an Intent extra. PostMakeThread reads pic, title,
 * price, priceAfterCoupons and coupon from it to draw the poster.
 */
package com.lorlarix.xiaomei.entity;

import java.io.Serializable;

/**
 * A goods item; passed to the detail screen as a Serializable extra. shop: 2 淘宝, 1 天猫.
 */
public class GoodInfo implements Serializable {
    /**
     * Picture address; the poster code replaces every "https" in it with "http" before loading.
     */
    private String pic;
    private String shopText;
    private String title;
    private int shop;
    private String price;
    private String priceAfterCoupons;
    private String commfee;
    /**
     * Coupon amount; the poster draws "N元券" only when this is nonzero.
     */
    private int coupon;
    private String introduce;
    private String taobaoItemId;

    public String getPic() {
        return pic;
    }

    public String getShopText() {
        return shopText;
    }

    public String getTitle() {
        return title;
    }

    public int getShop() {
        return shop;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceAfterCoupons() {
        return priceAfterCoupons;
    }

    public String getCommfee() {
        return commfee;
    }

    public int getCoupon() {
        return coupon;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getTaobaoItemId() {
        return taobaoItemId;
    }
}
