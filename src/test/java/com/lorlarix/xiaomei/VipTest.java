/*
 * Checks the VIP center screens for a seeded user whose active value stays 800, so fixed numbers
 * can be asserted. @Before signs that user in and opens the centre. The tests then cover level
 * progress, activity rules and the level list; the active-value log; and each level's rights,
 * where tabs and pager stay in sync.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.row;
import static com.lorlarix.xiaomei.Ui.tabs;
import static com.lorlarix.xiaomei.Ui.text;
import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.lorlarix.xiaomei.views.activity.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipTest {

    /** Seeded user 10071: active value 800, which no test changes. */
    static final String VIP = "13800000071";
    @Rule
    public final Ui ui = new Ui();
    VipCenterActivity vip;

    @Before
    public void openVipCenter() throws Exception {
        Ui.loginAs(VIP);
        // fromMine opens main, selects bottom tab 3, taps position 0 of the rv_vip grid and starts
        // the screen it requests.
        vip = Ui.fromMine(R.id.rv_vip, 0, VipCenterActivity.class);
    }

    @Test
    public void vipCenterShowsLevelProgressActivityRulesAndLevels() throws Exception {
        assertEquals("VIP会员", text(vip, R.id.tv_level));
        SeekBar progress = vip.findViewById(R.id.timeline);
        // Progress is the active value as a percent of the top threshold 2667, using integer
        // division: 800 times 100 is 80000, and 80000 divided by 2667 is 29.99, truncated to 29.
        assertEquals(800 * 100 / 2667, progress.getProgress());
        // The seek bar only displays progress; it is disabled so the user cannot drag it.
        assertFalse(progress.isEnabled());
        // The rank label is hidden on the first tab and becomes visible once the second tab is
        // selected.
        assertEquals(View.GONE, vip.findViewById(R.id.tv_rank).getVisibility());
        RecyclerView list = vip.findViewById(R.id.rv_vip);
        Ui.untilRows(list, 4);
        assertEquals("每日签到", text(row(list, 0), R.id.tv_title));
        assertEquals("+5", text(row(list, 0), R.id.tv_active_value));
        assertEquals("活跃值", text(row(list, 0), R.id.tv_label));
        // Row 0 has no build button. Row 2's button requests MyGroupActivity, which nextIntent
        // checks without starting.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_build).getVisibility());
        click(row(list, 2).findViewById(R.id.tv_build));
        Ui.nextIntent(MyGroupActivity.class);

        // The same list is reused for levels, so the test waits on the first title because the new
        // rows bind asynchronously.
        tabs(vip).getTabAt(1).select();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_rank).getVisibility());
        Ui.until("the levels", () -> text(row(list, 0), R.id.tv_title).equals("普通会员"));
        assertEquals("0-500", text(row(list, 0), R.id.tv_active_value));
        // The levels run from 0-500 in row 0 to 2667+ in row 3, matching the denominator used for
        // progress.
        assertEquals("2667+", text(row(list, 3), R.id.tv_active_value));
    }

    @Test
    public void activeValueLogShowsTheUsersValueAndRecords() throws Exception {
        click(vip.findViewById(R.id.tv_active_value));
        ActiveValueActivity log = Ui.next(ActiveValueActivity.class);
        assertEquals("活跃值明细", text(log, R.id.tv_title));
        assertEquals("活跃值", text(log, R.id.tv_active_value_label));
        assertEquals("VIP会员", text(log, R.id.tv_level));
        assertEquals(View.GONE, log.findViewById(R.id.enhance_tab_layout).getVisibility());
        // The value text is filled in asynchronously, so the test waits for 800 rather than
        // reading it at once.
        Ui.untilText(log, R.id.tv_active_value, "800");
        RecyclerView list = log.findViewById(R.id.rv_record);
        Ui.until("the records", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("邀请好友", text(row(list, 0), R.id.tv_title));
        assertEquals("+20", text(row(list, 0), R.id.tv_active_value));
    }

    @Test
    public void vipRightsShowEachLevelsThresholdAndRights() throws Exception {
        click(vip.findViewById(R.id.tv_vip_right));
        VipRightActivity rights = Ui.next(VipRightActivity.class);
        TabLayout tabs = tabs(rights);
        // One tab per level; the first level's threshold text says it has none.
        assertEquals(4, tabs.getTabCount());
        assertEquals("无门槛", text(rights, R.id.tv_menkan));
        assertEquals("1. 自购商品享受基础返利\n2. 可参与签到、积分兑换", text(rights, R.id.tv_quanyi));

        tabs.getTabAt(2).select();
        ViewPager pages = rights.findViewById(R.id.vp);
        // Selecting a tab moves the pager to the same index.
        assertEquals(2, pages.getCurrentItem());
        assertTrue(text(rights, R.id.tv_menkan).startsWith("1、会员活跃值≥5000时,可以升为资深VIP;\n2、"));
        assertEquals("1. 自购与分享返利再提高\n2. 获得直属团队订单奖励\n3. 专属助理服务", text(rights, R.id.tv_quanyi));

        // Moving the pager the other way must select the matching tab, so the two stay in sync in
        // both directions.
        pages.setCurrentItem(3);
        assertEquals(3, tabs.getSelectedTabPosition());
        assertTrue(text(rights, R.id.tv_menkan).startsWith("1、会员活跃值≥1000000时"));
        assertTrue(text(rights, R.id.tv_quanyi).startsWith("1. 享受最高返利比例\n"));
    }
}
