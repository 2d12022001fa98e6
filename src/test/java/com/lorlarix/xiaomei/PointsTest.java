/*
 * Exercises the points features reached from the home label grid and the mine tab: daily sign-in,
 * the points shop, the points log with its two tabs, and the points rules. Tests run as a fresh
 * user, as no user, or as one of two seeded accounts. The accounts are kept apart so that spending
 * in one test cannot change a balance another test asserts. Calendar and streak checks are
 * computed from today's date, so they hold on any run date.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.row;
import static com.lorlarix.xiaomei.Ui.text;
import static com.lorlarix.xiaomei.Ui.toast;
import static com.lorlarix.xiaomei.Ui.untilRows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorlarix.xiaomei.views.activity.*;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PointsTest {

    /** Seeded user 10071: 300 points, nine sign-in records and one exchange; no test spends them. */
    static final String POINTS = "13800000071";
    /** Seeded user 10072: 150 points, spent only here. */
    static final String SPENDER = "13800000072";

    @Rule
    public final Ui ui = new Ui();

    /** Taps the home tab's 每日签到 label. */
    private SignActivity openSign() throws Exception {
        // Label 0 of the home grid is the sign-in entry.
        return Ui.open(row(Ui.main().findViewById(R.id.rv_index_tab), 0), SignActivity.class);
    }

    private PointShopActivity openShop(String phone) throws Exception {
        Ui.loginAs(phone);
        // The points shop is VIP-grid tile 4 of the mine tab.
        return Ui.fromMine(R.id.rv_vip, 4, PointShopActivity.class);
    }

    @Test
    public void signingInAddsPointsOnceADay() throws Exception {
        Ui.newUser();
        SignActivity sign = openSign();
        Ui.untilText(sign, R.id.tv_tip, "今天签到可领取5积分");
        assertEquals("0天", text(sign, R.id.tv_sign_record));
        // The week strip has 7 cells.
        assertEquals(7, ((RecyclerView) sign.findViewById(R.id.rv_sign_week)).getAdapter().getItemCount());
        LocalDate today = LocalDate.now();
        // getValue runs from 1 for Monday to 7 for Sunday, so % 7 gives the blank cells before day
        // 1 in a Sunday-first month: 0 when the month starts on Sunday, 3 when it starts on
        // Wednesday.
        int blanks = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        RecyclerView days = sign.findViewById(R.id.rv_sign_date);
        assertEquals(blanks + today.lengthOfMonth(), days.getAdapter().getItemCount());

        click(sign.findViewById(R.id.tv_sign));
        Ui.untilText(sign, R.id.tv_sign, "已连续签到1天");
        assertEquals("签到成功，获得5积分", toast());
        assertEquals("5", text(sign, R.id.tv_score));
        assertEquals("1天", text(sign, R.id.tv_sign_record));
        // The reward grows with the streak: day one gave 5, and the next day gives 6.
        assertEquals("明天签到可领取6积分", text(sign, R.id.tv_tip));
        // Today's cell sits after the blanks; on the 10th of a month starting on Wednesday that is
        // 3 + 10 - 1 = 12.
        TextView cell = row(days, blanks + today.getDayOfMonth() - 1).findViewById(R.id.tv_date_item);
        assertEquals("" + today.getDayOfMonth(), cell.getText().toString());
        // A signed day is drawn in white text.
        assertEquals(sign.getResources().getColor(R.color.white), cell.getCurrentTextColor());

        click(sign.findViewById(R.id.tv_sign));
        // A second sign-in on the same day is refused by the server with a toast.
        Ui.until("the refusal", () -> "今天已经签到过了".equals(toast()));
    }

    @Test
    public void signingInWhenLoggedOutAsksForLogin() throws Exception {
        SignActivity sign = openSign();
        // Logged out, the screen sends the user to login with a toast and closes itself.
        Ui.nextIntent(LoginActivity.class);
        assertEquals("请先登录！", toast());
        assertTrue(sign.isFinishing());
    }

    @Test
    public void pointShopExchangesWhileThePointsLastAndLogsIt() throws Exception {
        PointShopActivity shop = openShop(SPENDER);
        Ui.untilText(shop, R.id.tv_score, "150");
        RecyclerView goods = shop.findViewById(R.id.rv);
        untilRows(goods, 3);
        assertEquals("小美定制帆布袋", text(row(goods, 0), R.id.tv_name));
        assertEquals("100", text(row(goods, 0), R.id.tv_score));
        // With 150 points and a 100-point item, the first exchange succeeds and leaves 50, so the
        // second is refused; both go through the same confirmation dialog.
        for (String answer : new String[]{"兑换成功，消耗100积分", "积分不足"}) {
            click(row(goods, 0).findViewById(R.id.tv_exchange));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否确定兑换?", shadowOf(confirm).getMessage().toString());
            click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
            Ui.until(answer, () -> answer.equals(toast()));
        }

        click(shop.findViewById(R.id.tv_check_record));
        ActiveValueActivity log = Ui.next(ActiveValueActivity.class);
        // The log's balance reflects the one successful exchange, 150 - 100 = 50.
        Ui.untilText(log, R.id.tv_active_value, "50");
        // Tab 1 holds exchanges, while tab 0 lists points earned.
        Ui.tabs(log).getTabAt(1).select();
        RecyclerView list = log.findViewById(R.id.rv_record);
        untilRows(list, 1);
        assertEquals("兑换 小美定制帆布袋", text(row(list, 0), R.id.tv_title));
        assertEquals("-100", text(row(list, 0), R.id.tv_active_value));
    }

    @Test
    public void pointsLogShowsBothRecordTabsPagedAndRefreshed() throws Exception {
        click(openShop(POINTS).findViewById(R.id.tv_check_record));
        ActiveValueActivity log = Ui.next(ActiveValueActivity.class);
        assertEquals("积分明细", text(log, R.id.tv_title));
        assertEquals("积分", text(log, R.id.tv_active_value_label));
        Ui.untilText(log, R.id.tv_active_value, "300");
        RecyclerView list = log.findViewById(R.id.rv_record);
        // The first page shows 8 of the nine seeded sign-in records, and the test then expects 9
        // once the end is reached.
        untilRows(list, 8);
        assertEquals("每日签到", text(row(list, 0), R.id.tv_title));
        assertEquals("+5", text(row(list, 0), R.id.tv_active_value));
        Ui.toEnd(list, 9);

        Ui.tabs(log).getTabAt(1).select();
        // Both the data rows and the adapter count must be 1, so the single exchange is shown with
        // no extra item.
        Ui.until("the exchanges", () -> Ui.rows(list).size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("兑换 10元话费", text(row(list, 0), R.id.tv_title));
        assertEquals("-500", text(row(list, 0), R.id.tv_active_value));
        // Refreshing must reload the tab without duplicating its single row.
        Ui.refresh(log);
        Ui.toEnd(list, 1);
    }

    @Test
    public void pointRulesListTheActionsAndRefreshReplacesThem() throws Exception {
        click(openShop(POINTS).findViewById(R.id.tv_point_rule));
        PointRuleActivity rules = Ui.next(PointRuleActivity.class);
        RecyclerView list = rules.findViewById(R.id.rv);
        untilRows(list, 4);
        assertEquals("每日签到", text(row(list, 0), R.id.tv_title));
        assertEquals("+5", text(row(list, 0), R.id.tv_active_value));
        assertEquals("积分", text(row(list, 0), R.id.tv_label));
        // Rule 3's action button opens the group screen.
        click(row(list, 3).findViewById(R.id.tv_build));
        Ui.nextIntent(MyGroupActivity.class);
        Ui.refresh(rules);
        // After the refresh the list still has 4 rows, so the refresh replaced the rules instead
        // of appending to them.
        assertEquals(4, Ui.rows(list).size());
    }
}
