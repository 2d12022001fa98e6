/*
 * Robolectric tests that drive the account flows through the app's real activities: phone and
 * WeChat login, registration, settings, the update check, real-name verification and token expiry.
 * Each test begins with a splash launch through start(), then walks the screens along mine, login,
 * and register or settings. Results are read from SPUtils storage,
 * MyApplication.getInstance().userInfo and shown toasts, with SMS codes and tokens taken from
 * stubserver.AppApi. State shared between steps lives in SPUtils and in the wallet field, which
 * realNameScreen must set before withdraw is called with it.
 */
package com.lorlarix.xiaomei;

import static android.os.Looper.getMainLooper;
import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.MsgDialog;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.UpdateDialog;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MainActivity;
import com.lorlarix.xiaomei.views.activity.RealInfoVerifyActivity;
import com.lorlarix.xiaomei.views.activity.RegisterActivity;
import com.lorlarix.xiaomei.views.activity.RuleActivity;
import com.lorlarix.xiaomei.views.activity.SettingsActivity;
import com.lorlarix.xiaomei.views.activity.SplashActivity;
import com.lorlarix.xiaomei.views.activity.WalletActivity;
import com.lorlarix.xiaomei.views.fragment.MineFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppApi;
import stubserver.PlainHosts;
import stubserver.WxOAuth;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final Ui ui = new Ui();
    /**
     * The Robolectric application, through which SPUtils reads and writes the stored token and
     * user info.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- jobs

    @Test
    public void phoneLoginRegistersANewPhoneAndMineShowsTheUser() throws Exception {
        MineFragment mine = mine(start());
        // A fresh start has no user, so the not-logged-in block must be visible before signing up.
        assertEquals(View.VISIBLE, view(mine, R.id.rl_unlogin).getVisibility());
        RegisterActivity reg = register(mine);
        String phone = signUp(reg);
        // The stored token must be "Bearer " followed by word characters. "Bearer a1b2" matches,
        // while an empty token or "Bearer a-b" fails.
        assertTrue(SPUtils.getUserToken(app).matches("Bearer \\w+"));
        Ui.nextIntent(MainActivity.class);
        TextView shown = view(mine, R.id.tv_phone);
        // The fragment obtained before login is reused, so it must refresh itself to show the new
        // phone.
        Ui.until("the user on 我的", () -> shown.getText().toString().equals(phone));
        assertEquals(View.GONE, view(mine, R.id.rl_unlogin).getVisibility());
        // Asserting null after settle means no further activity start, such as one from
        // LoginActivity, may arrive late.
        settle();
        assertNull("LoginActivity read \"in\" as WeChat userinfo", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheRuleText() throws Exception {
        // The agreement link sits on the register screen, which is reached through login.
        click(register(mine(start())).findViewById(R.id.tv_rule));
        RuleActivity rule = Ui.next(RuleActivity.class);
        assertEquals("小美买个啥", text(rule, R.id.tv_title));
        Ui.until("agreement", () -> text(rule, R.id.tv_rule).contains("注册即表示同意本协议"));
    }

    @Test
    public void wechatIconWithoutWeChatInstalledToasts() throws Exception {
        // The test environment has no WeChat app installed, so the icon is expected to toast
        // instead of starting authorization.
        click(login(mine(start())).findViewById(R.id.iv_wechat));
        assertEquals("您手机尚未安装微信，请安装后再登录", Ui.toast());
    }

    @Test
    public void wechatAnswerForALinkedProfileLogsIn() throws Exception {
        LoginActivity login = login(mine(start()));
        // An auth code for a profile already linked to an account, so the fixture user with id
        // 10002 is expected to load.
        Ui.wechatAnswers(BaseResp.ErrCode.ERR_OK, WxOAuth.authCode("oXM_member02"));
        Ui.until("login", () -> login.isFinishing());
        assertTrue(SPUtils.getUserToken(app).matches("Bearer \\w+"));
        Ui.nextIntent(MainActivity.class);
        Ui.until("user", () -> MyApplication.getInstance().userInfo != null);
        assertEquals(10002, MyApplication.getInstance().userInfo.getId());
        settle();
        assertNull("LoginActivity read \"in\" as WeChat userinfo", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wechatAnswerForANewProfileOpensRegisterWhoseLoginLinksIt() throws Exception {
        login(mine(start()));
        // An auth code for a profile with no account, which must send the user to register with
        // that profile passed along.
        Ui.wechatAnswers(BaseResp.ErrCode.ERR_OK, WxOAuth.authCode("oXM_guest04"));
        RegisterActivity reg = Ui.nextAfterReply(RegisterActivity.class);
        assertEquals("未注册，请先注册！", Ui.toast());
        // The userinfo extra is JSON carrying the openid that sign-up must link to the new
        // account.
        assertEquals("oXM_guest04", JSON.parseObject(reg.getIntent().getStringExtra("userinfo")).getString("openid"));
        signUp(reg);
        Ui.nextIntent(MainActivity.class);
        Ui.until("user", () -> MyApplication.getInstance().userInfo != null);
        // The link is shown by the openid and nickname stored on the loaded user.
        assertEquals("oXM_guest04", MyApplication.getInstance().userInfo.getMopenid());
        assertEquals("小新", MyApplication.getInstance().userInfo.getNickname());
    }

    @Test
    public void settingsShowVersionAndLogOut() throws Exception {
        // Starts logged in as an existing fixture number, so 我的 shows a user before logout.
        Ui.loginAs("13800000003");
        MineFragment mine = mine(start());
        SettingsActivity settings = settings(mine);
        assertEquals("设置", text(settings, R.id.tv_title));
        assertEquals("1.0", text(settings, R.id.tv_version));
        click(settings.findViewById(R.id.rl_logout));
        assertTrue(settings.isFinishing());
        // Logout must empty both stored values, not only the in-memory user.
        assertEquals("", SPUtils.getUserToken(app));
        assertEquals("", SPUtils.getUserInfo(app));
        assertNull(MyApplication.getInstance().userInfo);
        // The same fragment must switch back to the not-logged-in block without a restart.
        assertEquals(View.VISIBLE, view(mine, R.id.rl_unlogin).getVisibility());
    }

    @Test
    public void realNameFromWithdraw501IsStoredAndWithdrawNoLongerAsksForIt() throws Exception {
        // Reaches the form through the wallet's 501 prompt, which also sets the wallet field used
        // below.
        RealInfoVerifyActivity verify = realNameScreen();
        assertEquals("实名认证", text(verify, R.id.tv_title));
        ((TextView) verify.findViewById(R.id.et_name)).setText("张三");
        ((TextView) verify.findViewById(R.id.et_id)).setText("11010519491231002X");
        // The ID entered is 18 characters ending in X; the malformed case below uses 16.
        click(verify.findViewById(R.id.tv_submit));
        Ui.until("verified", () -> verify.isFinishing());
        assertEquals("实名认证成功", Ui.toast());
        // Withdrawing again from the same wallet must now reach the balance check instead of the
        // real-name prompt.
        withdraw(wallet);
        Ui.until("withdraw answer", () -> "可提现余额不足".equals(Ui.toast()));
    }

    @Test
    public void startRefreshFillsAndCachesTheUser() throws Exception {
        // Only a token is stored, with no user info, so the user must come from the refresh at
        // start.
        SPUtils.setUserToken(app, "Bearer " + AppApi.token("13800000003"));
        start();
        Ui.until("user", () -> MyApplication.getInstance().userInfo != null);
        assertEquals(10003, MyApplication.getInstance().userInfo.getId());
        // The refreshed user is also cached as JSON in SPUtils, and is parsed back here as
        // UserInfo.
        assertEquals("13800000003", JSON.parseObject(SPUtils.getUserInfo(app), UserInfo.class).getUsername());
    }

    // ---- rules and error paths

    @Test
    public void codeNeedsAPhone() throws Exception {
        // With an empty phone field, the local check refuses the request.
        click(register(mine(start())).findViewById(R.id.tv_get_code));
        assertEquals("请先输入手机号！", Ui.toast());
    }

    @Test
    public void codeNeedsElevenCharacters() throws Exception {
        RegisterActivity reg = register(mine(start()));
        ((TextView) reg.findViewById(R.id.et_phone)).setText("1380000000");
        // The phone set above has ten digits, one short of the eleven required.
        click(reg.findViewById(R.id.tv_get_code));
        assertEquals("请先输入正确的手机号！", Ui.toast());
    }

    @Test
    public void codeRefusedByTheServerShowsItsMessageAndFreesTheButton() throws Exception {
        RegisterActivity reg = register(mine(start()));
        ((TextView) reg.findViewById(R.id.et_phone)).setText("1380000000x");
        // Eleven characters pass the local length check, so the refusal text comes from the
        // server. The button must be usable again afterwards.
        click(reg.findViewById(R.id.tv_get_code));
        Ui.until("refusal", () -> "手机号格式不正确".equals(Ui.toast()));
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() throws Exception {
        RegisterActivity reg = register(mine(start()));
        TextView code = reg.findViewById(R.id.tv_get_code);
        ((TextView) reg.findViewById(R.id.et_phone)).setText("13800000003");
        click(code);
        Ui.until("countdown", () -> code.getText().toString().startsWith("已发送("));
        assertFalse(code.isEnabled());
        // An existing number hides the inviter row, while signUp expects it to be visible for a
        // new phone.
        assertEquals(View.GONE, reg.findViewById(R.id.ll_inviter).getVisibility());
        // Advances the paused main looper by 60 simulated seconds, the full countdown, without
        // real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
    }

    @Test
    public void loginNeedsAPhone() throws Exception {
        click(register(mine(start())).findViewById(R.id.tv_login));
        assertEquals("请输入手机号！", Ui.toast());
    }

    @Test
    public void loginNeedsACode() throws Exception {
        RegisterActivity reg = register(mine(start()));
        ((TextView) reg.findViewById(R.id.et_phone)).setText("13800000003");
        click(reg.findViewById(R.id.tv_login));
        // A phone alone is not enough: the empty code field is refused locally.
        assertEquals("请输入验证码！", Ui.toast());
    }

    @Test
    public void wrongCodeFailsAndStoresNothing() throws Exception {
        RegisterActivity reg = register(mine(start()));
        String phone = Ui.newPhone();
        ((TextView) reg.findViewById(R.id.et_phone)).setText(phone);
        click(reg.findViewById(R.id.tv_get_code));
        Ui.until("code", () -> AppApi.smsCode(phone) != null);
        ((TextView) reg.findViewById(R.id.et_verify)).setText(AppApi.smsCode(phone).equals("000000") ? "111111" : "000000");
        // The code entered above cannot match. If the sent code is 000000 it enters 111111,
        // otherwise 000000; for example, 482913 gives 000000.
        click(reg.findViewById(R.id.tv_login));
        Ui.until("failure", () -> "验证码错误".equals(Ui.toast()));
        assertFalse(reg.isFinishing());
        assertEquals("", SPUtils.getUserToken(app));
    }

    @Test
    public void deniedWechatAuthorizationLogsNobodyIn() throws Exception {
        LoginActivity login = login(mine(start()));
        // A denied answer carries no auth code.
        Ui.wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        settle();
        assertFalse(login.isFinishing());
        // After settle, nothing may have been started and the login screen must still be open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateCheckComparesTheVersionRecordAndNeedsStorage() throws Exception {
        SettingsActivity settings = settings(mine(start()));
        click(settings.findViewById(R.id.rl_update));
        // The first click expects no update. After PlainHosts.setVid(2), the same click must open
        // an UpdateDialog.
        Ui.until("no update", () -> "暂无更新".equals(Ui.toast()));
        PlainHosts.setVid(2);
        // Both storage permissions are granted first, so the dialog can appear without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(settings.findViewById(R.id.rl_update));
        Ui.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("1. 首页改版\n2. 修复已知问题", ((TextView) update.findViewById(R.id.tv_des)).getText().toString());
        update.dismiss();

        // With write access denied, the click must ask for permissions with request code 100.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(settings.findViewById(R.id.rl_update));
        Ui.until("permission request", () -> shadowOf(settings).getLastRequestedPermission() != null);
        assertEquals(100, shadowOf(settings).getLastRequestedPermission().requestCode);
        // Answers as the system would: 0 (granted) for the first permission and -1 (denied) for
        // the second. This must produce the toast and show no dialog.
        settings.onRequestPermissionsResult(100, shadowOf(settings).getLastRequestedPermission().requestedPermissions, new int[]{0, -1});
        assertEquals("请允许权限，否则无法使用功能", Ui.toast());
        // The latest dialog is still the dismissed update dialog, so false shows that no new one
        // opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void realNameRefusesAMalformedIdNumber() throws Exception {
        RealInfoVerifyActivity verify = realNameScreen();
        ((TextView) verify.findViewById(R.id.et_name)).setText("张三");
        ((TextView) verify.findViewById(R.id.et_id)).setText("1101051949123100");
        // The ID entered above has sixteen characters, two short of eighteen, so the local check
        // refuses it.
        click(verify.findViewById(R.id.tv_submit));
        assertEquals("身份证错误！", Ui.toast());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void expiredTokenLogsOutOnTheUserRefresh() throws Exception {
        Ui.loginAs("13800000003");
        // Replaces the logged-in token with an expired one, so the refresh at start must log the
        // user out.
        SPUtils.setUserToken(app, "Bearer expired");
        MineFragment mine = mine(start());
        Ui.until("logged out", () -> SPUtils.getUserToken(app).isEmpty());
        assertEquals("", SPUtils.getUserInfo(app));
        assertNull(MyApplication.getInstance().userInfo);
        assertEquals(View.VISIBLE, view(mine, R.id.rl_unlogin).getVisibility());
    }

    // ---- steps

    private WalletActivity wallet;

    /** A fresh user with WeChat bound and no real-name info, at the screen the withdraw 501 answer opens. */
    private RealInfoVerifyActivity realNameScreen() throws Exception {
        // An openid built from nanoTime makes each run register a new profile, which therefore has
        // no real-name info.
        Ui.loginAs(Ui.register("{\"openid\":\"oXM_" + System.nanoTime() + "\",\"nickname\":\"提现人\"}", ""));
        RecyclerView vip = view(mine(start()), R.id.rv_vip);
        // The wallet is opened from the rv_vip list on 我的 and kept in the field so the test can
        // withdraw again.
        wallet = Ui.open(Ui.row(vip, 1), WalletActivity.class);
        withdraw(wallet);
        Ui.until("501 prompt", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The 501 answer must show this prompt, and its confirm button opens the verification
        // form.
        assertEquals("提现前请先完成实名认证", ((TextView) prompt.findViewById(R.id.tv_msg)).getText().toString());
        return Ui.open(prompt.findViewById(R.id.tv_ensure), RealInfoVerifyActivity.class);
    }

    private void withdraw(WalletActivity wallet) {
        // A confirm dialog holding tv_ensure must be the latest dialog right after the apply
        // click.
        click(wallet.findViewById(R.id.tv_apply));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
    }

    /** Registers a new phone on the register screen; returns the phone. */
    private String signUp(RegisterActivity reg) throws Exception {
        String phone = Ui.newPhone();
        TextView code = reg.findViewById(R.id.tv_get_code);
        ((TextView) reg.findViewById(R.id.et_phone)).setText(phone);
        click(code);
        Ui.until("code sent", () -> code.getText().toString().startsWith("已发送("));
        // A new phone shows the inviter row, unlike an existing number.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_inviter).getVisibility());
        ((TextView) reg.findViewById(R.id.et_verify)).setText(AppApi.smsCode(phone));
        // The code typed just above is the one AppApi.smsCode reports for this phone. Success
        // shows as the register screen finishing.
        click(reg.findViewById(R.id.tv_login));
        Ui.until("login", () -> reg.isFinishing());
        return phone;
    }

    /** A later start of the app: splash, then the main screen. */
    private MainActivity start() {
        SPUtils.setUserInit(app);
        Ui.launch(SplashActivity.class, null);
        // Advances the paused main looper two simulated seconds, so that work the splash posts
        // within that time runs and MainActivity starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Ui.next(MainActivity.class);
    }

    private MineFragment mine(MainActivity main) {
        // MineFragment is expected at tab index 3.
        return Ui.tab(main, 3, MineFragment.class);
    }

    private LoginActivity login(MineFragment mine) {
        return Ui.open(view(mine, R.id.tv_login), LoginActivity.class);
    }

    private RegisterActivity register(MineFragment mine) {
        // Register is reached from login's phone icon, so each register call opens a LoginActivity
        // first.
        return Ui.open(login(mine).findViewById(R.id.iv_phone), RegisterActivity.class);
    }

    private SettingsActivity settings(MineFragment mine) {
        return Ui.open(view(mine, R.id.iv_settings), SettingsActivity.class);
    }

    /** Gives late replies a second to land, for checks that nothing more happens. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of running queued main-looper work, each followed by a 20 ms real sleep,
        // give 1000 ms in total. This lets replies from background threads post and run.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(MineFragment f, int id) {
        // The cast is unchecked, so asking for the wrong View type fails where the result is used.
        // getView must be non-null, so the fragment's view must already exist.
        return (V) f.getView().findViewById(id);
    }
}
