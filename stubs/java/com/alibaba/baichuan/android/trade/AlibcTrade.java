// Stand-in for Alibaba Baichuan's trade SDK (com.alibaba.baichuan): a Taobao trade and login service that is not rebuilt here.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {

    /**
     * Opens the page's URL with a view intent: Taobao's app takes it when it handles the link,
     * else the browser. Returns 0, or -1 after onFailure when nothing can open it.
     * taokeParams and exParams carry rebate details for the SDK's own links; the callers pass null.
     */
    public static int show(Activity activity, AlibcPage page, AlibcShowParams showParams, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl())));
            return 0;
        } catch (ActivityNotFoundException e) {
            callback.onFailure(-1, "no app can open " + page.getUrl());
            return -1;
        }
    }
}
