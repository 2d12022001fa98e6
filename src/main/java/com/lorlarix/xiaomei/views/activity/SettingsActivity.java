/*
 * Shows the app version and offers logout and an update check. update() fetches a JSON descriptor
 * and, when its vid exceeds the installed version code, builds an UpdateDialog. On Android M and
 * later it first checks storage read and write permissions and requests them if any is missing;
 * the dialog is then shown only once onRequestPermissionsResult reports no denial. Below M, the
 * dialog is shown directly. Logout clears the saved token and user info, resets the shared
 * ApiRequest, drops the in-memory user and posts "out" on EventBus before closing.
 */
package com.lorlarix.xiaomei.views.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.DeviceInfoUtil;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView versionTv;

    @Override
    public void init() {
        setTitle("设置");
        versionTv.setText(DeviceInfoUtil.getLocalVersionName(this));
    }

    @OnClick(R.id.rl_logout)
    public void logout() {
        SPUtils.setUserToken(this, "");
        SPUtils.setUserInfo(this, "");
        ApiRequest.resetApiRequest();
        MyApplication.getInstance().userInfo = null;
        // Posted only after the local state is cleared, so any subscriber that receives "out"
        // already sees the user as logged out.
        EventBus.getDefault().post("out");
        finish();
    }

    /**
     * Created when a newer version is reported and shown by showUpdateDialog; it stays null until
     * then, which showUpdateDialog checks for.
     */
    UpdateDialog updateDialog;

    @OnClick(R.id.rl_update)
    public void update() {
        ServiceSubscriber subscriber = new ServiceSubscriber<JSONObject>(this) {

            @Override
            protected void onHandleSuccess(JSONObject data) {
                if (data != null) {
                    String desc = data.getString("desc");
                    String url = data.getString("url");
                    // Example: a vid of 12 against an installed version code of 11 offers the
                    // update, while 11 or lower shows the no-update toast.
                    if (data.getInteger("vid") > DeviceInfoUtil.getVersionCode(SettingsActivity.this)) {
                        updateDialog = new UpdateDialog(SettingsActivity.this, desc, url);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            initPermission();
                        } else {
                            showUpdateDialog();
                        }
                    } else {
                        showToast("暂无更新");
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
            }
        };

        ApiRequest.getInstance().getService().updateApp("https://update.example/gx.txt")
                .compose(ServiceRxSchedulers.compose(this))
                .subscribe(subscriber);
    }


    private void showUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.show();
        }

    }


    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    List<String> mPermissionList = new ArrayList<>();

    /**
     * Tags the permission request so onRequestPermissionsResult can ignore results that belong to
     * other requests.
     */
    private final int mRequestCode = 100;

    private void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }


        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The whole permissions array is requested, not only the missing ones collected in
            // mPermissionList; the list only decides whether to ask at all.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            showUpdateDialog();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                // A single denial is enough to withhold the dialog; an empty grantResults array
                // counts as no denial and shows it.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                showToast("请允许权限，否则无法使用功能");
            } else {
                showUpdateDialog();
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_settings;
    }
}
