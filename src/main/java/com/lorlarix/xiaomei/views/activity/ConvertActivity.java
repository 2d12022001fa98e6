/*
 * Turns text that the user typed or pasted into converted copy through a server call, shows the
 * returned text in a second field and, when the reply includes a picture, reveals and loads it.
 * Conversion needs a logged-in user and non-empty input; otherwise it opens the login screen or
 * shows a toast and sends nothing. Tapping the picture opens a photo viewer with the last picture
 * URL, kept in pic.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.Transfer;
import com.lorlarix.xiaomei.utils.StringUtils;

import java.util.Arrays;

//转链
public class ConvertActivity extends BaseActivity {
    @BindView(R.id.et_transfer)
    EditText transferEt;
    @BindView(R.id.et_result)
    EditText resultEt;
    @BindView(R.id.rv_pic)
    View picV;
    @BindView(R.id.iv_transfer)
    ImageView transferIv;

    /**
     * URL of the most recent returned picture. It is set only when a reply has a non-empty
     * picture, and it is passed to the photo viewer.
     */
    private String pic;

    @Override
    public int getContentViewId() {
        return R.layout.activity_convert;
    }

    @Override
    public void init() {
        setTitle("转链工具");
    }


    /**
     * 获取超级转链
     */
    private void getGoodsTransfer() {
        loading();
        ServiceSubscriber<ResultData<Transfer>> subscriber = new ServiceSubscriber<ResultData<Transfer>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<Transfer> alterData) {
                // A reply without data leaves the result field and picture untouched but still
                // clears loading.
                if (alterData.getData() != null) {
                    resultEt.setText(alterData.getData().getWenan());
                    // An empty picture leaves the picture view in whatever state an earlier reply
                    // left it.
                    if (StringUtils.isNotEmpty(alterData.getData().getPic())) {
                        //有图片则展示
                        pic = alterData.getData().getPic();
                        picV.setVisibility(View.VISIBLE);
                        Glide.with(ConvertActivity.this.context).load(alterData.getData().getPic()).into(transferIv);
                    }
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        // The input text is read and sent as typed, at the moment the request is made.
        ApiRequest.getInstance().getService().transferWenan(transferEt.getText().toString())
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }


    @OnClick(R.id.tv_convert)
    public void convertWenan() {
        // Login is judged by the application object's in-memory userInfo. When it is absent, the
        // login screen opens and no request is made.
        if (MyApplication.getInstance().userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            showToast("请先登录！");
            return;
        }
        if (StringUtils.isEmpty(transferEt.getText().toString())) {
            showToast("文案不能为空！");
            return;
        }
        getGoodsTransfer();
    }

    @OnClick(R.id.tv_paste)
    public void pasteWenan() {
        // Replaces the whole input with the clipboard text rather than inserting it at the cursor.
        transferEt.setText(StringUtils.getClipboard(ConvertActivity.this));
    }

    @OnClick(R.id.tv_clear)
    public void clearEt() {
        transferEt.setText("");
    }

    @OnClick(R.id.iv_transfer)
    public void goPhotoViewer() {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        // The viewer receives a JSON array of image URLs, here a one-element list.
        intent.putExtra("imgs", JSON.toJSONString(Arrays.asList(pic)));
        startActivity(intent);
    }
}
