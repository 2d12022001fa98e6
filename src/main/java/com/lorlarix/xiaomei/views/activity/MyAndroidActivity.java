/*
 * Fetches one account string from getRandWxAccount on open, shows it in the text view and keeps it
 * for the copy button. Copying works only after that reply has filled the field.
 */
package com.lorlarix.xiaomei.views.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.utils.StringUtils;

public class MyAndroidActivity extends BaseActivity {

    @BindView(R.id.tv_kefu)
    TextView kefuTv;

    /**
     * Unset until the request succeeds with data; stays unset after a failure or an empty reply.
     */
    private String kefu;

    @Override
    public void init() {
        setTitle("助理说明");
        getRandWxAccount();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_android;
    }

    private void getRandWxAccount() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<JSONObject>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<JSONObject> data) {
                // Without data, the text view keeps its layout text and nothing is stored.
                if (data.getData() != null) {
                    kefuTv.setText(data.getData().getString("account"));
                    kefu = data.getData().getString("account");
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().getRandWxAccount()
                .compose(ServiceRxSchedulers.<ResultData<JSONObject>>compose(context))
                .subscribe(subscriber);
    }

    @OnClick(R.id.tv_copy)
    public void copyKefu() {
        // The copy and the toast happen only when isNotEmpty accepts kefu, which stays unset until
        // the reply arrives.
        if (StringUtils.isNotEmpty(kefu)) {
            StringUtils.CopyToClipboard(this, kefu);
            showToast("复制成功");
        }
    }
}
