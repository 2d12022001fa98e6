/*
 * Shows a paged history of either points (type 1, the default) or activity value (type 2), chosen
 * by the "type" intent extra, next to the user's level, avatar and current balance. init wires the
 * list, adds two record tabs only in points mode, and then starts three independent reads: cached
 * user info, the first record page and the wallet balance. Paging state is shared: pn holds the
 * next page and dataType the selected tab. A tab switch, a refresh or a load-more request each
 * call getRecord, which replaces the list on page 1 and appends otherwise.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.ActiveValueAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.entity.ActiveValue;
import com.lorlarix.xiaomei.entity.SysLevel;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.StringUtils;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.List;

//活跃值
public class ActiveValueActivity extends BaseActivity {
    @BindView(R.id.enhance_tab_layout)
    EnhanceTabLayout enhanceTabLayout;
    @BindView(R.id.rv_record)
    RecyclerView recordRv;
    List<ActiveValue> activeValueList = new ArrayList<>();
    ActiveValueAdapter activeAdapter;
    @BindView(R.id.iv_head)
    RoundedImageView headIv;
    @BindView(R.id.tv_level)
    TextView levelTv;
    @BindView(R.id.tv_active_value)
    TextView activeTv;
    @BindView(R.id.tv_active_value_label)
    TextView labelTv;
    private int type = 1;//1--积分  2--活跃值

    /**
     * Tab titles; the selected tab index, 0 or 1, becomes dataType in each record request.
     */
    String[] dataTitles = new String[]{"积分记录", "兑换记录"};

    @Override
    public int getContentViewId() {
        return R.layout.activity_active_value;
    }

    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives and is
     * reset to 1 by a tab change or a refresh.
     */
    int pn = 1;
    /**
     * Index of the selected record tab; it stays 0 in activity-value mode because no tabs are
     * added there.
     */
    int dataType = 0;

    @Override
    public void init() {
         // Falls back to the field's initial value 1, so a launch without the extra shows points.
         type = getIntent().getIntExtra("type", type);
        setTitle(type == 1 ? "积分明细" : "活跃值明细");
        labelTv.setText(type == 1 ? "积分" : "活跃值");
        // initRv must run before getRecord because the reply handler writes into activeAdapter,
        // which is only created there.
        initRv();
        if (type == 1) {
            initDataShow();
        }
        setUserInfo();
        getRecord();
        userWallet();
    }


    private void initDataShow() {
        enhanceTabLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a real change of tab restarts paging; pn is reset so the new tab's list
                // starts again at page 1.
                if (dataType != tab.getPosition()) {
                    dataType = tab.getPosition();
                    pn = 1;
                    getRecord();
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

    /**
     * type
     * 积分：1
     * 活跃值：2
     */
    private void userWallet() {
        ServiceSubscriber<ResultData<SysLevel>> subscriber = new ServiceSubscriber<ResultData<SysLevel>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<SysLevel> alterData) {
                // One wallet reply carries both balances and type picks which one to show; for
                // example, type 2 shows getHyz().
                activeTv.setText(type == 2 ? alterData.getData().getHyz() + "" : alterData.getData().getScore() + "");
            }

            @Override
            public void onError(Throwable e) {

            }
        };

        ApiRequest.getInstance().getService().userWallet()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void setUserInfo() {
        // User info is read from a locally stored JSON string. When it is empty, the level and
        // avatar views keep their layout defaults.
        String userS = SPUtils.getUserInfo(context);
        if (StringUtils.isNotEmpty(userS)) {
            UserInfo user = JSON.parseObject(userS, UserInfo.class);
            levelTv.setText(user.getSysLevel().getName().toUpperCase());
            Glide.with(context.getApplicationContext()).load(user.getAvatar()).into(headIv);
        }
    }

    private void getRecord() {
        loading();
        // The page asked for: a refresh resets pn before this reply lands.
        final int page = pn;
        ServiceSubscriber<ResultData<List<ActiveValue>>> subscriber = new ServiceSubscriber<ResultData<List<ActiveValue>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<ActiveValue>> alterData) {
                if (page == 1) {
                    // On the first page the old rows are dropped and the adapter is pointed back
                    // at the same list before new rows are added.
                    activeValueList.clear();
                    activeAdapter.setNewData(activeValueList);
                }
                // A null or empty page ends load-more. pn advances, and rows are added, only when rows arrived.
                if (alterData.getData() == null || alterData.getData().size() <= 0) {
                    activeAdapter.loadMoreEnd(true);
                } else {
                    // pn is set from the captured page rather than incremented. For example, page
                    // 3 arriving yields pn 4, even if pn changed in the meantime.
                    pn = page + 1;
                    activeAdapter.addData(alterData.getData());
                }
                activeAdapter.loadMoreComplete();
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // A failed page leaves pn unchanged, so the next load-more request asks for the
                // same page again.
                activeAdapter.loadMoreFail();
                complete();
            }
        };

        // Sends pn as it stands at call time, together with the mode and the selected tab.
        ApiRequest.getInstance().getService().scoreLogs(type, pn, dataType)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }


    /**
     * 初始化列表
     */
    private void initRv() {
        recordRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter shares activeValueList, so clearing that list in getRecord also empties what
        // the adapter shows; type is passed to the adapter as well.
        activeAdapter = new ActiveValueAdapter(activeValueList, type);
        recordRv.setAdapter(activeAdapter);
        // When the list is scrolled to its end, load-more requests page pn through getRecord.
        activeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多
                getRecord();
            }
        }, recordRv);
    }

    /**
     * 更新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        pn = 1;
        // Re-enables load-more so paging can resume after an earlier empty page ended it, then
        // fetches page 1 again.
        activeAdapter.setEnableLoadMore(true);
        getRecord();
    }
}
