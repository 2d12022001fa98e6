/*
 * Feedback screen: the user types text and taps submit, which checks the length, shows the loading
 * state and sends the text through the service's setSuggestion call. A toast reports success only
 * when the response code is "200", and the screen closes after any response. On an error the
 * screen stays open so the text can be sent again.
 */
package com.lorlarix.xiaomei.views.activity;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.StringUtils;

/**
 * Description: 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText contentEt;
    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void init() {
        setTitle("意见反馈");
    }

    @Override
    public void onRefresh() {
        complete();
    }
    @OnClick(R.id.tv_submit)
    public void submit(){
        String content=contentEt.getText().toString();
        // Length counts every character, spaces included: "good" (4) is rejected, while "great"
        // (5) is sent.
        if (StringUtils.isEmpty(content) || content.length()<5){
            showToast("意见不能少于5个字");
            return;
        }
        loading();
        ServiceSubscriber<ResultData> subscriber = new ServiceSubscriber<ResultData>(MyApplication.getInstance()) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                if (data.getCode().equals("200")){
                    showToast("提交成功！");
                }else {
                    showToast("提交失败！");
                }
                // Reached for both "200" and other codes, so the screen closes even when the
                // server reports failure.
                complete();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                showToast("提交失败！");
                complete();
            }
        };
        ApiRequest.getInstance()
                .getService()
                .setSuggestion(content)
                .compose(ServiceRxSchedulers.compose(MyApplication.getInstance()))
                .subscribe(subscriber);
    }
}
