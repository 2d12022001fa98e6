/*
 * Covers the mine tab and the screens it leads to, against the stub server. It checks the header
 * and login panel in each login state, both menu grids and the activity each tile opens, and the
 * customer-service call with its runtime permission. It also covers binding a WeChat account and
 * the FAQ, feedback, business, about and message screens. start builds the main screen and keeps
 * the fourth tab's fragment in mine, which v, t and grid read from, so each test calls start after
 * setting up the user it needs. Several tests check both a local effect, such as a toast, and what
 * the server kept.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.row;
import static com.lorlarix.xiaomei.Ui.text;
import static com.lorlarix.xiaomei.Ui.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.views.activity.*;
import com.lorlarix.xiaomei.views.fragment.MineFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.time.LocalDate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AppApi;
import stubserver.WxOAuth;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineTest {

    /**
     * Phone of the seeded agent account, whose grids have 7 and 5 tiles.
     */
    static final String AGENT = "13800000001";
    @Rule
    public final Ui ui = new Ui();
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;
    /**
     * Replaced on each start, so after a second login the test must call start again to read the
     * new fragment.
     */
    MineFragment mine;

    private void start() {
        main = Ui.main();
        mine = Ui.tab(main, 3, MineFragment.class);
    }

    private View v(int id) {
        return mine.getView().findViewById(id);
    }

    private String t(int id) {
        return text(mine.getView(), id);
    }

    private RecyclerView grid(int id) {
        return (RecyclerView) v(id);
    }

    private Intent nextCall() {
        // Drains the started intents, discarding any that are not calls, and returns null once
        // none remain; an earlier permission prompt is skipped this way.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** The user's answer in the system's permission prompt, delivered as the system does. */
    private void answerCallPrompt(int result) throws Exception {
        // A permission request shows up as a started activity; its result is sent back with the
        // extras the platform uses, so the app gets the answer through its normal callback.
        Intent prompt = Ui.started();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow app as well makes later permission checks pass, which is why
            // the third call in the test below goes straight through.
            shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void loggedOutShowsTheLoginPanelWhoseButtonOpensLogin() {
        start();
        assertEquals(View.VISIBLE, v(R.id.rl_unlogin).getVisibility());
        click(v(R.id.tv_login));
        Ui.nextIntent(LoginActivity.class);
    }

    @Test
    public void headerShowsTheUserAndCopiesTheInviteCode() throws Exception {
        String phone = Ui.newUser();
        start();
        String id = "" + MyApplication.getInstance().userInfo.getId();
        // The display name is the fixed prefix plus the phone's last four digits; for
        // "13800000001", substring(7) is "0001".
        assertEquals("小美" + phone.substring(7), t(R.id.tv_username));
        assertEquals(phone, t(R.id.tv_phone));
        assertEquals(id, t(R.id.tv_code));
        assertEquals("普通会员", t(R.id.tv_level));
        assertEquals("绑定微信", t(R.id.tv_update));
        // The avatar arrives later than the text fields, so the test waits for any drawable.
        Ui.until("avatar", () -> ((ImageView) v(R.id.iv_head)).getDrawable() != null);
        click(v(R.id.tv_copy));
        assertEquals(id, Ui.clipboard());
        assertEquals("复制成功！", toast());
    }

    @Test
    public void gridsOpenTheirScreensAndLevel1SkipsTheAssistantPage() throws Exception {
        Ui.newUser();
        start();
        // A new level-1 user has 6 VIP tiles, and the sixth, index 5, already opens
        // MyGroupActivity, one slot earlier than for the agent.
        assertEquals(6, grid(R.id.rv_vip).getAdapter().getItemCount());
        click(row(grid(R.id.rv_vip), 5));
        Ui.nextIntent(MyGroupActivity.class);

        Ui.loginAs(AGENT);
        start();
        // Indices 0 to 6 are the agent's VIP tiles and 7 to 11 the other grid, with i % 7 giving
        // the tile: i = 9 is other-grid tile 2, FeedBackActivity. The null at 8 skips tile 1, the
        // customer-service call tested separately.
        Class<? extends Activity>[] screens = new Class[]{VipCenterActivity.class, WalletActivity.class, OrdersActivity.class,
                InviteActivity.class, PointShopActivity.class, MyAndroidActivity.class, MyGroupActivity.class, QuestionActivity.class,
                null, FeedBackActivity.class, BusinessActivity.class, AboutUsActivity.class};
        assertEquals(7, grid(R.id.rv_vip).getAdapter().getItemCount());
        assertEquals(5, grid(R.id.rv_other).getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                click(row(grid(i < 7 ? R.id.rv_vip : R.id.rv_other), i % 7));
                Ui.nextIntent(screens[i]);
            }
        }
    }

    @Test
    public void loginBuildsTheVipGridForTheLoadedUser() throws Exception {
        String phone = Ui.newUser();
        // Clearing the saved token, the saved user info and the in-memory user makes start build
        // the logged-out panel.
        SPUtils.setUserToken(app, "");
        SPUtils.setUserInfo(app, "");
        MyApplication.getInstance().userInfo = null;
        start();
        // The token is stored with its Bearer prefix and ApiRequest is reset before the "in"
        // event, so the reload that follows is made after the change.
        SPUtils.setUserToken(app, "Bearer " + AppApi.token(phone));
        ApiRequest.resetApiRequest();
        EventBus.getDefault().post("in");
        // The login panel is hidden as the event is handled, while the user data arrives later and
        // is waited for.
        assertEquals(View.GONE, v(R.id.rl_unlogin).getVisibility());
        Ui.until("the user", () -> t(R.id.tv_phone).equals(phone));
        assertEquals(6, grid(R.id.rv_vip).getAdapter().getItemCount());
    }

    @Test
    public void customerServiceIsCalledWithTheServerNumberOnceCallsAreAllowed() throws Exception {
        Ui.loginAs(AGENT);
        start();
        // Other-grid tile 1 is customer service; the first answer denies the permission, so a
        // toast appears and no call is started.
        click(row(grid(R.id.rv_other), 1));
        answerCallPrompt(PackageManager.PERMISSION_DENIED);
        assertEquals("请允许拨号权限后再试", toast());
        assertNull(nextCall());

        click(row(grid(R.id.rv_other), 1));
        answerCallPrompt(PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:400-800-1234", nextCall().getDataString());

        // With the permission now held, no prompt appears and the call starts without one being
        // answered.
        click(row(grid(R.id.rv_other), 1));
        Intent[] call = new Intent[1];
        Ui.until("the call", () -> (call[0] = nextCall()) != null);
        assertEquals("tel:400-800-1234", call[0].getDataString());
    }

    @Test
    public void bindingWeChatLinksTheProfileAndReloadsTheHeader() throws Exception {
        Ui.newUser();
        start();
        click(v(R.id.tv_update));
        // The first tap shows the not-installed toast; the test then answers with ERR_OK and an
        // auth code for a seeded profile, after which the header shows the update label and that
        // profile's name.
        assertEquals("您手机尚未安装微信，请安装后再登录", toast());
        Ui.wechatAnswers(BaseResp.ErrCode.ERR_OK, WxOAuth.authCode("oXM_member02"));
        Ui.until("the linked profile", () -> t(R.id.tv_update).equals("更新信息"));
        assertEquals("阿花", t(R.id.tv_username));
    }

    @Test
    public void questionsListTheFaqAndATapExpandsOne() throws Exception {
        Ui.loginAs(AGENT);
        RecyclerView list = Ui.fromMine(R.id.rv_other, 0, QuestionActivity.class).findViewById(R.id.rv_question);
        // The FAQ is the other grid's first tile and has 4 seeded entries.
        Ui.untilRows(list, 4);
        assertEquals("为什么要授权淘宝？", text(row(list, 0), R.id.tv_title));
        // Tapping a question toggles its answer: the WebView shows HTML loaded with
        // loadDataWithBaseURL, and a second tap hides it with GONE.
        click(row(list, 0));
        WebView answer = row(list, 0).findViewById(R.id.wb);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("专属推广链接"));
        click(row(list, 0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.wb).getVisibility());
    }

    @Test
    public void feedbackNeedsFiveCharactersAndIsKeptByTheServer() throws Exception {
        Ui.loginAs(AGENT);
        FeedBackActivity feedback = Ui.fromMine(R.id.rv_other, 2, FeedBackActivity.class);
        EditText content = feedback.findViewById(R.id.et_content);
        // Both the empty string and a 4-character one get the same refusal toast, and the screen
        // stays open.
        for (String bad : new String[]{"", "太慢了吧"}) {
            content.setText(bad);
            click(feedback.findViewById(R.id.tv_submit));
            assertEquals("意见不能少于5个字", toast());
        }
        assertFalse(feedback.isFinishing());
        // nanoTime makes the text unique, so finding it in the server's feedback shows that this
        // submission was stored.
        String text = "希望多上架家居好物 " + System.nanoTime();
        content.setText(text);
        click(feedback.findViewById(R.id.tv_submit));
        // The screen finishes only once the server has replied.
        Ui.until("the reply", feedback::isFinishing);
        assertEquals("提交成功！", toast());
        assertTrue(AppApi.feedback().contains(text));
    }

    @Test
    public void businessAndAboutShowTheServerText() throws Exception {
        Ui.loginAs(AGENT);
        // Each pair holds a title and a phrase from that page's server text; the two screens are
        // other-grid tiles 3 and 4.
        String[][] pages = {{"商务合作", "品牌入驻"}, {"关于我们", "领券省钱"}};
        for (int i = 0; i < 2; i++) {
            Class<? extends Activity> screen = i == 0 ? BusinessActivity.class : AboutUsActivity.class;
            Activity page = Ui.fromMine(R.id.rv_other, 3 + i, screen);
            assertEquals(pages[i][0], text(page, R.id.tv_title));
            WebView web = page.findViewById(R.id.webview);
            // The HTML comes from the server, so the test waits until data has been loaded into
            // the WebView.
            Ui.until("the text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(pages[i][1]));
        }
    }

    @Test
    public void openingAMessageMarksItReadOnTheServerAndInTheList() throws Exception {
        Ui.newUser();
        main = Ui.main();
        // Opening the screen twice separates the local change from the stored one. On the first
        // visit row 0 turns read after the tap. On the second it must already come back read while
        // row 1 stays unread.
        for (int visit = 0; visit < 2; visit++) {
            RecyclerView list = Ui.open(main.findViewById(R.id.iv_notification), MessageActivity.class).findViewById(R.id.rv_message);
            Ui.untilRows(list, 3);
            assertEquals("欢迎来到小美", text(row(list, 0), R.id.tv_title));
            assertEquals(visit == 0 ? "未读" : "已读", text(row(list, 0), R.id.tv_read_state));
            assertEquals("未读", text(row(list, 1), R.id.tv_read_state));
            // The second message's date is seeded relative to today, two days back at 14:30, so
            // the check holds whenever the test runs.
            assertEquals(LocalDate.now().minusDays(2) + " 14:30", text(row(list, 1), R.id.tv_date));
            if (visit == 0) {
                click(row(list, 0));
                assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.rl_content).getVisibility());
                Ui.until("read", () -> text(row(list, 0), R.id.tv_read_state).equals("已读"));
            }
        }
    }
}
