package com.lorlarix.xiaomei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MainActivity;
import com.lorlarix.xiaomei.views.activity.OrdersActivity;
import com.lorlarix.xiaomei.views.fragment.EarnFragment;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The earnings tab and the orders screen, for seeded agent 10001 (whose orders no test changes). */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {

    static final String AGENT = "13800000001";
    EarnFragment earn;

    @Before
    public void servers() throws Exception {
        StubServers.start();
        // ButterKnife blocks every click until a runnable it posts has run; a looper reset can drop it
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
        SPUtils.setUserInit(RuntimeEnvironment.getApplication());
    }

    /** Starts the app past the guide and taps bottom tab i; returns that tab's fragment. */
    static <T extends Fragment> T tab(int i, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationViewEx nav = main.findViewById(R.id.bottom_navigation_bar);
        nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(final View root, final int id, final String expected) throws Exception {
        Ui.until(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, id).equals(expected);
            }
        });
    }

    static List<?> rows(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    static void waitRows(final RecyclerView rv, final int n) throws Exception {
        Ui.until(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(rv).size() == n;
            }
        });
    }

    /** Brings row pos on screen (binding it, as scrolling does) and returns its view. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls to the last row, as the user does to load more, until the list of n rows has ended. */
    static void toEnd(final RecyclerView rv, final int n) throws Exception {
        Ui.until("the end at " + n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return rows(rv).size() == n && rv.getAdapter().getItemCount() == n;
            }
        });
    }

    /** Waits until a reply has asked for the next screen, then starts it. */
    static <T extends Activity> T nextAfterReply(Class<T> cls) throws Exception {
        Ui.until(cls.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return Ui.next(cls);
    }

    /** A tap: the click, then the main looper runs what it posted. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View v(int id) {
        return earn.getView().findViewById(id);
    }

    void start() {
        earn = tab(1, EarnFragment.class);
    }

    void period(int pos) {
        ((EnhanceTabLayout) v(R.id.enhance_tab_layout)).getTabLayout().getTabAt(pos).select();
    }

    List<?> days() {
        return rows((RecyclerView) v(R.id.rv_earn));
    }

    LineDataSet line() {
        return (LineDataSet) ((LineChart) v(R.id.lc_tend)).getData().getDataSetByIndex(0);
    }

    static String money(double v) {
        return "￥" + Double.parseDouble(String.format(Locale.ROOT, "%.2f", v));
    }

    @Test
    public void loggedOutSeesUpgradePanelAndEventsSwitchIt() throws Exception {
        start();
        assertEquals(View.VISIBLE, v(R.id.ll_update).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_agent).getVisibility());
        Ui.until("the demo image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) v(R.id.iv_demo)).getDrawable() != null;
            }
        });

        Ui.loginAs(AGENT);
        EventBus.getDefault().post("updaterole");
        assertEquals(View.GONE, v(R.id.ll_update).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.ll_agent).getVisibility());
        waitText(earn.getView(), R.id.tv_order, "2");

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
        for (int i = 0; i < 4; i++) {
            period(i);
            waitText(earn.getView(), R.id.tv_order, periods[i][0]);
            assertEquals("￥" + periods[i][1], text(earn.getView(), R.id.tv_predict));
            assertEquals("￥" + periods[i][2], text(earn.getView(), R.id.tv_order_amount));
        }
        waitRows((RecyclerView) v(R.id.rv_earn), 30);
        period(0);
        waitRows((RecyclerView) v(R.id.rv_earn), 7);
        View today = row((RecyclerView) v(R.id.rv_earn), 0);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")), text(today, R.id.tv_time));
        assertEquals("2", text(today, R.id.tv_order_count));
        assertEquals("113.90", text(today, R.id.tv_order_amount));
        assertEquals("17.09", text(today, R.id.tv_commfee));

        double[] commission = {17.09, 14.24, 2.87, 15.18, 9.73, 8.28};
        int[] daysAgo = {0, 1, 2, 9, 20, 40};
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        double thisMonth = 0;
        double lastMonth = 0;
        for (int i = 0; i < daysAgo.length; i++) {
            LocalDate d = LocalDate.now().minusDays(daysAgo[i]);
            thisMonth += d.isBefore(first) ? 0 : commission[i];
            lastMonth += d.isBefore(first) && !d.isBefore(first.minusMonths(1)) ? commission[i] : 0;
        }
        waitText(earn.getView(), R.id.tv_this_month, money(thisMonth));
        assertEquals(money(lastMonth), text(earn.getView(), R.id.tv_last_month));

        LineChart chart = (LineChart) v(R.id.lc_tend);
        assertEquals(7, line().getEntryCount());
        assertEquals(17.09f, line().getEntryForIndex(6).getY(), 0.001);
        assertEquals(14.24f, line().getEntryForIndex(5).getY(), 0.001);
        assertEquals(0f, line().getEntryForIndex(2).getY(), 0.001);
        assertEquals("", chart.getXAxis().getFormattedLabel(0));
        assertEquals(LocalDate.now().minusDays(5).toString().substring(5), chart.getXAxis().getFormattedLabel(1));
        assertEquals("(日期)", chart.getXAxis().getFormattedLabel(6));

        for (int id : new int[]{R.id.tv_orders, R.id.tv_check1, R.id.tv_check2}) {
            click(v(id));
            Ui.nextIntent(OrdersActivity.class);
        }
    }

    @Test
    public void pullToRefreshReloadsTheAgentData() throws Exception {
        Ui.loginAs(AGENT);
        start();
        waitRows((RecyclerView) v(R.id.rv_earn), 7);
        final Object list = days();
        final Object point = line().getEntryForIndex(6);
        earn.onRefresh();
        Ui.until("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days() != list && line().getEntryForIndex(6) != point;
            }
        });
        assertEquals(7, days().size());
        assertEquals(17.09f, line().getEntryForIndex(6).getY(), 0.001);
    }

    @Test
    public void level1SeesUpgradePanelWhereRefreshOnlyStopsTheSpinner() throws Exception {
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
        click(v(R.id.tv_update));
        Ui.nextIntent(LoginActivity.class);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersListMineAndTeamSearchPageToTheEndAndRefresh() throws Exception {
        Ui.loginAs(AGENT);
        start();
        click(v(R.id.tv_orders));
        OrdersActivity orders = Ui.next(OrdersActivity.class);
        RecyclerView rv = orders.findViewById(R.id.rv_order);
        waitRows(rv, 3);
        assertEquals("订单编号:TB20001", text(row(rv, 0), R.id.tv_order_num));
        toEnd(rv, 3);

        ((EnhanceTabLayout) orders.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).select();
        waitRows(rv, 5);
        assertEquals("订单编号:TB20002", text(row(rv, 0), R.id.tv_order_num));

        search(orders, "TB20006");
        waitRows(rv, 1);
        assertEquals("订单编号:TB20006", text(row(rv, 0), R.id.tv_order_num));
        search(orders, "TB29999");
        waitRows(rv, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        search(orders, "");
        waitRows(rv, 5);
        orders.onRefresh();
        waitRows(rv, 5);
        toEnd(rv, 5);
    }

    static void search(Activity a, String key) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(key);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
