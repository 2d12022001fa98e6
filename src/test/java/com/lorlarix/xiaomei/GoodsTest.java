/*
 * Tests goods browsing under Robolectric, starting from the home tab. It covers the search screen
 * and its saved keywords, and the goods list in plain, shop-tab and search modes with sorting and
 * a coupon filter. It also covers row and detail buttons that need a login, the link converter,
 * and the photo viewer. openHome runs before each test and waits for eight goods, so home is
 * ready. Lists are compared as ordered Taobao ids through skus(). expect() wraps the wait and,
 * when it ends in an AssertionError, repeats the comparison as assertEquals so the failure shows
 * both lists. saved() counts images written to the app's Pictures folder.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.open;
import static com.lorlarix.xiaomei.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.utils.FileUtil;
import com.lorlarix.xiaomei.utils.QRCodeDialog;
import com.lorlarix.xiaomei.utils.SPUtils;
import com.lorlarix.xiaomei.utils.TBAuthDialog;
import com.lorlarix.xiaomei.views.activity.ConvertActivity;
import com.lorlarix.xiaomei.views.activity.GoodDetailActivity;
import com.lorlarix.xiaomei.views.activity.GoodsListActivity;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.PhotoViewActivity;
import com.lorlarix.xiaomei.views.activity.SearchActivity;
import com.lorlarix.xiaomei.views.fragment.IndexFragment;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    @Rule
    public final Ui ui = new Ui();
    /**
     * Robolectric's application, used to read the started-activity queue and to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    /**
     * Root view of the home fragment, set again before each test.
     */
    private View home;

    @Before
    public void openHome() throws Exception {
        home = Ui.tab(Ui.main(), 0, IndexFragment.class).getView();
        // Eight goods in the home list mark its first page as loaded.
        Ui.until("home list", () -> skus(home.findViewById(R.id.rv_index)).size() == 8);
    }

    /**
     * Maps a list's bound GoodInfo items to their Taobao ids in row order, so comparisons depend
     * on order.
     */
    private static List<String> skus(View rv) {
        List<String> skus = new ArrayList<>();
        for (Object g : Ui.rows((RecyclerView) rv)) {
            skus.add(((GoodInfo) g).getTaobaoItemId());
        }
        return skus;
    }

    /**
     * The ids must match exactly and in sequence; a list holding the same ids in another order
     * fails.
     */
    private static void expect(Activity list, String... skus) throws Exception {
        try {
            Ui.until(Arrays.toString(skus), () -> skus(list.findViewById(R.id.rv)).equals(Arrays.asList(skus)));
        } catch (AssertionError timedOut) {
            assertEquals(Arrays.asList(skus), skus(list.findViewById(R.id.rv)));
        }
    }

    /**
     * Counts the files in Pictures under the app dir; File.list() returns null when the folder is
     * missing, so this throws before anything is saved.
     */
    private int saved() {
        return new File(FileUtil.getAppDir(app) + "/files/Pictures/").list().length;
    }

    /**
     * Opens the second home item, at position 1, whose id in the tests below is 600000000102.
     */
    private GoodDetailActivity detail() throws Exception {
        return open(Ui.row(home.findViewById(R.id.rv_index), 1), GoodDetailActivity.class);
    }

    @Test
    public void searchOpensTheListAndKeepsTenDistinctKeywords() throws Exception {
        SearchActivity search = open(home.findViewById(R.id.et_search), SearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        // An empty search is refused with a toast and starts nothing.
        click(search.findViewById(R.id.tv_search));
        assertEquals("请输入关键词搜索", Ui.toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Twelve searches: eleven distinct keys, then k5 again. The stored history keeps ten by
        // dropping the oldest, k0, and the repeated k5 keeps its place between k4 and k6 without a
        // second entry.
        for (String key : new String[]{"k0", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k5"}) {
            box.setText(key);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(key, Ui.nextIntent(GoodsListActivity.class).getStringExtra("key"));
        }
        assertEquals(Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10"), SPUtils.getUserSearch(app));
        search = open(home.findViewById(R.id.et_search), SearchActivity.class);
        ViewGroup tags = search.findViewById(R.id.id_flowlayout);
        assertEquals(10, tags.getChildCount());
        tags.getChildAt(0).findViewById(R.id.tv_tag).performClick();
        assertEquals("k1", Ui.nextIntent(GoodsListActivity.class).getStringExtra("key"));
        // The trash icon clears both the tags on screen and the stored history.
        click(search.findViewById(R.id.iv_trash));
        assertEquals(0, tags.getChildCount());
        assertTrue(SPUtils.getUserSearch(app).isEmpty());
    }

    @Test
    public void plainListByCommissionTypePagesRefreshesAndOpensTheDetail() throws Exception {
        // The more-goods link opens the plain list: it has its own title and the search header is
        // hidden.
        GoodsListActivity list = open(home.findViewById(R.id.tv_more_good), GoodsListActivity.class);
        Ui.until("page 1", () -> skus(list.findViewById(R.id.rv)).size() == 8);
        assertEquals("商品列表", text(list, R.id.tv_title));
        assertEquals(View.GONE, list.findViewById(R.id.ll_search_head).getVisibility());
        RecyclerView rv = list.findViewById(R.id.rv);
        // Scrolling to position 8, past the first eight, loads a second page of eight.
        rv.scrollToPosition(8);
        Ui.until("page 2", () -> skus(rv).size() == 16);
        // Back at the top, the main looper is idled so that work left from the scroll runs first.
        // The refresh must then replace the list rather than extend it, leaving eight rows with
        // 600000000102 first.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.onRefresh();
        Ui.until("refreshed", () -> skus(rv).size() != 16);
        assertEquals("600000000102", skus(rv).get(0));
        assertEquals(8, skus(rv).size());
        // The detail opened from row 1 receives that item's id in the sku extra.
        assertEquals("600000000104", open(Ui.row(rv, 1), GoodDetailActivity.class).getIntent().getStringExtra("sku"));
    }

    @Test
    public void moreListsTheGoodsOfTheSelectedShopTab() throws Exception {
        // Expected ids for shop tabs 0 and 1; the more-hot link lists the goods of whichever tab
        // is selected.
        String[][] hot = {{"600000000002", "600000000004", "600000000006", "600000000007", "600000000008", "600000000009"},
                {"600000000001", "600000000003", "600000000005"}};
        for (int tab = 0; tab < 2; tab++) {
            ((EnhanceTabLayout) home.findViewById(R.id.enhance_tab_layout)).getTabLayout().getTabAt(tab).select();
            expect(open(home.findViewById(R.id.tv_more_hot), GoodsListActivity.class), hot[tab]);
        }
    }

    @Test
    public void searchListSortsFiltersByCouponAndSearchesAgain() throws Exception {
        // Searching the keyword gives four ids in default order, which is the reference for the
        // sorts below.
        SearchActivity search = open(home.findViewById(R.id.et_search), SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("牙");
        GoodsListActivity list = open(search.findViewById(R.id.tv_search), GoodsListActivity.class);
        expect(list, "600000000006", "600000000105", "600000000109", "600000000110");
        assertEquals("搜索", text(list, R.id.tv_title));
        // Each price tap flips between two opposite orders. Sales sorts by its own order, and a
        // price tap after sales starts again from the first price order.
        click(list.findViewById(R.id.sb_price));
        expect(list, "600000000109", "600000000105", "600000000110", "600000000006");
        click(list.findViewById(R.id.sb_price));
        expect(list, "600000000006", "600000000110", "600000000105", "600000000109");
        click(list.findViewById(R.id.sb_sales));
        expect(list, "600000000110", "600000000006", "600000000109", "600000000105");
        click(list.findViewById(R.id.sb_price));
        expect(list, "600000000109", "600000000105", "600000000110", "600000000006");
        // The coupon switch drops 600000000110 and keeps the current price order, and the switch
        // shows as selected.
        click(list.findViewById(R.id.iv_quan_switch));
        expect(list, "600000000109", "600000000105", "600000000006");
        assertTrue(list.findViewById(R.id.iv_quan_switch).isSelected());
        click(list.findViewById(R.id.tv_sort_default));
        // Default order keeps the coupon filter: the first order without 600000000110. A new
        // keyword from the list's own box then replaces the results.
        expect(list, "600000000006", "600000000105", "600000000109");
        ((EditText) list.findViewById(R.id.et_search)).setText("杯");
        click(list.findViewById(R.id.tv_search));
        expect(list, "600000000001", "600000000101");
    }

    @Test
    public void listRowButtonsNeedALoginThenCopyAndBuy() throws Exception {
        // On the hot list, copy while logged out opens login. After login as the seeded agent, the
        // copied text ends with the item and uid 10001, and buy starts an intent whose data is the
        // full click link.
        GoodsListActivity list = open(home.findViewById(R.id.tv_more_hot), GoodsListActivity.class);
        Ui.untilRows(list.findViewById(R.id.rv), 6);
        View row = Ui.row(list.findViewById(R.id.rv), 0);
        click(row.findViewById(R.id.tv_copy_text));
        Ui.nextIntent(LoginActivity.class);
        Ui.loginAs("13800000001");
        click(row.findViewById(R.id.tv_copy_text));
        Ui.until("copied", () -> "复制成功！".equals(Ui.toast()));
        assertTrue(clipboard.getText().toString().endsWith("item=600000000002&uid=10001"));
        click(row.findViewById(R.id.tv_tui));
        assertEquals("http://s.click.shop.example/t?item=600000000002&uid=10001", Ui.started().getDataString());
    }

    @Test
    public void agentDetailPrefetchesTheTextThenCopiesBuysAndSharesAPoster() throws Exception {
        // As an agent, the detail shows prices, the coupon and the agent panel, and loads the
        // promo text, ending in item and uid, without any tap.
        Ui.loginAs("13800000001");
        GoodDetailActivity detail = detail();
        assertEquals("￥12.80", text(detail, R.id.tv_price));
        assertEquals("￥15.80", text(detail, R.id.tv_market_price));
        assertEquals("3元券", text(detail, R.id.tv_quan));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_agent).getVisibility());
        Ui.until("promo text", () -> text(detail, R.id.tv_transfer).endsWith("item=600000000102&uid=10001"));
        click(detail.findViewById(R.id.tv_copy));
        assertEquals("复制成功!", Ui.toast());
        assertEquals(text(detail, R.id.tv_transfer), clipboard.getText().toString());
        // Buy starts an intent carrying the click link; share-picture opens the viewer with the
        // item's image URL as a JSON array in the imgs extra.
        click(detail.findViewById(R.id.tv_buy));
        assertEquals("http://s.click.shop.example/t?item=600000000102&uid=10001", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("[\"http://img.shop.example/goods/600000000102.png\"]",
                open(detail.findViewById(R.id.tv_share_pic), PhotoViewActivity.class).getIntent().getStringExtra("imgs"));

        // The first poster tap requests storage; answering -1, which is PERMISSION_DENIED, for
        // both gives the permission toast. With both granted, a second tap shows the QR poster
        // dialog, whose download saves one image.
        click(detail.findViewById(R.id.tv_share_post));
        ShadowActivity.PermissionsRequest ask = shadowOf(detail).getLastRequestedPermission();
        detail.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1});
        assertEquals("请允许权限，否则无法使用功能", Ui.toast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail.findViewById(R.id.tv_share_post));
        Ui.until("poster", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_download));
        assertEquals("保存成功！", Ui.toast());
        assertEquals(1, saved());
    }

    @Test
    public void plainDetailHidesAgentViewsAndAsksForLoginThenTaobaoAuth() throws Exception {
        // Logged out, the agent panel and poster button are hidden and buy sends to login; after
        // logging in as 13800000002, the same tap ends in the Taobao auth dialog.
        GoodDetailActivity detail = detail();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_agent).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_share_post).getVisibility());
        click(detail.findViewById(R.id.tv_buy));
        Ui.nextIntent(LoginActivity.class);
        Ui.loginAs("13800000002");
        click(detail.findViewById(R.id.tv_buy));
        Ui.until("auth dialog", () -> ShadowDialog.getLatestDialog() instanceof TBAuthDialog);
    }

    @Test
    public void convertPastesChecksAndShowsTheResultAndPicture() throws Exception {
        // Paste copies the clipboard into the input unchanged. Converting while logged out toasts
        // and opens login; after login, clearing empties the input and converting empty text is
        // refused.
        ConvertActivity convert = open(home.findViewById(R.id.tv_convert), ConvertActivity.class);
        assertEquals("转链工具", text(convert, R.id.tv_title));
        clipboard.setText("保温杯 https://item.taobao.com/item.htm?id=600000000101 好价");
        click(convert.findViewById(R.id.tv_paste));
        assertEquals(clipboard.getText().toString(), text(convert, R.id.et_transfer));
        click(convert.findViewById(R.id.tv_convert));
        assertEquals("请先登录！", Ui.toast());
        Ui.nextIntent(LoginActivity.class);
        Ui.loginAs("13800000003");
        click(convert.findViewById(R.id.tv_clear));
        assertEquals("", text(convert, R.id.et_transfer));
        click(convert.findViewById(R.id.tv_convert));
        assertEquals("文案不能为空！", Ui.toast());
        click(convert.findViewById(R.id.tv_paste));
        click(convert.findViewById(R.id.tv_convert));
        // The result keeps the text around the link and swaps the item URL for a click link
        // carrying the logged-in account's uid, 10003.
        Ui.untilText(convert, R.id.et_result, "保温杯 http://s.click.shop.example/t?item=600000000101&uid=10003 好价");
        // The picture list shows, and its image opens in the viewer with that item's image URL.
        assertEquals(View.VISIBLE, convert.findViewById(R.id.rv_pic).getVisibility());
        assertEquals("[\"http://img.shop.example/goods/600000000101.png\"]",
                open(convert.findViewById(R.id.iv_transfer), PhotoViewActivity.class).getIntent().getStringExtra("imgs"));
    }

    @Test
    public void photoViewerSavesTheLongPressedImage() throws Exception {
        // The viewer is opened from the logged-out detail and shows a long-press hint toast on
        // opening.
        PhotoViewActivity photo = open(detail().findViewById(R.id.tv_share_pic), PhotoViewActivity.class);
        assertEquals("长按图片保存", Ui.toast());
        ViewPager pager = photo.findViewById(R.id.vp);
        // One image URL gives one page, and its drawable may appear only after opening.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        Ui.until("image", () -> page.getDrawable() != null);
        View bar = photo.findViewById(R.id.ll_download);
        // A long press shows the download bar and cancel hides it; a second long press plus
        // download, with write permission granted, hides the bar and saves one file.
        longPress(page);
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(photo.findViewById(R.id.tv_cancel));
        assertEquals(View.GONE, bar.getVisibility());
        longPress(page);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(photo.findViewById(R.id.tv_download));
        assertEquals(View.GONE, bar.getVisibility());
        Ui.until("saved", () -> "保存成功！".equals(Ui.toast()));
        assertEquals(1, saved());
    }

    /**
     * Fakes a long press at one point: a down event, one second of main-looper time (longer than
     * Android's default long-press timeout), then an up event.
     */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
