/*
 * Daily check-in screen. init sends logged-out users to LoginActivity and finishes; otherwise it
 * sets up a seven-column weekday header and a seven-column month grid, then loads sign data.
 * initData turns the response into the score, the count of signed days, a streak and button state
 * when today is signed, an HTML tip, and one grid cell for each leading blank and each day of the
 * month. Signing posts to the server and, on a "200" code, reloads the same data; onRefresh
 * reloads too.
 */
package com.lorlarix.xiaomei.views.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.DateAdapter;
import com.lorlarix.xiaomei.adapter.WeekAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.decoration.CommonItemDecoration;
import com.lorlarix.xiaomei.entity.SignData;
import com.lorlarix.xiaomei.entity.SignDateModel;
import com.lorlarix.xiaomei.utils.DateUtil;
import com.lorlarix.xiaomei.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日签到
 */

public class SignActivity extends BaseActivity {


    private DateAdapter dateAdapter;

    @BindView(R.id.tv_sign_record)
    TextView recordTv;

    @BindView(R.id.tv_score)
    TextView scoreTv;

    @BindView(R.id.tv_sign)
    TextView signTv;

    @BindView(R.id.tv_tip)
    TextView tipTv;


    /**
     * Cells for the month grid; every initData call rebuilds them from scratch and hands them to
     * dateAdapter.
     */
    private List<SignDateModel> models = new ArrayList<>();

    /**
     * Format for the tip: %1$s takes the day word and %2$d the score, which is wrapped in a
     * colored font tag for Html.fromHtml.
     */
    private String tip = "%1$s签到可领取<font color='#e02e24'>%2$d</font>积分";

    @Override
    public void init() {
        if(MyApplication.getInstance().userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            showToast("请先登录！");
            finish();
            // Returning here stops the grids and the network request from being set up for a
            // screen that is closing.
            return;
        }
        setTitle("每日签到");
        RecyclerView weekRv = findViewById(R.id.rv_sign_week);
        RecyclerView dateRv = findViewById(R.id.rv_sign_date);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        WeekAdapter weekAdapter = new WeekAdapter(this);
        weekRv.setLayoutManager(gridLayoutManager);
        weekRv.setAdapter(weekAdapter);
        weekRv.setNestedScrollingEnabled(false);


        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 7);
        dateAdapter = new DateAdapter(this);

        dateRv.setLayoutManager(gridLayoutManager2);
        dateRv.setAdapter(dateAdapter);
        dateRv.addItemDecoration(new CommonItemDecoration(DensityUtil.dip2px(this, 14), DensityUtil.dip2px(this, 8),
                DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 4),
                DensityUtil.dip2px(this, 7), DensityUtil.dip2px(this, 4)));
        dateRv.setNestedScrollingEnabled(false);

        getSignData();

    }


    private void getSignData() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<SignData>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<SignData> data) {
                // A response with no data leaves the previous display untouched but still ends
                // loading.
                if (data.getData() != null) {
                    initData(data.getData());
                }
                complete();

            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance().getService().signList()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void initData(SignData signData) {
        models.clear();
        List<Integer> list = new ArrayList<>();
        if(signData.getList() != null && !signData.getList().isEmpty()) {
            for(SignData.Sign sign : signData.getList()) {
                list.add(sign.getDay());
            }
        }
        scoreTv.setText("" + signData.getScore());
        // The record counts entries in the list, not distinct days.
        recordTv.setText(list.size() + "天");
        int now = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (list.contains(now)) {
            int num = 1;
            // Counts a run of consecutive day numbers backwards from the last entry and stops at
            // the first gap. Example: days 2, 5, 6, 7 give num 3, and days 4, 6 give 1. The run is
            // taken from the end of the list, not anchored to today.
            for (int i =  list.size() -1;i > 0;i--) {
                if (list.get(i) - list.get(i - 1) == 1) {
                    num ++;
                } else {
                    break;
                }
            }
            signTv.setText("已连续签到" + num + "天");
            signTv.setTextColor(getResources().getColor(R.color.orange_text));
            signTv.setBackground(getResources().getDrawable(R.drawable.round_rect_pink_solid_full));
            // Today is already signed, so the button is made non-clickable; the else branch leaves
            // the button as it was.
            signTv.setClickable(false);
            tipTv.setText(Html.fromHtml(String.format(tip, "明天", signData.getTomorrowGetScore())));
        } else {
            tipTv.setText(Html.fromHtml(String.format(tip, "今天", signData.getTomorrowGetScore())));
        }


        int lastDay = DateUtil.getCurrentMonthLastDay();
        // Adds one fewer blank cell (status -1) than DateUtil.getFirstDayOfMonth() returns, so a
        // value of 1 gives no padding and a value of 3 gives two blanks before day one.
        for (int i = 0; i < DateUtil.getFirstDayOfMonth() - 1; i++) {
            SignDateModel signDateModel = new SignDateModel();
            signDateModel.setStatus(-1);
            models.add(signDateModel);
        }
        for (int i = 0; i < lastDay; i++) {
            SignDateModel signDateModel = new SignDateModel();
            // Day i+1 is marked 1 if the response lists it and 0 otherwise; with 30 days, i runs
            // from 0 to 29 for days 1 to 30.
            if (list.contains(i + 1)) {
                signDateModel.setStatus(1);
            } else {
                signDateModel.setStatus(0);
            }
            signDateModel.setContent((i + 1) + "");
            models.add(signDateModel);
        }
        dateAdapter.setData(models);
    }


    @OnClick(R.id.tv_sign)
    public void sign() {
        loading();
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData data) {
                // The code is compared as the string "200"; any other code skips the reload, but
                // the server's message is shown as a toast either way.
                if (data.getCode().equals("200")) {
                   getSignData();
                }
                complete();
                showToast(data.getMsg());

            }

            @Override
            public void onError(Throwable e) {
                complete();
            }
        };

        ApiRequest.getInstance().getService().sign()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        getSignData();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_sign;
    }


}
