// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
