package com.lorlarix.xiaomei.application;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;

/**
 * Holds the app-wide state: the signed-in user (null = logged out), the last update download id
 * (0 = none) and the shared WeChat API object.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    //微信 appId，登录、绑定共用
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI api;

    public UserInfo userInfo;

    public long downId;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Restores the user cached at the last userinfo load, so screens know the user before
        // it is reloaded.
        String user = SPUtils.getUserInfo(this);
        if (StringUtils.isNotEmpty(user)) {
            userInfo = JSON.parseObject(user, UserInfo.class);
        }
        // Created here because some screens send requests through it without a null check.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
    }
}
