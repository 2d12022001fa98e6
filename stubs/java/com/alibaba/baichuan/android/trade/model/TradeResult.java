// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade.model;

// The outcome of a purchase; the stand-in never sees one, as the purchase happens outside the app.
public class TradeResult {
}
