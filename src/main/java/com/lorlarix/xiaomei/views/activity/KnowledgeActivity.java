/*
 * Loads one knowledge entry by id and renders its content through BaseWebActivity's
 * setRichContent. The id is read from the intent once in init, and both init and refresh reuse it
 * for the same request.
 */
package com.lorlarix.xiaomei.views.activity;

import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.StrategyShare;

public class KnowledgeActivity extends BaseWebActivity {

    int id;

    @Override
    public void init() {
        // A missing extra gives 0, which is still sent in the request.
        id = getIntent().getIntExtra("id", 0);
        setTitle("拓展知识");
        getKnowLedge();
    }

    private void getKnowLedge() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<StrategyShare>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<StrategyShare> data) {
                setRichContent(data.getData().getContent());
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // Failure only clears the loading state; the shown content stays as it was.
                complete();
            }
        };
        ApiRequest.getInstance().getService().queryKnowledgeById(id)
                .compose(ServiceRxSchedulers.<ResultData<StrategyShare>>compose(context))
                .subscribe(subscriber);
    }

    @Override
    public void onRefresh() {
        getKnowLedge();
    }
}
