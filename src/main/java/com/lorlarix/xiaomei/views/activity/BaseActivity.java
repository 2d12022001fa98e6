/*
 * Builds each screen in a fixed order: window flags are set before the layout is inflated,
 * ButterKnife then binds the optional views, and only after that do the swipe setup, header
 * padding and the subclass's init run. One Toast is shared for all messages, and loading and
 * complete drive the pull-to-refresh indicator.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.DensityUtil;

/**
 * Base for screens that draw their own header under a transparent status bar. A layout may omit
 * the header, swipe, tv_title and iv_back ids; every use of them checks for null.
 */
public abstract class BaseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected Context context;

    @Nullable
    @BindView(R.id.header)
    View header;
    @Nullable
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @Nullable
    @BindView(R.id.tv_title)
    TextView titleTv;

    public Toast toast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(getContentViewId());
        // Must follow setContentView, since the bindings look up ids in the inflated layout;
        // setSwipe and setPadding read these bound fields, so they come after it.
        ButterKnife.bind(this);
        // Set before setPadding, which passes it to DensityUtil.getStatusBarHeight; assigning it
        // later would hand over null.
        context = this;
        setSwipe();
        setPadding();
        // Runs last, so subclasses see bound views, context and listeners already in place.
        init();
    }

    //沉浸式状态栏：内容画到透明的状态栏下面
    private void setStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(false);
    }

    /**
     * dark true gives dark status bar icons for light headers (only from Android 6.0 on).
     */
    protected void setAndroidNativeLightStatusBar(boolean dark) {
        // These flags are passed on every call, so calling with false also drops an earlier
        // light-status-bar flag, as setSystemUiVisibility replaces the whole set.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private void setPadding() {
        // Top padding equal to the status bar height moves the header's content below the icons
        // while its background still fills the area under them.
        if (header != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            header.setPadding(0, DensityUtil.getStatusBarHeight(context), 0, 0);
    }

    /**
     * 设置下拉刷新的内容
     */
    private void setSwipe() {
        if (swipe != null) {
            swipe.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
            swipe.setOnRefreshListener(this);
        }
    }

    public void setTitle(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void back() {
        finish();
    }

    public void showToast(String msg) {
        // A second message while one is showing changes the text of the same Toast rather than
        // queuing another.
        if (toast == null)
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        else
            toast.setText(msg);
        toast.show();
    }

    public void loading() {
        if (swipe != null) {
            swipe.setRefreshing(true);
        }
    }

    public void complete() {
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
    }

    public abstract void init();

    public abstract int getContentViewId();

    /**
     * Screens that reload override this; the rest only stop the pull indicator.
     */
    @Override
    public void onRefresh() {
        complete();
    }
}
