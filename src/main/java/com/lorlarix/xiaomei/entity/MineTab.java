package com.lorlarix.xiaomei.entity;

/**
 * A tab on the mine page; icon is a drawable id, -1 for none.
 */
public class MineTab {
    private String title;
    private int icon;

    public MineTab(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
