package com.lorlarix.xiaomei.entity;

/**
 * A share material or a knowledge article (content is HTML). createtime is an epoch time in
 * milliseconds.
 */
public class StrategyShare {
    private int id;
    private String title;
    private String introduce;
    private long createtime;
    private String pic;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }
}
