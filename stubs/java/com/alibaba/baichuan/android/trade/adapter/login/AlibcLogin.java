// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

/**
 * Taobao sign-in. There is no Taobao account service here, so the sign-in succeeds at once and
 * the caller goes on; Taobao's own OAuth page still asks the user to sign in there.
 */
public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        callback.onSuccess();
    }
}
