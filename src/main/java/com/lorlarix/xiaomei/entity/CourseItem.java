/*
 * One read-only content block of a course: a type code plus the content and src strings that the
 * parser fills.
 */
package com.lorlarix.xiaomei.entity;

/**
 * type: 1 text, 2 image, 3 video.
 */
public class CourseItem {
    private int type;
    private String content;
    private String src;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getSrc() {
        return src;
    }
}
