/*
 * Shows the "about us" text inside the web page that BaseWebActivity provides. init sets the title
 * and fetches the content, and pull-to-refresh repeats the same fetch. Each fetch shows loading
 * first and clears it with complete() on success and on error, so the indicator does not stay up
 * after a failed request.
 */
package com.lorlarix.xiaomei.views.activity;

import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.AboutUs;

/**
 * 关于我们
 *
 */

public class AboutUsActivity extends BaseWebActivity {

    @Override
    public void init() {
        setTitle("关于我们");
        getAbout();
    }

    private void getAbout() {
        loading();
        ServiceSubscriber<ResultData<AboutUs>> subscriber = new ServiceSubscriber<ResultData<AboutUs>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<AboutUs> alterData) {
                // Only the content field of the AboutUs reply is rendered, as rich text.
                setRichContent(alterData.getData().getContent());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance().getService().getAbout()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        getAbout();
    }
}
