/*
 * Shows one button that starts account authorization through the Alibc SDK. A click dismisses the
 * dialog, then sends a user with a null userInfo to LoginActivity. A user with a userInfo first
 * signs in through AlibcLogin, and on success an authorization page opens with that user's id as
 * the state parameter. The context must be an Activity, because both SDK calls cast it.
 */
package com.lorlarix.xiaomei.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.views.activity.LoginActivity;

public class TBAuthDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public TBAuthDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tbauth);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {

        findViewById(R.id.tv_auth).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_auth) {
            authTaoBao();
        }
    }

    private void authTaoBao() {
        // The dialog is dismissed before either branch runs, so it is already gone while the login
        // screen or SDK page is shown.
        dismiss();
        if (MyApplication.getInstance().userInfo == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else {
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            alibcLogin.showLogin((Activity) mContext, new AlibcLoginCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
                    // The state parameter is the current user's id, read from MyApplication when
                    // the SDK login succeeds rather than when the button was clicked.
                    AlibcTrade.show((Activity) mContext, new AlibcPage("https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_APP_KEY&redirect_uri=https%3A%2F%2Fwww.shop-api.example%2Fxiaomei%2Fapi%2Fcommon%2FagentTbAuthCallback&state=" + MyApplication.getInstance().userInfo.getId() + "&view=wap"), new AlibcShowParams(), null, null, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(TradeResult tradeResult) {
                            //用户可以获取到支付的信息
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A failure to open the page is only logged, and the user sees no
                            // message.
                            Log.d("wenzi", msg);
                        }
                    });
                }

                // A failed SDK login shows a toast and opens no page.
                @Override
                public void onFailure(int code, String msg) {
                    //登录失败
                    Toast.makeText(mContext, "登录失败 ", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
