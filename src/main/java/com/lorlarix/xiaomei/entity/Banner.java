package com.lorlarix.xiaomei.entity;

/**
 * pagetype: 1 native page chosen by path, 2 H5 page, 3 WeChat mini program.
 */
public class Banner {
    private String pic;
    private String path;
    private int pagetype;

    public String getPic() {
        return pic;
    }

    public String getPath() {
        return path;
    }

    public int getPagetype() {
        return pagetype;
    }
}
