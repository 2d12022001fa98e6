package com.lorlarix.xiaomei.entity;

/**
 * A converted link: share text, trade page url and an optional picture.
 */
public class Transfer {
    private String wenan;
    private String url;
    private String pic;

    public String getWenan() {
        return wenan;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
