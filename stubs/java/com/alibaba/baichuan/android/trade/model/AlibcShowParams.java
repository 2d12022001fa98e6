// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade.model;

/**
 * How AlibcTrade.show opens a page. Both ways end in a view intent in the stand-in, so the
 * values are only kept.
 */
public class AlibcShowParams {

    private OpenType openType;
    private boolean isClose;

    public AlibcShowParams() {
    }

    public AlibcShowParams(OpenType openType, boolean isClose) {
        this.openType = openType;
        this.isClose = isClose;
    }
}
