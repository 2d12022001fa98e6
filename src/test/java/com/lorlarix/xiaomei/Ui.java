package com.lorlarix.xiaomei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lorlarix.xiaomei.api.ApiRequest;
import com.lorlarix.xiaomei.api.ApiService;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.views.activity.BaseActivity;
import com.lorlarix.xiaomei.views.activity.MainActivity;
import com.lorlarix.xiaomei.views.fragment.MineFragment;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;
import com.lorlarix.xiaomei.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppApi;
import stubserver.PlainHosts;
import stubserver.StubServers;

/**
 * Shared test steps. As a rule ({@code @Rule public final Ui ui = new Ui();}) it starts the stand-ins before each
 * test and destroys the screens the test started after it: EventBus outlives a test, so none may stay registered.
 */
public final class Ui extends ExternalResource {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static long lastPhone;

    @Override
    protected void before() throws Exception {
        StubServers.start();
        PlainHosts.setVid(1);
        // ButterKnife turns clicks back on in a posted task, which is dropped when a test ends right after a click.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Override
    protected void after() {
        EventBus bus = EventBus.getDefault();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPENED.get(i);
            List<Object> parts = new ArrayList<Object>();
            if (c.get() instanceof FragmentActivity) {
                parts.addAll(((FragmentActivity) c.get()).getSupportFragmentManager().getFragments());
            }
            parts.add(c.pause().stop().destroy().get());
            for (Object part : parts) {
                if (bus.isRegistered(part)) {
                    bus.unregister(part);
                }
            }
        }
        OPENED.clear();
    }

    /** Idles the main looper until the condition holds; replies from the stand-ins arrive on other threads. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Starts a screen as the system would (a null intent: as the launcher does). */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    public static MainActivity main() {
        return launch(MainActivity.class, null);
    }

    /** Taps bottom tab i of the main screen; returns that tab's fragment. */
    public static <T extends Fragment> T tab(MainActivity main, int i, Class<T> cls) {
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

    /** The intent of the screen the app asked for last; checks its class. */
    public static Intent nextIntent(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the app asked for, as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        return launch(expected, nextIntent(expected));
    }

    /** Waits until a reply has made the app start something (a screen, a browser, a call); returns its intent. */
    public static Intent started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        until("a started screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until a reply has asked for the next screen, then starts it. */
    public static <T extends Activity> T nextAfterReply(Class<T> cls) throws Exception {
        until(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(cls);
    }

    /** A tap: the click, then the main looper runs what it posted (ButterKnife turns clicks back on that way). */
    public static void click(View v) {
        assertTrue("nothing took the click", v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the opener and starts the screen it asked for. */
    public static <T extends Activity> T open(View opener, Class<T> cls) {
        click(opener);
        return next(cls);
    }

    /** Opens a screen from a tile of a grid on the 我的 tab. */
    public static <T extends Activity> T fromMine(int grid, int pos, Class<T> cls) throws Exception {
        return open(row(tab(main(), 3, MineFragment.class).getView().findViewById(grid), pos), cls);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void untilText(View root, int id, String expected) throws Exception {
        until(expected, () -> text(root, id).equals(expected));
    }

    public static void untilText(Activity screen, int id, String expected) throws Exception {
        untilText(screen.getWindow().getDecorView(), id, expected);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String clipboard() {
        Application app = RuntimeEnvironment.getApplication();
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    public static TabLayout tabs(Activity screen) {
        return ((EnhanceTabLayout) screen.findViewById(R.id.enhance_tab_layout)).getTabLayout();
    }

    public static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    public static void untilRows(RecyclerView list, int n) throws Exception {
        until(n + " rows", () -> rows(list).size() == n);
    }

    /** Row pos once it is there, scrolled on screen (binding it, as scrolling does). */
    public static View row(RecyclerView list, int pos) throws Exception {
        until("row " + pos, () -> {
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Waits until the footer at pos says its page failed, then taps it to ask for that page again. */
    public static void retryFailedPage(RecyclerView list, int pos) throws Exception {
        until("the failed page", () -> "加载失败，请点我重试".equals(((TextView) row(list, pos)).getText().toString()));
        click(row(list, pos));
    }

    /** Scrolls to the last row, as the user does to load more, until the list of n rows has ended. */
    public static void toEnd(RecyclerView list, int n) throws Exception {
        until("the end at " + n + " rows", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            return rows(list).size() == n && list.getAdapter().getItemCount() == n;
        });
    }

    /** Pulls to refresh and waits until the reload has landed and the spinner stopped. */
    public static void refresh(BaseActivity screen) throws Exception {
        screen.onRefresh();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
        until("the refresh", () -> !swipe.isRefreshing());
    }

    /** A phone no test has used yet. */
    public static String newPhone() {
        lastPhone = Math.max(lastPhone + 1, System.nanoTime() / 1000);
        return String.format("139%08d", lastPhone % 100000000);
    }

    /** Registers a new phone through the SMS login as RegisterActivity does (WeChat profile JSON, inviter id). */
    public static String register(String wechat, String inviter) {
        String phone = newPhone();
        ApiService api = ApiRequest.getInstance().getService();
        api.sendSmsCode(phone).blockingFirst();
        api.loginWithSmsCode(2, wechat, AppApi.smsCode(phone), inviter, phone).blockingFirst();
        return phone;
    }

    /** A fresh member, signed in; returns the phone. */
    public static String newUser() {
        String phone = register("{}", "");
        loginAs(phone);
        return phone;
    }

    /** Signs the seeded user with this phone in as the app does: the token as "Bearer <token>", then userinfo cached. */
    public static UserInfo loginAs(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.setUserToken(app, "Bearer " + AppApi.token(phone));
        ApiRequest.resetApiRequest();
        ResultData data = ApiRequest.getInstance().getService().userinfo().blockingFirst();
        Gson gson = new Gson();
        UserInfo info = gson.fromJson(gson.toJson(data.getData()), UserInfo.class);
        MyApplication.getInstance().userInfo = info;
        SPUtils.setUserInfo(app, JSON.toJSONString(info));
        return info;
    }

    /** WeChat hands its SendAuth answer to the app's WXEntryActivity the way its SDK sends messages. */
    public static void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_xb_live_state";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + MyApplication.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String wechat = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, sdk)
                .putExtra(ConstantsAPI.APP_PACKAGE, wechat)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, sdk, wechat));
        assertTrue(launch(WXEntryActivity.class, intent).isFinishing());
    }
}
