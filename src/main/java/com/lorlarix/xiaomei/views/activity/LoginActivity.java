/*
 * Handles login through WeChat. A tap sends an authorization request through the shared
 * MyApplication.api, and the result later arrives as a String event on the default EventBus. JSON
 * strings go to startLogin, which calls userAuth. Depending on the server's code, it either opens
 * registration with that JSON or stores the returned token and moves on to the main screen. The
 * activity has to stay registered on the bus from init to onDestroy for that event to reach it.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;

import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroy; otherwise the activity would keep receiving bus
        // events after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.iv_wechat)
    public void wechatLogin() {
        loginWx();
    }

    @OnClick(R.id.iv_phone)
    public void register() {
        // The phone path opens registration without a "userinfo" extra, unlike the
        // unregistered-WeChat path in startLogin.
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 调用微信登录
     */
    private void loginWx() {
        // The API handle is created once and kept in MyApplication, so later logins reuse it.
        if (MyApplication.api == null) {
            //appId 申请到的appid
            MyApplication.api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID, true);
        }
        if (!MyApplication.api.isWXAppInstalled()) {
            showToast("您手机尚未安装微信，请安装后再登录");
            return;
        }
        //将应用的appId注册到微信
        MyApplication.api.registerApp(MyApplication.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo用户授权获取用户信息
        // snsapi_base 不授权不获取用户信息；
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        MyApplication.api.sendReq(req);
    }

    // Only WeChat's user info (a JSON object) logs in; marker events such as "in" are no auth code.
    @Subscribe
    public void onMessages(String message) {
        // This activity posts "in" on success while still registered, so that event comes back
        // here and this check drops it.
        if (message.startsWith("{")) {
            startLogin(message);
        }
    }

    private void startLogin(String message) {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<JSONObject>>(this) {
            @Override
            protected void onHandleSuccess(ResultData<JSONObject> data) {
                String code = data.getCode();
                // Codes other than "211" and "200" leave the screen unchanged.
                if (code.equals("211")) {//未注册，跳转注册
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("userinfo", message);
                    startActivity(intent);
                    showToast("未注册，请先注册！");
                } else if (code.equals("200")) {
                    String token = data.getData().getString("token");
                    // The token is stored with its scheme, so "abc" is saved as "Bearer abc".
                    SPUtils.setUserToken(LoginActivity.this, "Bearer " + token);
                    // Runs after the token is saved, so anything the reset rebuilds is created
                    // once the token is stored.
                    ApiRequest.resetApiRequest();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(MyApplication.getInstance(), "event_login");
                    // Tells other subscribers that login finished, before this screen closes.
                    EventBus.getDefault().post("in");
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        // Sends the literal 2 together with the whole JSON string as received.
        ApiRequest.getInstance().getService().userAuth(2, message)
                .compose(ServiceRxSchedulers.<ResultData<JSONObject>>compose(this))
                .subscribe(subscriber);
    }
}
