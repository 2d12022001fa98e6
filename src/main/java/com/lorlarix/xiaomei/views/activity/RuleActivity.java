/*
 * Shows a rules text fetched from the server. init requests agreement 1 and, on success, renders
 * the returned string as HTML into ruleTv; both success and error end with complete().
 */
package com.lorlarix.xiaomei.views.activity;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;

public class RuleActivity extends BaseActivity {

    @BindView(R.id.tv_rule)
    TextView ruleTv;

    @Override
    public void init() {
        setTitle("小美买个啥");
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<String>>(context) {

            @Override
            protected void onHandleSuccess(ResultData<String> data) {
                // Html.fromHtml turns the server's markup into styled text, so tags in the
                // response show as formatting rather than as raw text.
                ruleTv.setText(Html.fromHtml(data.getData()));
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // An error only ends the loading state; ruleTv is left unchanged.
                complete();
            }
        };
        ApiRequest.getInstance().getService().getAgreement(1)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_rule;
    }
}
