/*
 * Shows the business cooperation text in the web page from BaseWebActivity. init sets the title
 * and loads the text, and pull-to-refresh reloads it. The reply's data is a plain string rendered
 * as rich content, and loading is shown before each request and cleared on both success and error.
 */
package com.lorlarix.xiaomei.views.activity;

import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;

public class BusinessActivity extends BaseWebActivity {

    @Override
    public void init() {
        setTitle("商务合作");
        getBusiness();
    }

    private void getBusiness() {
        loading();
        ServiceSubscriber<ResultData<String>> subscriber = new ServiceSubscriber<ResultData<String>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<String> alterData) {
                setRichContent(alterData.getData());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance().getService().getBusiness()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        getBusiness();
    }
}
