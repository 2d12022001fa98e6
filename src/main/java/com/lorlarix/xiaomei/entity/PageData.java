package com.lorlarix.xiaomei.entity;

import java.util.List;

/**
 * One page of a list: goods pages fill rows, the other lists fill list.
 */
public class PageData<T> {
    private List<T> rows;
    private List<T> list;

    public List<T> getRows() {
        return rows;
    }

    public List<T> getList() {
        return list;
    }
}
