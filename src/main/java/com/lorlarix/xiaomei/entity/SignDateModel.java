package com.lorlarix.xiaomei.entity;

/**
 * One cell of the sign-in calendar: status -1 blank, 0 not signed, 1 signed.
 */
public class SignDateModel {
    private int status;
    private String content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
