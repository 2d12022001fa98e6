package com.lorlarix.xiaomei.entity;

/**
 * status: 0 待提交, 1 审核中, 2 审核失败, 3 审核成功.
 */
public class Group {
    private long id;
    private int status;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
