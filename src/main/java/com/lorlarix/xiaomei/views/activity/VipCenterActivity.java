/*
 * Builds a member-center screen with a header and a two-tab list. The header shows the level name,
 * avatar and a disabled progress bar, read from user info stored through SPUtils. One RecyclerView
 * is shared by both tabs: selecting tab 0 sets the action adapter and selecting tab 1 sets the
 * level adapter. Each tab requests its data from the API only while its backing list is empty, and
 * the action list is also requested once at start. Two header links open VipRightActivity and
 * ActiveValueActivity.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.VipActiveAdapter;
import com.lorlarix.xiaomei.adapter.VipLevelAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.Action;
import com.lorlarix.xiaomei.entity.SysLevel;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

public class VipCenterActivity extends BaseActivity {

    @BindView(R.id.enhance_tab_layout) EnhanceTabLayout enhanceTabLayout;
    @BindView(R.id.rv_vip) RecyclerView vipRv;
    VipActiveAdapter activeAdapter;
    VipLevelAdapter levelAdapter;
    /**
     * Both lists are handed to their adapters at construction, and the tab listener checks them
     * for emptiness to decide whether to fetch.
     */
    List<Action> actionList = new ArrayList<>();
    List<SysLevel> levelList = new ArrayList<>();
    /**
     * Tab order matters: position 0 maps to the action list and position 1 to the level list in
     * the tab listener.
     */
    String[] dataTitles = new String[]{"活跃值获取规则", "会员活跃值排行"};
    @BindView(R.id.iv_head) RoundedImageView headIv;
    @BindView(R.id.tv_level) TextView levelTv;
    @BindView(R.id.tv_rank) TextView rankTv;
    @BindView(R.id.timeline) SeekBar timeline;

    @Override
    public void init() {
        setTitle("会员中心");

        // initRv must run before getActionList, because the success callback adds into
        // activeAdapter. levelAdapter is created here so it exists before any switch to tab 1.
        initRv();
        initDataShow();
        getActionList();

        initVipLevelAdapter();

        setUserInfo();

    }

    private void setUserInfo() {
        String userInfo = SPUtils.getUserInfo(context);
        // The progress bar is display-only, so dragging is disabled whether or not user info
        // exists.
        timeline.setEnabled(false);
        // With no stored user info the header views keep their layout defaults.
        if (StringUtils.isNotEmpty(userInfo)) {
            UserInfo info = JSON.parseObject(userInfo, UserInfo.class);
            levelTv.setText(info.getSysLevel().getName().toUpperCase());
            Glide.with(context.getApplicationContext()).load(info.getAvatar()).into(headIv);
            // Integer math truncates. For example, hyz 1000 gives 100000 / 2667 = 37.
            int precent = info.getSysLevel().getHyz() * 100 / 2667;
            timeline.setProgress(precent);
        }


    }

    private void initVipLevelAdapter() {
        levelAdapter = new VipLevelAdapter(levelList);
    }

    private void getUserVip(){
        ServiceSubscriber<ResultData<List<SysLevel>>> subscriber = new ServiceSubscriber<ResultData<List<SysLevel>>>(context) {
            // Errors are swallowed, so levelList stays empty and the next selection of tab 1
            // requests again.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            protected void onHandleSuccess(ResultData<List<SysLevel>> data) {
                levelAdapter.addData(data.getData());
            }
        };
        // The request passes through the shared ServiceRxSchedulers transformer before the
        // subscriber receives it.
        ApiRequest.getInstance().getService().userVips().compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void initRv() {
        // Vertical scrolling is turned off on the layout manager, so the list itself never
        // scrolls.
        vipRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        vipRv.setFocusable(false);
        activeAdapter = new VipActiveAdapter(actionList, 0);
        vipRv.setAdapter(activeAdapter);
    }

    private void getActionList() {
        ServiceSubscriber<ResultData<List<Action>>> subscriber = new ServiceSubscriber<ResultData<List<Action>>>(context) {
            // As with the level request, a failure leaves actionList empty, and reselecting tab 0
            // retries.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            protected void onHandleSuccess(ResultData<List<Action>> data) {
                activeAdapter.addData(data.getData());
            }
        };
        ApiRequest.getInstance().getService().actionList().compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void initDataShow() {
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The rank text is visible only on the second tab.
                rankTv.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);

                if (tab.getPosition() == 0) {
                    // Swapping adapters on the one RecyclerView is how the tabs change content.
                    // Previously loaded data stays in each adapter.
                    vipRv.setAdapter(activeAdapter);
                    if (actionList.isEmpty()) {
                        getActionList();
                    }
                } else {
                    vipRv.setAdapter(levelAdapter);
                    if (levelList.isEmpty()) {
                        getUserVip();
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @OnClick(R.id.tv_vip_right) public void goVipRight() {
        startActivity(new Intent(this, VipRightActivity.class));
    }

    @OnClick(R.id.tv_active_value) public void goActiveValue() {
        Intent intent = new Intent(this, ActiveValueActivity.class);
        // Sends the int extra "type" with value 2 to ActiveValueActivity.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_vip_center;
    }
}
