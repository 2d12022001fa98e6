// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {

    void onTradeSuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
