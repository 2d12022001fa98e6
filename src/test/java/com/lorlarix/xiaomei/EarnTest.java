/*
 * Tests the earnings fragment on the main screen's second tab, and the orders screen reached from
 * it, mostly as the seeded agent 13800000001. Small helpers read views from the fragment, switch
 * the period tab, and read the day list and the first chart data set, so start() must run before
 * any of them. The expected numbers come from that agent's fixed orders: per-period count,
 * commission and amount, per-day rows, month totals and chart points. Other tests cover logged-out
 * and level-1 users, the logout and role events, a late reply for a switched period, and paged,
 * searchable, refreshable orders with a retried failed page.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.row;
import static com.lorlarix.xiaomei.Ui.rows;
import static com.lorlarix.xiaomei.Ui.text;
import static com.lorlarix.xiaomei.Ui.untilRows;
import static com.lorlarix.xiaomei.Ui.untilText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.OrdersActivity;
import com.lorlarix.xiaomei.views.fragment.EarnFragment;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppApi;

/** The earnings tab and the orders screen, for seeded agent 10001 (whose orders no test changes). */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {

    /**
     * Phone of the seeded agent that GoodsTest sees as uid 10001; AgentTest reuses it as well.
     */
    static final String AGENT = "13800000001";
    @Rule
    public final Ui ui = new Ui();
    /**
     * Set by start(); every helper below reads through it, so they throw NullPointerException
     * before start() has run.
     */
    EarnFragment earn;

    View v(int id) {
        return earn.getView().findViewById(id);
    }

    void start() {
        // Index 1 of the main screen's tabs is the earnings fragment.
        earn = Ui.tab(Ui.main(), 1, EarnFragment.class);
    }

    /**
     * Positions 0 to 3 are today, yesterday, 7 days and 30 days, the same order as the periods
     * table below.
     */
    void period(int pos) {
        ((EnhanceTabLayout) v(R.id.enhance_tab_layout)).getTabLayout().getTabAt(pos).select();
    }

    /**
     * Bound items of the day list; it holds 7 rows on the today period and 30 on the 30-day one.
     */
    List<?> days() {
        return rows((RecyclerView) v(R.id.rv_earn));
    }

    /**
     * First data set of the trend chart; getData() must be non-null, so the chart needs data
     * before this is called.
     */
    LineDataSet line() {
        return (LineDataSet) ((LineChart) v(R.id.lc_tend)).getData().getDataSetByIndex(0);
    }

    /**
     * Rounds to two decimals and parses back, so trailing zeros drop the way the screen shows
     * them: 17.10 gives ￥17.1 and 59.11 stays ￥59.11. Locale.ROOT keeps the dot as the decimal
     * separator.
     */
    static String money(double v) {
        return "￥" + Double.parseDouble(String.format(Locale.ROOT, "%.2f", v));
    }

    @Test
    public void loggedOutSeesUpgradePanelAndEventsSwitchIt() throws Exception {
        start();
        assertEquals(View.VISIBLE, v(R.id.ll_update).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_agent).getVisibility());
        // The demo image can arrive after the view shows, so it is checked only once a drawable is
        // set.
        Ui.until("the demo image", () -> ((ImageView) v(R.id.iv_demo)).getDrawable() != null);

        Ui.loginAs(AGENT);
        // The panels switch on the posted "updaterole" event, and the agent's today count of 2
        // then loads.
        EventBus.getDefault().post("updaterole");
        assertEquals(View.GONE, v(R.id.ll_update).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.ll_agent).getVisibility());
        untilText(earn.getView(), R.id.tv_order, "2");

        // EventBus delivers on the posting thread, so after "out" the upgrade panel is back with
        // no wait.
        EventBus.getDefault().post("out");
        assertEquals(View.VISIBLE, v(R.id.ll_update).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_agent).getVisibility());
    }

    @Test
    public void agentSeesSummaryPerPeriodDayListMonthsAndChart() throws Exception {
        Ui.loginAs(AGENT);
        start();
        assertEquals(View.GONE, v(R.id.ll_update).getVisibility());
        // own and team orders of 10001: today 2, yesterday 1, 7 days 4, 30 days 6 (one lapsed order left out)
        String[][] periods = {{"2", "17.09", "113.90"}, {"1", "14.24", "89.00"}, {"4", "34.20", "238.80"}, {"6", "59.11", "446.80"}};
        // Each period's count is awaited before its two money fields are read, so all three come
        // from the same reply.
        for (int i = 0; i < 4; i++) {
            period(i);
            untilText(earn.getView(), R.id.tv_order, periods[i][0]);
            assertEquals("￥" + periods[i][1], text(earn.getView(), R.id.tv_predict));
            assertEquals("￥" + periods[i][2], text(earn.getView(), R.id.tv_order_amount));
        }
        // The loop ends on the 30-day period, so 30 rows show; back on today there are 7, with
        // today in row 0.
        untilRows((RecyclerView) v(R.id.rv_earn), 30);
        period(0);
        untilRows((RecyclerView) v(R.id.rv_earn), 7);
        View today = row((RecyclerView) v(R.id.rv_earn), 0);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), text(today, R.id.tv_time));
        assertEquals("2", text(today, R.id.tv_order_count));
        assertEquals("113.90", text(today, R.id.tv_order_amount));
        assertEquals("17.09", text(today, R.id.tv_commfee));

        // Commission per day that had orders, matched by index to days ago. Days 0, 1 and 2 add to
        // 34.20, the 7-day figure, and the first five add to 59.11, the 30-day one.
        double[] commission = {17.09, 14.24, 2.87, 15.18, 9.73, 8.28};
        int[] daysAgo = {0, 1, 2, 9, 20, 40};
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        double thisMonth = 0;
        double lastMonth = 0;
        // A day counts for this month if it is on or after the 1st, and for last month if it falls
        // within the month before. For example, on the 15th, days 0, 1, 2 and 9 give 49.38 this
        // month and day 20 falls last month; day 40 lands in last month or in neither.
        for (int i = 0; i < daysAgo.length; i++) {
            LocalDate d = LocalDate.now().minusDays(daysAgo[i]);
            thisMonth += d.isBefore(first) ? 0 : commission[i];
            lastMonth += d.isBefore(first) && !d.isBefore(first.minusMonths(1)) ? commission[i] : 0;
        }
        // Both totals go through money() so that their rounding matches the screen text.
        untilText(earn.getView(), R.id.tv_this_month, money(thisMonth));
        assertEquals(money(lastMonth), text(earn.getView(), R.id.tv_last_month));

        LineChart chart = (LineChart) v(R.id.lc_tend);
        // Seven points cover the last seven days: today at index 6, yesterday at 5, and index 2,
        // four days ago, with no commission, at 0.
        assertEquals(7, line().getEntryCount());
        assertEquals(17.09f, line().getEntryForIndex(6).getY(), 0.001);
        assertEquals(14.24f, line().getEntryForIndex(5).getY(), 0.001);
        assertEquals(0f, line().getEntryForIndex(2).getY(), 0.001);
        // Index 0 has a blank label, index 1 shows the MM-dd of five days ago (the ISO date from
        // its sixth character), and the last index shows the axis unit instead of a date.
        assertEquals("", chart.getXAxis().getFormattedLabel(0));
        assertEquals(LocalDate.now().minusDays(5).toString().substring(5), chart.getXAxis().getFormattedLabel(1));
        assertEquals("(日期)", chart.getXAxis().getFormattedLabel(6));

        // Each of the three links must start OrdersActivity.
        for (int id : new int[]{R.id.tv_orders, R.id.tv_check1, R.id.tv_check2}) {
            click(v(id));
            Ui.nextIntent(OrdersActivity.class);
        }
    }

    @Test
    public void pullToRefreshReloadsTheAgentData() throws Exception {
        Ui.loginAs(AGENT);
        start();
        untilRows((RecyclerView) v(R.id.rv_earn), 7);
        // The old list and point are kept so that the wait can spot a reload by object identity,
        // since the reloaded values are the same.
        Object list = days();
        Object point = line().getEntryForIndex(6);
        earn.onRefresh();
        Ui.until("the reload", () -> days() != list && line().getEntryForIndex(6) != point);
        assertEquals(7, days().size());
        assertEquals(17.09f, line().getEntryForIndex(6).getY(), 0.001);
    }

    @Test
    public void aLateSummaryIsKeptForItsOwnPeriod() throws Exception {
        Ui.loginAs(AGENT);
        start();
        // Going to yesterday and straight back to 7 days leaves yesterday's reply to land after
        // the switch. It must not overwrite the 7-day count of 4, and yesterday then shows 1 at
        // once, from the reply kept for that period.
        untilText(earn.getView(), R.id.tv_order, "2");
        period(2);
        untilText(earn.getView(), R.id.tv_order, "4");
        period(1);
        period(2);
        Ui.until("yesterday's summary", () -> !earn.swipe.isRefreshing());
        assertEquals("4", text(earn.getView(), R.id.tv_order));
        period(1);
        assertEquals("1", text(earn.getView(), R.id.tv_order));
    }

    @Test
    public void anotherAgentLoggingInSeesHisOwnSummary() throws Exception {
        Ui.loginAs(AGENT);
        start();
        untilText(earn.getView(), R.id.tv_order, "2");
        // After logout, another agent logs in; once the role event arrives, his own today count of
        // 0 must replace the first agent's 2.
        EventBus.getDefault().post("out");
        Ui.loginAs("13800000071");
        EventBus.getDefault().post("updaterole");
        untilText(earn.getView(), R.id.tv_order, "0");
    }

    @Test
    public void level1SeesUpgradePanelWhereRefreshOnlyStopsTheSpinner() throws Exception {
        // A level-1 account keeps the upgrade panel; refresh there only clears the spinner, which
        // the test sets by hand first, and loads no days.
        Ui.loginAs("13800000003");
        start();
        assertEquals(View.VISIBLE, v(R.id.ll_update).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_agent).getVisibility());
        earn.swipe.setRefreshing(true);
        earn.onRefresh();
        assertFalse(earn.swipe.isRefreshing());
        assertEquals(0, days().size());
    }

    @Test
    public void upgradeWhenLoggedOutAsksForLogin() throws Exception {
        start();
        // Logged out, the upgrade tap opens login and shows a toast.
        click(v(R.id.tv_update));
        Ui.nextIntent(LoginActivity.class);
        assertEquals("请先登录！", Ui.toast());
    }

    @Test
    public void ordersListMineAndTeamSearchPageToTheEndAndRefresh() throws Exception {
        Ui.loginAs(AGENT);
        start();
        // Own orders fit on one page of three; tab 1 switches to the team's five, and row 0
        // changes with it.
        OrdersActivity orders = Ui.open(v(R.id.tv_orders), OrdersActivity.class);
        RecyclerView rv = orders.findViewById(R.id.rv_order);
        untilRows(rv, 3);
        assertEquals("订单编号:TB20001", text(row(rv, 0), R.id.tv_order_num));
        Ui.toEnd(rv, 3);

        Ui.tabs(orders).getTabAt(1).select();
        untilRows(rv, 5);
        assertEquals("订单编号:TB20002", text(row(rv, 0), R.id.tv_order_num));

        // Searching by order number narrows the list to that one order. An unknown number leaves
        // no data rows, yet the adapter still counts one item. An empty key restores all five.
        search(orders, "TB20006");
        untilRows(rv, 1);
        assertEquals("订单编号:TB20006", text(row(rv, 0), R.id.tv_order_num));
        search(orders, "TB29999");
        untilRows(rv, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        search(orders, "");
        untilRows(rv, 5);
        // After a refresh, the five rows are there without a wait and paging still ends at five.
        Ui.refresh(orders);
        assertEquals(5, rows(rv).size());
        Ui.toEnd(rv, 5);
    }

    @Test
    public void ordersPageThatFailsIsAskedForAgainFromTheFooter() throws Exception {
        Ui.loginAs(AGENT);
        start();
        // With the next order-list page set to fail, the first three rows still arrive, and a
        // retry from the footer must end with those same three.
        AppApi.failNextPage("api/order/orderList");
        OrdersActivity orders = Ui.open(v(R.id.tv_orders), OrdersActivity.class);
        RecyclerView rv = orders.findViewById(R.id.rv_order);
        untilRows(rv, 3);
        Ui.retryFailedPage(rv, 3);
        Ui.toEnd(rv, 3);
    }

    /**
     * Sets the key, then sends a whole Enter press, down and then up, to start the search.
     */
    static void search(Activity a, String key) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(key);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
