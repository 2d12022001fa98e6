/*
 * Shows agent earnings. init builds the line chart, the period tabs and the earnings list, then
 * initRole either shows an upgrade panel with a demo image or shows the agent panel and loads
 * data. getData fires four independent requests for the chart, the summary for the selected tab,
 * the per-day list and the monthly commissions, and each success writes straight into its views.
 * The summary is cached per tab in xiaoGuoMap, which refresh and a role change clear. EventBus
 * string messages switch between the two panels, and the buttons open orders or create a group.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.adapter.EarnAdapter;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.api.subscriber.ServiceSubscriber;
import com.lorlarix.xiaomei.api.transformer.ServiceRxSchedulers;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.EarnChart;
import com.lorlarix.xiaomei.entity.EarnData;
import com.lorlarix.xiaomei.entity.EarnXiaoGuo;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MyGroupActivity;
import com.lorlarix.xiaomei.views.activity.OrdersActivity;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EarnFragment extends BaseFragment {

    @BindView(R.id.enhance_tab_layout)
    EnhanceTabLayout enhanceTabLayout;
    @BindView(R.id.rv_earn)
    RecyclerView earnRv;
    @BindView(R.id.lc_tend)
    LineChart tendLc;
    @BindView(R.id.tv_predict)
    TextView predictTv;
    @BindView(R.id.tv_order)
    TextView orderTv;
    @BindView(R.id.tv_order_amount)
    TextView orderAmountTv;
    @BindView(R.id.tv_this_month)
    TextView thisTv;
    @BindView(R.id.tv_last_month)
    TextView lastTv;
    @BindView(R.id.ll_update)
    View updateView;
    @BindView(R.id.ll_agent)
    View agentView;
    @BindView(R.id.iv_demo)
    ImageView demoIv;
    EarnAdapter earnAdapter;

    /**
     * Tab titles in order; tab position plus one gives the xiaoGuoType value, so the four
     * positions map to TYPE_TODAY through TYPE_THIRTY.
     */
    String dataTitles[] = new String[]{"今日", "昨日", "近7天", "近三十天"};

    /**
     * Selected summary period, 1 to 4; updated on tab selection before getXiaoGuo runs.
     */
    private int xiaoGuoType = TYPE_TODAY;
    /**
     * Summary per xiaoGuoType, so switching back to a tab skips the request. Cleared on refresh
     * and on a role update.
     */
    private Map<Integer, EarnXiaoGuo> xiaoGuoMap = new HashMap<>();
    /**
     * Range sent to getDayComfeeList; only ever TYPE_TODAY or TYPE_YESTERDAY, switched in
     * onTabSelected.
     */
    private int rangeType = TYPE_TODAY;

    /** The chart last loaded; the x-axis labels read its dates. */
    private EarnChart chart;

    /**
     * Period codes sent to the server; each equals a tab position plus one.
     */
    private final static int TYPE_TODAY = 1;
    private final static int TYPE_YESTERDAY = 2;
    private final static int TYPE_SEVEN = 3;
    private final static int TYPE_THIRTY = 4;


    public EarnFragment() {

    }

    @Override
    public void init() {
        // Registration lets onMessages receive posted strings.
        EventBus.getDefault().register(this);
        initLineChart();
        initDataShow();
        initEarnRv();
        // Runs last because getData's callbacks write into the chart and into earnAdapter, which
        // are created above.
        initRole();
    }

    private void initRole() {
        // A missing user or level 1 counts as not an agent; only other levels load earnings data.
        if (MyApplication.getInstance().userInfo == null || MyApplication.getInstance().userInfo.getLevel() == 1) {
            updateView.setVisibility(View.VISIBLE);
            agentView.setVisibility(View.GONE);
            Glide.with(context.getApplicationContext()).load("http://images.example/upgrade/image/example_income.png").into(demoIv);
        } else {
            updateView.setVisibility(View.GONE);
            agentView.setVisibility(View.VISIBLE);

            getData();
        }
    }

    private void getXiaoGuo() {
        // A cached summary is shown at once, and no request or spinner is started.
        if (xiaoGuoMap.get(xiaoGuoType) != null) {
            setXiaoGuo(xiaoGuoMap.get(xiaoGuoType));
            return;
        }
        loading();
        // Captured so the callback knows which period the response belongs to, even if the tab
        // changes before it arrives.
        final int type = xiaoGuoType;
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<EarnXiaoGuo>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<EarnXiaoGuo> result) {
                // Stored under the type asked for, and shown only if that tab is still selected.
                xiaoGuoMap.put(type, result.getData());
                if (type == xiaoGuoType) {
                    setXiaoGuo(result.getData());
                }
                complete();
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing is cached, so the next selection of this tab requests again.
                complete();
            }
        };
        ApiRequest.getInstance().getService().getXiaoGuo(xiaoGuoType)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void setXiaoGuo(EarnXiaoGuo earnXiaoGuo) {
        // A null summary leaves the previous figures on screen.
        if (earnXiaoGuo != null) {
            predictTv.setText("￥" + earnXiaoGuo.getYugushouru());
            orderTv.setText("" + earnXiaoGuo.getDingdanshu());
            orderAmountTv.setText("￥" + earnXiaoGuo.getDingdanjine());
        }
    }

    /**
     * The four requests run independently; only getXiaoGuo drives the spinner, and when its
     * summary is cached the spinner is left untouched.
     */
    private void getData() {
        getChart();
        getXiaoGuo();
        getDayComfeeList();
        getOrderCommissionData();
    }

    private void getDayComfeeList() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<List<EarnData>>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<List<EarnData>> result) {
                // Replaces the whole list with the server's rows for the current rangeType.
                earnAdapter.setNewData(result.getData());
            }

            @Override
            public void onError(Throwable e) {
            }
        };

        ApiRequest.getInstance().getService().getDayComfeeList(rangeType)
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void getOrderCommissionData() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<JSONObject>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<JSONObject> result) {
                // Reads two numeric fields from the JSON payload and prefixes each with the
                // currency sign.
                thisTv.setText("￥" + result.getData().getDouble("currentMonthCommission"));
                lastTv.setText("￥" + result.getData().getDouble("nextMonthCommission"));
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().getOrderCommissionData()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void getChart() {
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData<EarnChart>>(context) {
            @Override
            protected void onHandleSuccess(ResultData<EarnChart> result) {
                setChartData(result.getData());
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        ApiRequest.getInstance().getService().getCharts()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    private void initEarnRv() {
        // Vertical scrolling is disabled for this list, and setFocusable(false) keeps it from
        // taking focus.
        earnRv.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        earnRv.setFocusable(false);
        List<EarnData> datas = new ArrayList<>();
        earnAdapter = new EarnAdapter(context, datas);
        earnRv.setAdapter(earnAdapter);
    }

    private void initLineChart() {
        tendLc.setBackgroundColor(Color.WHITE);
        tendLc.setGridBackgroundColor(Color.WHITE);
        tendLc.setDrawGridBackground(true);
        tendLc.getDescription().setEnabled(false);
        tendLc.setDrawBorders(false);
        tendLc.setScaleEnabled(false);
        tendLc.getLegend().setEnabled(false);

        XAxis xAxis = tendLc.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = tendLc.getAxisLeft();

        // The y-axis starts at zero; the fill formatter below fills down to this minimum.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawAxisLine(false);

        YAxis rightAxis = tendLc.getAxisRight();
        rightAxis.setEnabled(false);
    }

    private void setChartData(final EarnChart earnChart) {
        chart = earnChart;
        ArrayList<Entry> values = new ArrayList<Entry>();

        // Point i gets x = i and y = the i-th value, so x matches the index into getCategories in
        // the label formatter.
        for (int i = 0; i < earnChart.getData().length; i++) {
            float val = earnChart.getData()[i];
            values.add(new Entry(i, val));
        }
        LineDataSet set1;

        // Later loads reuse the first data set, replace only its points and notify the chart;
        // styling and the label formatter are set on the first load.
        if (tendLc.getData() != null &&
                tendLc.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) tendLc.getData().getDataSetByIndex(0);
            set1.setValues(values);
            tendLc.getData().notifyDataChanged();
            tendLc.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(context.getResources().getColor(R.color.colorPrimary));
            set1.setDrawCircles(false);
            set1.setLineWidth(2f);
            set1.setCircleRadius(10f);
            set1.setDrawFilled(true);
            set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orange));
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // Fills down to the left axis minimum, which initLineChart sets to 0.
                    return tendLc.getAxisLeft().getAxisMinimum();
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            // set data
            tendLc.setData(data);
            // Reads the chart field rather than earnChart, so labels follow the latest load.
            // Example: with five categories, x=0 is blank, x=4 shows the fixed last label, and x=2
            // shows categories[2] from its sixth character on, so a ten-character category yields
            // its last five.
            tendLc.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    if (value == 0) {
                        return "";
                    } else if (value == (chart.getCategories().length - 1)) {
                        return "(日期)";
                    } else {
                        String date = chart.getCategories()[(int) value];
                        return date.substring(5, date.length());
                    }

                }
            });
            tendLc.invalidate();
        }
    }

    private void initDataShow() {
        for (int i = 0; i < dataTitles.length; i++) {
            enhanceTabLayout.addTab(dataTitles[i]);
        }
        enhanceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0..3 becomes xiaoGuoType 1..4.
                xiaoGuoType = tab.getPosition() + 1;
                // The last tab switches the list range from TYPE_TODAY to TYPE_YESTERDAY and
                // reloads it; leaving that tab switches back. Example: selecting position 3 with
                // rangeType 1 sets 2 and reloads, then selecting position 0 sets 1 and reloads,
                // while moving among positions 0..2 reloads nothing.
                if (tab.getPosition() == 3 && rangeType == TYPE_TODAY) {
                    rangeType = TYPE_YESTERDAY;
                    getDayComfeeList();
                }
                if (tab.getPosition() != 3 && rangeType == TYPE_YESTERDAY) {
                    rangeType = TYPE_TODAY;
                    getDayComfeeList();
                }
                // Runs on every selection; the cache makes revisits immediate.
                getXiaoGuo();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // When the upgrade panel is visible there is nothing to load, so the spinner is stopped at
        // once; otherwise the cached summaries are dropped and all four requests are repeated.
        if (updateView.isShown()) {
            complete();
        } else {
            xiaoGuoMap.clear();
            getData();
        }
    }

    @OnClick(R.id.tv_orders)
    public void goOrders() {
        startActivity(new Intent(context, OrdersActivity.class));
    }

    //成为代理商
    @OnClick(R.id.tv_update)
    public void userUpdate() {
        // Without a user, the login screen opens and a toast is shown instead of calling
        // createGroup.
        if (MyApplication.getInstance().userInfo == null) {
            startActivity(new Intent(context, LoginActivity.class));
            showToast("请先登录！");
            return;
        }
        loading();
        // The spinner runs until createGroup answers, and success opens MyGroupActivity.
        ServiceSubscriber subscriber = new ServiceSubscriber<ResultData>(context) {
            @Override
            protected void onHandleSuccess(ResultData result) {
                Intent intent = new Intent(context, MyGroupActivity.class);
                startActivity(intent);
                complete();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                complete();
            }
        };
        ApiRequest.getInstance().getService().createGroup()
                .compose(ServiceRxSchedulers.compose(context))
                .subscribe(subscriber);
    }

    @Subscribe
    public void onMessages(String msg) {
        // Receives every String posted on the default EventBus; only these two values act, and
        // others are ignored.
        if (msg.equals("updaterole")) {
            // The user may have changed, so the cached summaries are dropped.
            xiaoGuoMap.clear();
            initRole();
        } else if (msg.equals("out")) {
            // Same panel switch as initRole for a non-agent, but it neither reads the user nor
            // clears the cache.
            updateView.setVisibility(View.VISIBLE);
            agentView.setVisibility(View.GONE);
            Glide.with(context.getApplicationContext()).load("http://images.example/upgrade/image/example_income.png").into(demoIv);
        }
    }

    @OnClick({R.id.tv_check1, R.id.tv_check2})
    public void checkOrder() {
        startActivity(new Intent(context, OrdersActivity.class));
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_earn;
    }

    @Override
    public String getTitle() {
        return "赚钱";
    }
}
