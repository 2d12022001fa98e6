package com.lorlarix.xiaomei.entity;

/**
 * Goods bought with points; price is the points price.
 */
public class ScoreGood {
    private long id;
    private String pic;
    private String title;
    private String price;

    public long getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
