package com.lorlarix.xiaomei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.ApiService;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * WeChat's callback screen for the authorization that login and binding both request. The code is
 * traded for the WeChat user info; with no user token stored the info is posted for LoginActivity
 * (login), otherwise it is sent to updateWxInfo (binding) and "update" is posted. No UI of its own.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!MyApplication.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied authorizations come back without a code and end here.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && StringUtils.isNotEmpty(((SendAuth.Resp) resp).code)) {
            // Decided now, while the screen that asked is still the one the user is on.
            final boolean bind = StringUtils.isNotEmpty(SPUtils.getUserToken(this));
            final String wxUrl = System.getProperty("xiaomei.wx.url", "https://api.weixin.qq.com/");
            final ApiService service = ApiRequest.getInstance().getService();
            service.getAccessToken(wxUrl + "sns/oauth2/access_token?appid=" + MyApplication.WX_APP_ID
                    + "&secret=" + WX_APP_SECRET + "&code=" + ((SendAuth.Resp) resp).code
                    + "&grant_type=authorization_code")
                    .flatMap(new Function<JSONObject, Publisher<JSONObject>>() {
                        @Override
                        public Publisher<JSONObject> apply(JSONObject token) {
                            // WeChat answers a bad code with an errcode and no token.
                            if (StringUtils.isEmpty(token.getString("access_token"))) {
                                return Flowable.empty();
                            }
                            return service.getWxUserInfo(wxUrl + "sns/userinfo?access_token="
                                    + token.getString("access_token") + "&openid=" + token.getString("openid"));
                        }
                    })
                    .compose(ServiceRxSchedulers.<JSONObject>compose(this))
                    .subscribe(new ServiceSubscriber<JSONObject>(this) {
                        @Override
                        protected void onHandleSuccess(JSONObject info) {
                            if (bind) {
                                updateWxInfo(JSON.toJSONString(info));
                            } else {
                                EventBus.getDefault().post(JSON.toJSONString(info));
                            }
                        }
                    });
        }
        finish();
    }

    private static void updateWxInfo(String userinfo) {
        ServiceSubscriber<ResultData> subscriber = new ServiceSubscriber<ResultData>(MyApplication.getInstance()) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                // MineFragment reloads the user, which now carries the bound openid.
                if (data.getCode().equals("200")) {
                    EventBus.getDefault().post("update");
                }
            }
        };
        ApiRequest.getInstance().getService().updateWxInfo(2, userinfo)
                .compose(ServiceRxSchedulers.<ResultData>compose(MyApplication.getInstance()))
                .subscribe(subscriber);
    }
}
