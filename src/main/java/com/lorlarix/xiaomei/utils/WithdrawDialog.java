/*
 * Shows the logged-in user's name, phone and avatar and offers three actions: close, apply for a
 * withdrawal, or copy an account fetched from the server. Both server calls go through ApiRequest
 * as Rx calls, and their results arrive in ServiceSubscriber callbacks that show toasts through
 * mContext, which must be a BaseActivity. A withdrawal answer with code "501" opens a MsgDialog,
 * and its confirm button calls ensure, which opens RealInfoVerifyActivity. Once fetched, the
 * account is kept in kefu for later copies.
 */
package com.lorlarix.xiaomei.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.views.activity.BaseActivity;
import com.lorlarix.xiaomei.views.activity.RealInfoVerifyActivity;

public class WithdrawDialog extends Dialog implements View.OnClickListener, MsgDialog.EnsureListener {
    private Context mContext;
    private String kefu;

    public WithdrawDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        TextView tv_username = findViewById(R.id.tv_username);
        TextView tv_phone = findViewById(R.id.tv_phone);
        ImageView iv_head = findViewById(R.id.iv_head);
        // userInfo must be non-null when the dialog is created, because each field is read
        // straight from it.
        tv_username.setText(MyApplication.getInstance().userInfo.getNickname());
        tv_phone.setText(MyApplication.getInstance().userInfo.getUsername());
        Glide.with(mContext.getApplicationContext()).load(MyApplication.getInstance().userInfo.getAvatar()).into(iv_head);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_ensure).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dismiss:
                dismiss();
                break;
            case R.id.tv_ensure:
                applyWithdraw();
                // The dialog is dismissed right after the request is sent, before any answer
                // arrives. The callbacks use only mContext, so they still run after the dismissal.
                dismiss();
                break;
            case R.id.tv_copy:
                // The first copy fetches the account and copies it on success. Later copies reuse
                // the cached kefu without a request.
                if (StringUtils.isNotEmpty(kefu)) {
                    StringUtils.CopyToClipboard(mContext, kefu);
                    ((BaseActivity) mContext).showToast("复制成功");
                } else {
                    getRandWxAccount();
                }
                break;
        }
    }

    private void applyWithdraw() {
        ServiceSubscriber<ResultData> serviceSubscriber = new ServiceSubscriber<ResultData>(mContext) {
            @Override
            public void onError(Throwable e) {
                ((BaseActivity) mContext).showToast("复制失败");
            }

            @Override
            protected void onHandleSuccess(ResultData data) {
                // Code "501" opens a MsgDialog with this dialog as its listener, so confirming it
                // calls ensure below. Any other code only shows the server's message.
                if (data.getCode().equals("501")) {
                    new MsgDialog(mContext, data.getMsg(), "去认证", WithdrawDialog.this).show();
                } else {
                    ((BaseActivity) mContext).showToast(data.getMsg());
                }

            }
        };
        ApiRequest.getInstance().getService().applyTixian(2).compose(ServiceRxSchedulers.compose(mContext)).subscribe(serviceSubscriber);
    }


    private void getRandWxAccount() {
        ServiceSubscriber<ResultData<JSONObject>> serviceSubscriber = new ServiceSubscriber<ResultData<JSONObject>>(mContext) {
            @Override
            public void onError(Throwable e) {
                ((BaseActivity) mContext).showToast("复制失败");
            }

            @Override
            protected void onHandleSuccess(ResultData<JSONObject> data) {
                // A null payload leaves kefu unset and shows nothing, so the next tap asks the
                // server again.
                if (data.getData() != null) {
                    kefu = data.getData().getString("account");
                    StringUtils.CopyToClipboard(mContext, kefu);
                    ((BaseActivity) mContext).showToast("复制成功");

                }

            }
        };
        ApiRequest.getInstance().getService().getRandWxAccount().compose(ServiceRxSchedulers.compose(mContext)).subscribe(serviceSubscriber);
    }

    @Override
    public void ensure() {
        Intent intent = new Intent(mContext, RealInfoVerifyActivity.class);
        mContext.startActivity(intent);
    }
}
