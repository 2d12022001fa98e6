/*
 * Supplies a shared fragment skeleton: on the first onCreateView it inflates the subclass layout,
 * binds views with ButterKnife, stores the host activity as context, styles the optional
 * pull-to-refresh view, pads the optional header, and then calls the subclass init. Subclasses
 * supply the layout id, title and init, and may override onRefresh. loading and complete drive the
 * refresh spinner only when the layout has one, and showToast reuses a single Toast.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.utils.DensityUtil;

public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    protected View mRootView;
    protected Context context;

    @Nullable
    @BindView(R.id.swipe)
    public SwipeRefreshLayout swipe;
    @Nullable
    @BindView(R.id.header)
    View header;

    public Toast toast;

    public static final int REQUEST_CALL_PERMISSION = 10111;


    public BaseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //复用缓存的View
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(getContentViewId(), container, false);
        // Binding must come before setSwipe and setPadding, because both read the bound swipe and
        // header fields.
        ButterKnife.bind(this, mRootView);
        // Set before setPadding, which needs a context to read the status bar height.
        context = getActivity();
        setSwipe();
        setPadding();
        // init runs last so subclasses already see bound views, context and the styled swipe.
        init();
        return mRootView;
    }

    private void setPadding() {
        // Applies only on KitKat or later; the header's top padding becomes the status bar height
        // and its other padding is set to zero.
        if (header != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void showToast(String msg) {
        // One Toast is kept and its text replaced, so repeated calls update the shown message
        // instead of queueing new toasts.
        if (toast == null)
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        else
            toast.setText(msg);
        toast.show();
    }

    public void loading() {
        // Does nothing when the layout has no view with the id swipe.
        if (swipe != null) {
            swipe.setRefreshing(true);
        }
    }

    public void complete() {
        if (swipe != null) {
            swipe.setRefreshing(false);
        }
    }

    public abstract String getTitle();

    public abstract void init();

    public abstract int getContentViewId();

    @Override
    public void onRefresh() {
    }
}
