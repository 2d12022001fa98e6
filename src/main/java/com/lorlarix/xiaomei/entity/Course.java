/*
 * A course as parsed from the server: its id and title, the server's read flag and its ordered
 * content blocks (CourseItem). It exposes getters only.
 */
package com.lorlarix.xiaomei.entity;

import java.util.List;

/**
 * readState 0 means not read yet.
 */
public class Course {
    private int id;
    private String title;
    private int readState;
    private List<CourseItem> items;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getReadState() {
        return readState;
    }

    public List<CourseItem> getItems() {
        return items;
    }
}
