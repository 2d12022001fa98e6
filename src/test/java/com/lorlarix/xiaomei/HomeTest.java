/*
 * Drives the home tab against the stub server: each test opens the main screen and waits for the
 * feed, label grid, goods carousel and both banners to reach their seeded sizes. It then scrolls,
 * taps or posts events, and checks the rows, started intents, toasts and dialogs that follow. The
 * private helpers all read views through the fragment held in index, so open must run before any
 * of them. Some tests first log in as a seeded phone number, which changes which row buttons show
 * and where they lead. Others raise the stub's version number to start the update flow.
 */
package com.lorlarix.xiaomei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.entity.Label;
import com.lorlarix.xiaomei.utils.FileUtil;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.TBAuthDialog;
import com.lorlarix.xiaomei.utils.UpdateDialog;
import com.lorlarix.xiaomei.views.activity.ConvertActivity;
import com.lorlarix.xiaomei.views.activity.EasyWebActivity;
import com.lorlarix.xiaomei.views.activity.GoodDetailActivity;
import com.lorlarix.xiaomei.views.activity.GoodsListActivity;
import com.lorlarix.xiaomei.views.activity.InviteTipActivity;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MainActivity;
import com.lorlarix.xiaomei.views.activity.MessageActivity;
import com.lorlarix.xiaomei.views.activity.PhotoViewActivity;
import com.lorlarix.xiaomei.views.activity.SearchActivity;
import com.lorlarix.xiaomei.views.activity.SignActivity;
import com.lorlarix.xiaomei.views.activity.VipCenterActivity;
import com.lorlarix.xiaomei.views.fragment.IndexFragment;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.AppApi;
import stubserver.PlainHosts;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final Ui ui = new Ui();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Set by open; every lookup below goes through this fragment's view, so calling a helper
     * before open fails with a NullPointerException.
     */
    private IndexFragment index;

    /** Main screen after the guide, first tab filled from the stand-in. */
    private void open() throws Exception {
        main = Ui.main();
        index = Ui.tab(main, 0, IndexFragment.class);
        // The first page of the feed holds 8 goods, the label grid 9 entries, the carousel 6 and
        // each banner 3 pages; the row indices used by the tests below rely on these seeded sizes.
        Ui.until("home feed", () -> rows(R.id.rv_index).size() == 8 && rows(R.id.rv_index_tab).size() == 9
                && rows(R.id.rv_good_banner).size() == 6 && pages(R.id.banner) == 3 && pages(R.id.banner_small) == 3);
    }

    /**
     * The generic return lets callers assign the view to RecyclerView, ViewPager or
     * EnhanceTabLayout without a cast; a wrong type fails with ClassCastException at the
     * assignment.
     */
    private <T extends View> T view(int id) {
        return index.getView().findViewById(id);
    }

    private List<?> rows(int id) {
        return Ui.rows(view(id));
    }

    private String sku(int id, int position) {
        // Assumes the row at that position is a GoodInfo; a label row would throw
        // ClassCastException here.
        return ((GoodInfo) rows(id).get(position)).getTaobaoItemId();
    }

    private int pages(int id) {
        // The banner widget's first child is its ViewPager, so the count comes from that pager's
        // adapter; with the seeded data this is 3.
        return ((ViewPager) ((ViewGroup) view(id)).getChildAt(0)).getAdapter().getCount();
    }

    private View item(int id, int position) throws Exception {
        return Ui.row(view(id), position);
    }

    /** Pull-to-refresh and the shop tabs are reached at the top of the list. */
    private void reloadsPageOne(Runnable action) throws Exception {
        // Loading a second page first makes a reload visible: the list grows from 8 to 16, and a
        // reload drops it back to the first page's 8.
        loadMore(16);
        item(R.id.rv_index, 0);
        action.run();
        // Waiting for any size other than 16, rather than for exactly 8, lets the assertion below
        // report the real count if the reload returns something else.
        Ui.until("reload", () -> rows(R.id.rv_index).size() != 16);
        assertEquals(8, rows(R.id.rv_index).size());
    }

    private void loadMore(int expected) throws Exception {
        RecyclerView rv = view(R.id.rv_index);
        // Scrolling to the last adapter item is what asks for the next page; expected is the total
        // once that page has arrived, so 8 rows plus a page of 8 gives 16.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Ui.until(expected + " rows", () -> rows(R.id.rv_index).size() == expected);
    }

    /**
     * Taps v and hands back the intent that Ui.nextIntent returns for target, so callers can check
     * its extras.
     */
    private Intent jump(View v, Class<? extends android.app.Activity> target) {
        Ui.click(v);
        return Ui.nextIntent(target);
    }

    @Test
    public void homeFillsFromTheServerAndLoadsMoreToTheEnd() throws Exception {
        open();
        assertEquals("每日签到", ((Label) rows(R.id.rv_index_tab).get(0)).getTitle());
        assertEquals("600000000002", sku(R.id.rv_good_banner, 0));
        assertEquals("600000000102", sku(R.id.rv_index, 0));
        loadMore(16);
        // Position 8 is the first row of the second page.
        assertEquals("600000000118", sku(R.id.rv_index, 8));
        loadMore(20);
        RecyclerView rv = view(R.id.rv_index);
        // The third page adds only 4 rows, 16 to 20; past them the adapter settles at 21 items,
        // one more than the data rows, which the test treats as the end of the list.
        rv.scrollToPosition(21);
        Ui.until("end of list", () -> rv.getAdapter().getItemCount() == 21);
    }

    @Test
    public void refreshTabSwitchAndLogoutReloadFromPageOne() throws Exception {
        open();
        // Four triggers must each reset the feed to page one: a manual refresh, selecting shop tab
        // 1, selecting tab 0, and the "out" event posted on EventBus.
        reloadsPageOne(() -> index.onRefresh());
        EnhanceTabLayout tabs = view(R.id.enhance_tab_layout);
        reloadsPageOne(() -> tabs.getTabLayout().getTabAt(1).select());
        // After a tab switch every row must belong to that tab's shop; in the seeded data tab 1
        // maps to shop 1 and tab 0 to shop 2.
        onlyShop(1);
        reloadsPageOne(() -> tabs.getTabLayout().getTabAt(0).select());
        onlyShop(2);
        reloadsPageOne(() -> EventBus.getDefault().post("out"));
    }

    @Test
    public void failedPageIsAskedForAgainFromTheFooter() throws Exception {
        open();
        // Only the next request to the items path fails, so the retry from position 9, just past
        // the 8 loaded rows, reaches the server normally and brings the list to 16.
        AppApi.failNextPage("api/item/getItems");
        Ui.retryFailedPage(view(R.id.rv_index), 9);
        Ui.untilRows(view(R.id.rv_index), 16);
    }

    private void onlyShop(int shop) {
        // An empty list passes this loop, which is why it runs only after reloadsPageOne has
        // asserted 8 rows.
        for (Object g : rows(R.id.rv_index)) {
            assertEquals(shop, ((GoodInfo) g).getShop());
        }
    }

    @Test
    public void labelsBannersAndLinksOpenTheirScreens() throws Exception {
        final List<BaseReq> sent = new ArrayList<>();
        open();
        // Replaces the shared IWXAPI with a proxy that records each request passed to sendReq and
        // answers it with true, so the mini-program label can be checked without the real client.
        MyApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        jump(item(R.id.rv_index_tab, 0), SignActivity.class);
        jump(item(R.id.rv_index_tab, 1), VipCenterActivity.class);
        jump(item(R.id.rv_index_tab, 2), InviteTipActivity.class);
        // Label 4 opens the goods list with commission type 22; the two "more" links below use 20
        // and 21, so this extra is what tells the entry points apart.
        assertEquals(22, jump(item(R.id.rv_index_tab, 4), GoodsListActivity.class).getIntExtra("commissionType", 0));
        // Label 8 carries data the app rejects: it shows an error toast and starts no activity.
        item(R.id.rv_index_tab, 8).performClick();
        assertEquals("数据错误", Ui.toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Label 6 needs a login, so a logged-out user is sent to LoginActivity with a toast; the
        // web test below taps the same label while logged in.
        jump(item(R.id.rv_index_tab, 6), LoginActivity.class);
        assertEquals("请先登录", Ui.toast());
        // Label 7 launches a mini-program through the proxied api, and the first recorded request
        // must carry its page path.
        item(R.id.rv_index_tab, 7).performClick();
        assertEquals("pages/index/index", ((WXLaunchMiniProgram.Req) sent.get(0)).path);
        ViewPager banner = (ViewPager) ((ViewGroup) view(R.id.banner)).getChildAt(0);
        jump(banner.getChildAt(0), SignActivity.class);
        assertEquals(20, jump(view(R.id.tv_more_hot), GoodsListActivity.class).getIntExtra("commissionType", 0));
        assertEquals(21, jump(view(R.id.tv_more_good), GoodsListActivity.class).getIntExtra("commissionType", 0));
        assertEquals("600000000002", jump(item(R.id.rv_good_banner, 0), GoodDetailActivity.class).getStringExtra("sku"));
        // The detail screen receives both the item id and the whole GoodInfo as a serializable
        // extra.
        Intent detail = jump(item(R.id.rv_index, 1), GoodDetailActivity.class);
        assertEquals("600000000102", detail.getStringExtra("sku"));
        assertEquals("中性笔 0.5mm 黑色 12支", ((GoodInfo) detail.getSerializableExtra("product")).getTitle());
        jump(view(R.id.tv_convert), ConvertActivity.class);
        jump(view(R.id.iv_notification), MessageActivity.class);
        jump(view(R.id.et_search), SearchActivity.class);
    }

    @Test
    public void rowButtonsLoggedOutOpenLoginAndAreAgentOnly() throws Exception {
        open();
        // While logged out, the copy button keeps its place in the layout but is INVISIBLE, and
        // the buy button leads to login.
        View row = item(R.id.rv_index, 1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_copy_text).getVisibility());
        jump(row.findViewById(R.id.tv_tui), LoginActivity.class);
    }

    @Test
    public void memberWithoutTaobaoAuthIsSentToTheAuthPage() throws Exception {
        // A member who has not authorized the shop account gets the auth dialog instead of a buy
        // link; its auth button shows a toast and opens the authorization page with ACTION_VIEW.
        Ui.loginAs("13800000002");
        open();
        View row = item(R.id.rv_index, 1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_share_pic).getVisibility());
        row.findViewById(R.id.tv_tui).performClick();
        Ui.until("auth dialog", () -> ShadowDialog.getLatestDialog() instanceof TBAuthDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth).performClick();
        assertEquals("登录成功", Ui.toast());
        Intent oauth = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, oauth.getAction());
        // The state parameter must carry 10002, matching the last digits of the logged-in phone.
        assertTrue(oauth.getDataString(), oauth.getDataString().startsWith("https://oauth.taobao.com/authorize?")
                && oauth.getDataString().contains("&state=10002&"));
    }

    @Test
    public void agentRowButtonsBuyCopyAndShowThePicture() throws Exception {
        // An agent sees the copy button. Buy opens the item link carrying uid 10001, copy puts the
        // title and that link on the clipboard, and share passes the picture list as a JSON array
        // string.
        Ui.loginAs("13800000001");
        open();
        View row = item(R.id.rv_index, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_copy_text).getVisibility());
        row.findViewById(R.id.tv_tui).performClick();
        Intent buy = Ui.started();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("http://s.click.shop.example/t?item=600000000102&uid=10001", buy.getDataString());
        row.findViewById(R.id.tv_copy_text).performClick();
        Ui.until("copied", () -> "复制成功！".equals(Ui.toast()));
        String clip = Ui.clipboard();
        assertTrue(clip, clip.startsWith("中性笔") && clip.endsWith("item=600000000102&uid=10001"));
        assertEquals("[\"http://img.shop.example/goods/600000000102.png\"]",
                jump(row.findViewById(R.id.tv_share_pic), PhotoViewActivity.class).getStringExtra("imgs"));
    }

    @Test
    public void newerVersionAsksForStorageThenHandsTheDownloadToTheSystem() throws Exception {
        open();
        // With the default version number the app must neither ask for storage nor show a dialog,
        // even after a second page load has given it time to check.
        loadMore(16);
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        // Raising the stub's version to 2 and reopening the main screen starts the update path.
        PlainHosts.setVid(2);
        open();
        Ui.until("permission asked", () -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // The result is not delivered by Robolectric, so the test grants both permissions in the
        // shadow app and then calls the callback itself with 0, PERMISSION_GRANTED, for each.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0});
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("1. 首页改版\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        dialog.findViewById(R.id.tv_update).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app keeps the id of its queued download in downId on the application, which is how
        // the request is found in the shadow DownloadManager.
        DownloadManager.Request request = shadowOf(dm).getRequest(MyApplication.getInstance().downId);
        assertEquals("http://updates.example/xiaomei-latest.apk", shadowOf(request).getUri().toString());
        // The dialog must close itself once the download has been handed over.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedStorageGetsAToastInsteadOfTheUpdate() throws Exception {
        PlainHosts.setVid(2);
        open();
        Ui.until("permission asked", () -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED; the app answers with a toast and never opens the update dialog.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1});
        assertEquals("请允许权限，否则无法使用功能", Ui.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void webPageFromALabelCarriesTheTokenAndAnswersItsScript() throws Exception {
        Ui.loginAs("13800000003");
        open();
        item(R.id.rv_index_tab, 6).performClick();
        EasyWebActivity web = Ui.next(EasyWebActivity.class);
        WebView wv = web.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(wv);
        // The label's URL gets the saved user token appended as a query parameter.
        String url = "http://h5.shop.example/act/newcomer?from=label&token=" + SPUtils.getUserToken(app);
        assertEquals(url, page.getLastLoadedUrl());
        // Each loaded page is pushed into the shadow's history by hand, so that with two entries a
        // back key goes back inside the page instead of closing it.
        page.pushEntryToHistory(url);
        // Calling onPageFinished directly must leave the header showing the WebView's title.
        page.getWebViewClient().onPageFinished(wv, url);
        assertEquals(wv.getTitle(), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        String link = "http://h5.shop.example/act/rules";
        // A link the page follows must be loaded in the same WebView.
        page.getWebViewClient().shouldOverrideUrlLoading(wv, link);
        assertEquals(link, page.getLastLoadedUrl());
        page.pushEntryToHistory(link);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());

        // The page's script reaches the app through the interface registered as "App"; calling its
        // methods directly plays the part of that script.
        EasyWebActivity.JavaScriptObject js = (EasyWebActivity.JavaScriptObject) page.getJavascriptInterface("App");
        js.applogin();
        Ui.nextIntent(LoginActivity.class);
        // Storage is granted first because the share saves the picture under files/Pictures, which
        // must then hold exactly one file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // WebView calls interface methods on a background thread, so appshare runs on one here;
        // join waits for it before the share intent and the saved file are checked.
        Thread bridge = new Thread(() -> js.appshare("", "http://img.shop.example/goods/600000000101.png", 2));
        bridge.start();
        bridge.join();
        // With type 2 the share is sent to the timeline component.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), Ui.started().getComponent());
        assertEquals(1, new File(FileUtil.getAppDir(app) + "/files/Pictures/").list().length);

        // Only one history entry is left after the earlier goBack, so this back finishes the
        // activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }
}
