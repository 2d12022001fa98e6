/*
 * Real-name verification. submit checks the format of the id number locally and only then sends
 * the name and number to the server. When a response arrives it toasts the server message and
 * closes the screen only if the code is "200".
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

public class RealInfoVerifyActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText nameEt;
    @BindView(R.id.et_id)
    EditText idEt;
    /**
     * Accepts 15 digits, or 18 characters where the last may be x or X. String.matches tests the
     * whole input, so 16 digits fail and 15 or 18 pass.
     */
    String regex = "\\d{15}(\\d{2}[0-9xX])?";

    @Override
    public int getContentViewId() {
        return R.layout.activity_realinfo_verify;
    }

    @Override
    public void init() {
        setTitle("实名认证");
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        // The name is not checked; an empty name is sent as is.
        String name = nameEt.getText().toString();
        String idNumber = idEt.getText().toString();
        if (idNumber.matches(regex)) {
            verifyInfo(name, idNumber);
        } else {
            showToast("身份证错误！");
        }
    }

    private void verifyInfo(String name, String idNumber) {
        ServiceSubscriber<ResultData> subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                showToast(data.getMsg());
                // Any other code keeps the screen open so the user can correct the input.
                if (data.getCode().equals("200")) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only ends the loading state and shows no message.
                complete();
            }
        };
        ApiRequest.getInstance().getService().submitIdNumberInfo(name, idNumber)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }
}
