// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade.model;

// How a page opens: Native means Taobao's app when it is there, else the web page.
public enum OpenType {
    Native
}
