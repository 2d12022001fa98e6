/*
 * Phone-number login in two steps. getCode checks the number, requests an SMS code and starts a
 * 60-second resend countdown on success; it shows the inviter row when the response's register
 * value is 1. login sends the code, inviter, number and the userInfo JSON. On success it stores
 * the returned token with a "Bearer " prefix, resets the API client, opens MainActivity and
 * finishes this screen. The submit button stays enabled while a request runs.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.tv_get_code)
    TextView codeTv;
    @BindView(R.id.et_inviter)
    EditText inviterEt;
    @BindView(R.id.ll_inviter)
    View inviterLl;
    @BindView(R.id.et_phone)
    EditText phoneEt;
    @BindView(R.id.et_verify)
    EditText verifyEt;
    /**
     * JSON text sent with the login request; init ensures it is a non-empty string.
     */
    String userInfo;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void init() {
        userInfo = getIntent().getStringExtra("userinfo");
        if (StringUtils.isEmpty(userInfo)) {
            // With an empty or absent extra, "{}" is sent, so the server always receives a JSON
            // object string.
            userInfo = "{}";
        }
    }

    @OnClick(R.id.tv_get_code)
    public void getCode() {
        String phone = phoneEt.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showToast("请先输入手机号！");
            return;
        }
        // Only the length is checked, not the characters: 11 characters pass and 10 or 12 fail.
        if (phone.length() != 11) {
            showToast("请先输入正确的手机号！");
            return;
        }
        // The button is disabled before the request so repeated taps cannot send it again; each
        // failure path turns it back on.
        codeTv.setEnabled(false);
        loading();
        ServiceSubscriber<ResultData> subscriber = new ServiceSubscriber<ResultData>(this) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                // The server replied but rejected the request: the button comes back, and no
                // countdown starts.
                if (!data.getCode().equals("200")) {
                    showToast(data.getMsg());
                    codeTv.setEnabled(true);
                    complete();
                    return;
                }
                setCountDown();
                Gson gson = new Gson();
                // Converts the reply's data, whatever its runtime type, into a fastjson JSONObject
                // by writing it to JSON and reading it back; Gson can fill it because JSONObject
                // is a Map.
                JSONObject jsonObject = gson.fromJson(gson.toJson(data.getData()), JSONObject.class);
                // If the key is absent, the inviter row keeps whatever visibility it had before.
                if (jsonObject.containsKey("register")) {
                    if (jsonObject.getInteger("register") == 1) {
                        inviterLl.setVisibility(View.VISIBLE);
                    } else {
                        inviterLl.setVisibility(View.GONE);
                    }
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                showToast("验证码获取失败，请重新获取");
                codeTv.setEnabled(true);
                complete();
            }
        };
        ApiRequest.getInstance().getService().sendSmsCode(phone)
                .compose(ServiceRxSchedulers.compose(this))
                .subscribe(subscriber);
    }

    private void setCountDown() {
        // Runs 60 seconds with one-second ticks. millisUntilFinished/1000 truncates, so 42500 ms
        // shows "已发送(42)".
        new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling the button again on every tick keeps it off for the whole countdown.
                codeTv.setEnabled(false);
                codeTv.setText("已发送(" + millisUntilFinished / 1000 + ")");
                codeTv.setTextColor(getResources().getColor(R.color.gray_text));
            }

            @Override
            public void onFinish() {
                codeTv.setEnabled(true);
                codeTv.setText("获取验证码");
                codeTv.setTextColor(getResources().getColor(R.color.red_text));
            }
        }.start();
    }

    @OnClick(R.id.tv_login)
    public void login() {
        final String verifyCode = verifyEt.getText().toString();
        // The inviter may be empty and is sent as is, even when its row is hidden.
        String inviter = inviterEt.getText().toString();
        String phone = phoneEt.getText().toString();
        // Only emptiness is checked here; the 11-character rule applies only in getCode.
        if (StringUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
            return;
        }
        if (StringUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码！");
            return;
        }
        loading();
        ServiceSubscriber<ResultData<JSONObject>> subscriber = new ServiceSubscriber<ResultData<JSONObject>>(this) {
            @Override
            protected void onHandleSuccess(ResultData<JSONObject> data) {
                if (!data.getCode().equals("200")) {
                    showToast(data.getMsg());
                    complete();
                    return;
                }
                String token = data.getData().getString("token");
                // The stored value already includes the scheme prefix, so it can be used as a
                // complete header value.
                SPUtils.setUserToken(RegisterActivity.this, "Bearer " + token);
                // The client is reset only after the new token is saved, so a rebuilt client can
                // read it.
                ApiRequest.resetApiRequest();
                Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(MyApplication.getInstance(),"event_login");
                // Posts the plain String "in" on the default bus for any subscriber that takes
                // String events.
                EventBus.getDefault().post("in");
                finish();
                complete();
            }

            @Override
            public void onError(Throwable e) {
                showToast("登录失败，请重新登录");
                complete();
            }
        };
        ApiRequest.getInstance().getService().loginWithSmsCode(2, userInfo, verifyCode, inviter, phone)
                .compose(ServiceRxSchedulers.compose(this))
                .subscribe(subscriber);
    }

    /**
     * Refreshing only ends the loading state; no data is reloaded.
     */
    @Override
    public void onRefresh() {
        complete();
    }

    @OnClick(R.id.tv_rule)
    public void goRule(){
        startActivity(new Intent(this,RuleActivity.class));
    }
}
