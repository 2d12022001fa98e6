/*
 * Runs the group audit screen, reading an id and a status from the launching intent. Status 0 or 2
 * shows the submission form, where status 2 also fetches a rejection reason, and status 1 shows
 * only the in-review panel with the id. Whatever the status, a customer-service account is fetched
 * for display and copying. In the form, the two type toggles set gtype, and the upload view runs a
 * permission check before opening the Matisse picker. The picker result lands in onActivityResult,
 * which stores the shared file field that submitAudit later sends as a multipart upload along with
 * gtype and the id.
 */
package com.lorlarix.xiaomei.views.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.widget.RoundBackGroundColorSpan;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GroupAuditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_introduce)
    TextView introTv;
    @BindView(R.id.tv_t)
    TextView tTv;
    @BindView(R.id.tv_h)
    TextView hTv;
    @BindView(R.id.tv_groupid)
    TextView idTv;
    @BindView(R.id.tv_shenheid)
    TextView shIdTv;
    @BindView(R.id.tv_submit)
    TextView submitTv;
    @BindView(R.id.tv_kefu)
    TextView kefuTv;
    @BindView(R.id.ll_daishenhe)
    View dshLl;
    @BindView(R.id.ll_shenhezhong)
    View shzLl;
    @BindView(R.id.tv_upload_count)
    TextView uploadCountTv;
    @BindView(R.id.iv_upload)
    View uploadIv;
    @BindView(R.id.iv_thumb)
    ImageView thumbIv;

    @BindView(R.id.ll_rollback)
    View rollBackV;
    @BindView(R.id.tv_reason)
    TextView reasonTv;


    /**
     * Intent extra shown in both id labels and substituted into the intro text. It is also parsed
     * with Long.parseLong at submit, so a non-numeric id throws NumberFormatException there.
     */
    private String id;
    /**
     * Defaults to 0 when the extra is absent. Values other than 0, 1 or 2 make init set neither
     * panel visible.
     */
    private int status;
    /**
     * Stays null until getRandWxAccount succeeds, and copyKefu returns early while it is empty.
     */
    private String kefu;
    /**
     * Format template whose %1$s becomes the id in setIntro. setIntro finds the two tappable
     * phrases by indexOf and uses fixed lengths 6 and 7, so rewording either phrase changes where
     * the spans land.
     */
    private String introduce = "1.您需要新拉或者已经拥有一个50人以上的微信群，并将群名称修改为\"京小美京东内购%1$s\"\n" +
            "2.上传一张截图，显示出群主和群人数点我查看样例\n" +
            "3.上传提交后，加客服微信点我复制微信号工作人员会在24小时内为您审核，审核结果会短信通知您哦";

    /**
     * Request code for the storage-permission request, matched in onRequestPermissionsResult. It
     * is kept apart from REQUEST_CODE, which tags the picker result.
     */
    private final int mRequestCode = 100;

    private static final int REQUEST_CODE = 101;

    /**
     * Sent as the gtype argument of submitVeirfy. The tv_t toggle selects the first value and tv_h
     * selects the second.
     */
    private static final String GTYPE_50 = "buildchatroom50";
    private static final String GTYPE_150 = "buildchatroom150";

    /**
     * Starts at GTYPE_50 to agree with setDaishenhe marking tv_t as selected.
     */
    private String gtype = GTYPE_50;

    @Override
    public void init() {
        setTitle("用户审核");
        id = getIntent().getStringExtra("id");
        status = getIntent().getIntExtra("status", 0);
        // Status 2 shares the form with status 0, and setDaishenhe adds the reason lookup when
        // status is 2.
        if (status == 0 || status == 2) {
            // 待审核
            setDaishenhe();
        } else if (status == 1) {
            setShenheZ();
        }
        // Called after the panel setup whatever the status, so the account label fills in on
        // either panel.
        getRandWxAccount();
    }

    private void setShenheZ() {
        shzLl.setVisibility(View.VISIBLE);
        shIdTv.setText(id);
    }

    private void getRandWxAccount() {
        // On success, both the label and the kefu field take the "account" string. Errors are
        // swallowed, which leaves the label as it was and kefu null.
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<JSONObject>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<JSONObject> data) {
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
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    /**
     * Shows the form controls, marks tv_t selected to match the default gtype, and routes both
     * toggles and the submit button through this activity's onClick.
     */
    private void setDaishenhe() {
        swipe.setVisibility(View.VISIBLE);
        idTv.setText(id);
        tTv.setSelected(true);
        submitTv.setVisibility(View.VISIBLE);
        setIntro();
        tTv.setOnClickListener(this);
        hTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        // 被驳回
        if (status == 2) {
            rollBackV.setVisibility(View.VISIBLE);
            // Looks up the audit record by id and shows its "reason" value. A failure is ignored
            // and leaves the reason text unchanged.
            ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<JSONObject>>(context) {
                @Override
                protected void onHandleSuccess(ResultData<JSONObject> data) {
                    if (data.getData() != null) {
                        reasonTv.setText(data.getData().getString("reason"));
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            };
            ApiRequest.getInstance().getService().queryGroupAudit(id)
                    .compose(ServiceRxSchedulers.compose(context))
                    .subscribe(subscriber);
        }
    }

    private void setIntro() {
        // Reassigns the field, so the placeholder is gone after the first call and a later call
        // cannot insert a different id.
        introduce = String.format(introduce, id);
        SpannableString ss = new SpannableString(introduce); //SpannableString对象
        // The search runs on the formatted text, so the offsets already include the length of the
        // substituted id.
        int yIndex = introduce.indexOf("点我查看样例");
        int kIndex = introduce.indexOf("点我复制微信号");
        RoundBackGroundColorSpan ySpan = new RoundBackGroundColorSpan(Color.parseColor("#ff5400"),
                Color.parseColor("#FFFFFF"), introTv.getLineSpacingMultiplier());
        // The background span and the click span share the same six-character range, which is the
        // whole sample phrase.
        ss.setSpan(ySpan, yIndex, yIndex + 6, 256);
        MyClickableSpan yCs = new MyClickableSpan(1);
        ss.setSpan(yCs, yIndex, yIndex + 6, 256);
        RoundBackGroundColorSpan kSpan = new RoundBackGroundColorSpan(Color.parseColor("#ff5400"),
                Color.parseColor("#FFFFFF"), introTv.getLineSpacingMultiplier());
        // The copy phrase is seven characters long, so both of its spans end at kIndex + 7.
        ss.setSpan(kSpan, kIndex, kIndex + 7, 256);
        MyClickableSpan kCs = new MyClickableSpan(2);
        ss.setSpan(kCs, kIndex, kIndex + 7, 256);
        // Without a LinkMovementMethod, the TextView never passes taps to the ClickableSpans.
        introTv.setMovementMethod(LinkMovementMethod.getInstance());  // 必须写
        introTv.setText(ss);
        introTv.setHighlightColor(Color.TRANSPARENT);  // 如果不写，点击span 背景色会很怪怪
    }


    @Override
    public void onClick(View v) {
        // The two toggles are mutually exclusive, and each click keeps the selected states and
        // gtype in step.
        switch (v.getId()) {
            case R.id.tv_t:
                tTv.setSelected(true);
                hTv.setSelected(false);
                gtype = GTYPE_50;
                break;
            case R.id.tv_h:
                tTv.setSelected(false);
                hTv.setSelected(true);
                gtype = GTYPE_150;
                break;
            case R.id.tv_submit:
                submitAudit();
                break;
        }
    }

    /**
     * Null until the picker returns a result, and each new pick replaces it.
     */
    File file;

    private void submitAudit() {
        // Guards against submitting before an image has been picked.
        if (file == null) {
            showToast("请选择图片审核");
            return;
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The loading indicator is cleared by complete() on both the success path and the error
        // path.
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData>(this) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                if (data != null) {
                    // Only code "200" sets result code 200 and closes the screen. Any other code
                    // just clears the loading indicator and keeps the form open.
                    if (data.getCode().equals("200")) {
                        showToast("提交成功！");
                        setResult(200);
                        finish();
                    }
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                showToast("上传失败");
                complete();
            }
        };
        // The chosen gtype and the numeric id travel with the image part.
        ApiRequest.getInstance().getService().submitVeirfy(body, gtype, Long.parseLong(id))
                .compose(ServiceRxSchedulers.compose(this))
                .subscribe(subscriber);
    }

    @OnClick(R.id.tv_copy)
    public void copyKefu() {
        // Returns silently while no account has been loaded, for example when the fetch failed.
        if (!StringUtils.isNotEmpty(kefu)) {
            return;
        }
        StringUtils.CopyToClipboard(this, kefu);
        showToast("复制成功");
    }

    @OnClick(R.id.iv_upload)
    public void selectPic() {
        // Runtime permission checks apply only from API 23. Older versions hold the manifest
        // permissions from install, so they open the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        } else {
            goSelector();
        }
    }


    private void goSelector() {
        // Allows one image, from the gallery or the camera, with captures stored through the app's
        // file provider authority. The result arrives in onActivityResult tagged with
        // REQUEST_CODE.
        Matisse.from(GroupAuditActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.lorlarix.xiaomei.fileprovider"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Zhihu)
                .forResult(REQUEST_CODE);
    }

    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();

    private void initPermission() {
        // Cleared first so the list reflects only the permissions missing right now.
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Asks for the whole permissions array, not just the missing entries. The outcome
            // comes back in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            goSelector();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, which keeps any earlier file and thumbnail.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            List<String> paths = Matisse.obtainPathResult(data);
            // maxSelectable(1) means the first path is the only selection.
            file = new File(paths.get(0));
            uploadIv.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(file).into(thumbIv);
            // The counter is fixed at 1/1 because only one image can be held.
            uploadCountTv.setText("截图上传" + "  " + "1" + "/1");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            // true means at least one permission was denied. An empty grantResults array leads to
            // the picker.
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                showToast("请允许权限，否则无法使用功能");
            } else {
                goSelector();
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_groupaudit;
    }

    /**
     * Inner span that reacts by its type. Type 1 opens PhotoViewActivity with a JSON list holding
     * one sample image URL under "imgs", type 2 runs copyKefu, and any other type does nothing.
     */
    class MyClickableSpan extends ClickableSpan {
        private int type;

        public MyClickableSpan(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (type == 1) {
                Intent intent = new Intent(GroupAuditActivity.this, PhotoViewActivity.class);
                intent.putExtra("imgs", JSON.toJSONString(Arrays.asList("https://assets.example/yanglidemo.jpg")));
                startActivity(intent);
            } else if (type == 2) {
                copyKefu();
            }
        }
    }

}
