/*
 * PersistentStore for session data, stored under the file names "session.info" and "sessioninfo".
 * getInstance builds it on the first call and returns the same object after that.
 */
package com.weltetia.jdma.session;

import android.content.Context;

/**
 * 会话信息，单例模式
 */
public class SessionInfo extends PersistentStore {

    public static SessionInfo instance;

    public SessionInfo(Context ctx) {
        super(ctx, "session.info", "sessioninfo");
    }

    /**
     * 获取单例
     */
    public static synchronized SessionInfo getInstance(Context ctx) {
        if (instance == null) {
            instance = new SessionInfo(ctx);
        }

        return instance;
    }
}
