/*
 * Runnable that passes the map given at construction to the subclass's handleParams when run, and
 * does nothing when that map is null.
 */
package com.weltetia.jdma.lifecycle;

import java.util.HashMap;

/**
 * 任务
 */
public abstract class ParamsTask implements Runnable {

    private HashMap<String, String> params;

    public ParamsTask(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * 任务处理
     */
    @Override
    public void run() {
        if (params != null) {
            handleParams(params);
        }
    }

    public abstract void handleParams(HashMap<String, String> params);
}
