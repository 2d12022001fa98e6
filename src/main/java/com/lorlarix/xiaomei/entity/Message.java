package com.lorlarix.xiaomei.entity;

/**
 * A notice; read 0 means unread. createtime is an epoch time in milliseconds.
 */
public class Message {
    private long id;
    private String title;
    private String content;
    private long createtime;
    private int read;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
