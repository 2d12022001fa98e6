package com.lorlarix.xiaomei.entity;

/**
 * Daily series: categories[i] is the yyyy-MM-dd date of data[i].
 */
public class EarnChart {
    private float[] data;
    private String[] categories;

    public float[] getData() {
        return data;
    }

    public String[] getCategories() {
        return categories;
    }
}
