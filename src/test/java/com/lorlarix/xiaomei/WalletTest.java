/*
 * Robolectric tests of the wallet screen, driven through the Ui helpers. Each test first logs in
 * as a seeded user or creates a new one, then opens WalletActivity through Ui.fromMine. The data
 * loads asynchronously, so every check on loaded text, rows, toasts or later dialogs waits with
 * Ui.until or Ui.untilText. The first test walks through the rules, details and withdrawal tabs
 * and then makes a withdrawal. The others check where the apply button leads when the user is
 * logged out, has no WeChat bound, or has no real name.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.row;
import static com.lorlarix.xiaomei.Ui.text;
import static com.lorlarix.xiaomei.Ui.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.MsgDialog;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.RealInfoVerifyActivity;
import com.lorlarix.xiaomei.views.activity.WalletActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test here runs with the same fixed device configuration: 360 by 640 dp at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletTest {

    /** Seeded user 10071: real name and WeChat on file, ￥66.60, one past withdrawal; withdraws only here. */
    static final String WALLET = "13800000071";
    /** Seeded user 10072: WeChat bound, no real name. */
    static final String NO_REAL_NAME = "13800000072";

    @Rule
    public final Ui ui = new Ui();

    /**
     * Opens WalletActivity through Ui.fromMine with the rv_vip list and 1. Each test logs in or
     * calls Ui.newUser before calling this.
     */
    private static WalletActivity wallet() throws Exception {
        return Ui.fromMine(R.id.rv_vip, 1, WalletActivity.class);
    }

    /**
     * A dialog's views sit under its own window's decor view, not under the activity, so the text
     * lookup starts from there.
     */
    private static String shown(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    @Test
    public void walletShowsBalanceRulesRecordsDetailsAndRecordsAWithdrawal() throws Exception {
        Ui.loginAs(WALLET);
        WalletActivity wallet = wallet();
        // The balance loads asynchronously, so the test polls until the seeded ￥66.60 is shown.
        Ui.untilText(wallet, R.id.tv_amount, "￥66.60");
        WebView rules = wallet.findViewById(R.id.wb);
        // The rules page reaches the WebView through loadDataWithBaseURL. The shadow records the
        // last such call and gives null until one has happened.
        Ui.until("the rules", () -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("提现规则"));
        RecyclerView list = wallet.findViewById(R.id.rv_record);
        // On the first tab the rules show and the shared record list stays hidden.
        assertEquals(View.GONE, list.getVisibility());

        // Tab 2 holds the details. The two amounts net to the balance: 96.6 − 30.0 = 66.6.
        Ui.tabs(wallet).getTabAt(2).select();
        assertEquals(View.GONE, rules.getVisibility());
        // Both the laid-out rows and the adapter count must read 2, so the rows read below are
        // bound and no further row is pending.
        Ui.until("the details", () -> Ui.rows(list).size() == 2 && list.getAdapter().getItemCount() == 2);
        assertEquals("提现", text(row(list, 0), R.id.tv_title));
        assertEquals("-30.0", text(row(list, 0), R.id.tv_active_value));
        assertEquals("+96.6", text(row(list, 1), R.id.tv_active_value));

        // Tab 1 reuses the same RecyclerView for the withdrawal orders. Its one seeded order is
        // the 30.00 that appears in the details as -30.0.
        Ui.tabs(wallet).getTabAt(1).select();
        Ui.until("the withdrawals", () -> Ui.rows(list).size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("订单编号:\nTX10071000001", text(row(list, 0), R.id.tv_title));
        assertEquals("已到账", text(row(list, 0), R.id.tv_status));
        assertEquals("+30.00", text(row(list, 0), R.id.tv_active_value));

        click(wallet.findViewById(R.id.tv_apply));
        // The apply button opens this dialog, and it is the latest one ShadowDialog has recorded.
        Dialog withdraw = ShadowDialog.getLatestDialog();
        assertEquals("钱包用户", shown(withdraw, R.id.tv_username));
        click(withdraw.findViewById(R.id.tv_copy));
        Ui.until("the copy", () -> "复制成功".equals(toast()));
        assertTrue(Ui.clipboard().startsWith("xiaomei_kefu0"));
        // Confirming closes the dialog at once, but the toast with the whole ￥66.60 appears later,
        // so the test polls for it.
        click(withdraw.findViewById(R.id.tv_ensure));
        assertFalse(withdraw.isShowing());
        Ui.until("the withdrawal", () -> "提现申请已提交，金额￥66.60".equals(toast()));

        // After a refresh the list shows the newest order first: the new TX10071000002 for +66.60
        // is row 0, and the seeded order moves to row 1.
        wallet.onRefresh();
        Ui.untilRows(list, 2);
        assertEquals("订单编号:\nTX10071000002", text(row(list, 0), R.id.tv_title));
        assertEquals("审核中", text(row(list, 0), R.id.tv_status));
        assertEquals("+66.60", text(row(list, 0), R.id.tv_active_value));
    }

    @Test
    public void applyingWhenLoggedOutOpensLogin() throws Exception {
        Ui.loginAs(WALLET);
        WalletActivity wallet = wallet();
        // Clearing userInfo after the screen has opened makes the apply button send the user to
        // LoginActivity instead of opening a dialog.
        MyApplication.getInstance().userInfo = null;
        click(wallet.findViewById(R.id.tv_apply));
        Ui.nextIntent(LoginActivity.class);
    }

    @Test
    public void applyingWithoutWeChatOffersToBindIt() throws Exception {
        // A new user has no WeChat bound. The test device has no WeChat app, so tapping the bind
        // button ends in the not-installed toast.
        Ui.newUser();
        click(wallet().findViewById(R.id.tv_apply));
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof MsgDialog);
        assertEquals("为方便您使用便捷提现，请先绑定微信", shown(bind, R.id.tv_msg));
        assertEquals("去绑定", shown(bind, R.id.tv_ensure));
        click(bind.findViewById(R.id.tv_ensure));
        assertEquals("您手机尚未安装微信，请安装后再登录", toast());
    }

    @Test
    public void withdrawingWithoutRealNameLeadsToVerification() throws Exception {
        // This user has WeChat but no real name. The first dialog is the withdraw dialog, and
        // confirming it brings up the verification prompt later, which is why the test polls for
        // it.
        Ui.loginAs(NO_REAL_NAME);
        click(wallet().findViewById(R.id.tv_apply));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        Ui.until("the prompt", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("提现前请先完成实名认证", shown(prompt, R.id.tv_msg));
        assertEquals("去认证", shown(prompt, R.id.tv_ensure));
        click(prompt.findViewById(R.id.tv_ensure));
        Ui.nextIntent(RealInfoVerifyActivity.class);
    }
}
