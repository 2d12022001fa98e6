/*
 * Exercises the main screen's strategy tab: materials that page, refresh and copy; share posters
 * made from a material picture and the signed-in user's QR code; courses with read marks; and tips
 * shown as rich text. Each test begins from the @Before state, with bottom tab 2 open and the
 * materials list paged to its end. The helpers row, tab, refreshing and poster all read views of
 * that one fragment. poster grants storage permission first, so the share tap goes straight to
 * building the dialog.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorlarix.xiaomei.application.MyApplication;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.utils.FileUtil;
import com.lorlarix.xiaomei.utils.QRCodeDialog;
import com.lorlarix.xiaomei.views.activity.CourseDetaiActivity;
import com.lorlarix.xiaomei.views.activity.KnowledgeActivity;
import com.lorlarix.xiaomei.views.activity.LoginActivity;
import com.lorlarix.xiaomei.views.activity.MainActivity;
import com.lorlarix.xiaomei.views.fragment.StrategyFragment;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Native graphics mode lets the poster bitmap be drawn and read back pixel by pixel. The fixed
 * 360x640dp xhdpi screen keeps list rows at stable positions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StrategyTest {

    /**
     * Both permissions are always granted or denied together, and the permission-result test
     * passes its two results in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Rule
    public final Ui ui = new Ui();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private StrategyFragment strategy;
    /**
     * One RecyclerView serves all the fragment's tabs, so row(position) reads whichever tab is
     * currently showing.
     */
    private RecyclerView list;

    @Before
    public void openStrategyTab() throws Exception {
        main = Ui.main();
        strategy = Ui.tab(main, 2, StrategyFragment.class);
        list = strategy.getView().findViewById(R.id.rv_strategy);
        // the materials tab opens first; paging ends when the user scrolls to the bottom
        materialsToTheEnd();
    }

    private void materialsToTheEnd() throws Exception {
        // Five items is the first page plus one item beyond the data. toEnd then scrolls until the
        // data rows and the adapter count are both 4, so that extra item is gone and paging has
        // ended.
        Ui.until("materials", () -> list.getAdapter().getItemCount() == 5);
        Ui.toEnd(list, 4);
        // Scrolls back to the top and binds row 0; without this, row(0) could return null because
        // that position is no longer laid out.
        Ui.row(list, 0);
    }

    private View row(int position) {
        // findViewByPosition gives null for any position that is not laid out, so callers bind
        // rows first.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private void tab(int id) {
        strategy.getView().findViewById(id).performClick();
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) strategy.getView().findViewById(R.id.swipe)).isRefreshing();
    }

    private QRCodeDialog poster() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        row(0).findViewById(R.id.iv_share).performClick();
        // The dialog appears only after an asynchronous request returns, so this idles the looper
        // until the latest dialog is a showing QRCodeDialog.
        Ui.until("poster", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        return (QRCodeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void materialsArePagedRefreshedAndTheirTextCopied() throws Exception {
        assertEquals("今日爆款：保温杯", text(row(0), R.id.tv_title));
        // The time field must equal today's date in ISO form, for example 2-digit month and day
        // separated by hyphens.
        assertEquals(java.time.LocalDate.now().toString(), text(row(0), R.id.tv_time));

        // Calls the refresh listener directly instead of simulating a swipe. Waiting for the
        // spinner to stop and paging to the end again rebinds row 0 from the reloaded data.
        strategy.onRefresh();
        Ui.until("refresh", () -> !refreshing());
        materialsToTheEnd();

        row(0).findViewById(R.id.tv_copy).performClick();
        assertEquals("316不锈钢保温杯，券后49元，办公室必备！", Ui.clipboard());
        assertEquals("复制成功！", Ui.toast());
    }

    @Test
    public void posterJoinsTheMaterialPictureAndTheUsersQrCode() throws Exception {
        UserInfo user = Ui.loginAs("13800000003");
        shadowOf(app).grantPermissions(STORAGE);
        // Two taps before the looper runs; the latest toast must then be the in-progress notice.
        row(0).findViewById(R.id.iv_share).performClick();
        row(0).findViewById(R.id.iv_share).performClick();
        assertEquals("海报生成中。。。", Ui.toast());
        Ui.until("poster", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog);

        Bitmap poster = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_head)).getDrawable()).getBitmap();
        assertEquals(750, poster.getWidth());
        // A non-white pixel at the centre of the 750-pixel-wide poster shows that something was
        // drawn there, not just a blank canvas.
        assertNotEquals(Color.WHITE, poster.getPixel(375, 375));
        int[] px = new int[poster.getWidth() * poster.getHeight()];
        // Copies the ARGB pixels with stride equal to the width, into an array of width times
        // height, so ZXing can binarize them.
        poster.getPixels(px, 0, poster.getWidth(), 0, 0, poster.getWidth(), poster.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(poster.getWidth(), poster.getHeight(), px)));
        // TRY_HARDER makes the reader search more of the image. decode throws when no code is
        // found, which fails the test.
        String qr = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // The register code in the decoded link must be this user's id, which ties the poster to
        // the signed-in user.
        assertEquals("http://www.shop.example/xiaomei/h5/register?code=" + user.getId(), qr);
    }

    @Test
    public void posterIsSavedToThePicturesFolder() throws Exception {
        Ui.loginAs("13800000003");
        File pictures = new File(FileUtil.getAppDir(app) + "/files/Pictures/");
        // Counting files before and after keeps the check valid when earlier tests left files
        // behind. list() is called only when the folder exists, because otherwise it returns null.
        int before = pictures.exists() ? pictures.list().length : 0;
        Dialog dialog = poster();
        dialog.findViewById(R.id.tv_download).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("保存成功！", Ui.toast());
        assertEquals(before + 1, pictures.list().length);
        // The last broadcast must be the media-scanner intent, and the parent of its path must be
        // the Pictures folder.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertTrue(new File(scan.getData().getPath()).getParentFile().equals(pictures.getAbsoluteFile()));
    }

    @Test
    public void posterIsHandedToWeChatOrMoments() throws Exception {
        Ui.loginAs("13800000003");
        poster().findViewById(R.id.tv_wechat).performClick();
        // getNextStartedActivity consumes the intent, so the later assertNull sees only what the
        // second share started.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI from the app's FileProvider authority, not as a file
        // path.
        assertEquals("com.lorlarix.xiaomei.fileprovider", stream.getAuthority());

        // WeChat is not installed: the share fails quietly
        shadowOf(app).checkActivities(true);
        // After checkActivities(true), Robolectric's startActivity throws for components that
        // nothing resolves. The tap must not throw, must close the dialog, and must log under tag
        // xiaomei.
        Dialog dialog = poster();
        dialog.findViewById(R.id.tv_pyq).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowLog.getLogsForTag("xiaomei").isEmpty());
    }

    @Test
    public void posterNeedsALoggedInUser() {
        shadowOf(app).grantPermissions(STORAGE);
        // With no user signed in, each share tap asks for LoginActivity instead of building a
        // poster. nextIntent consumes each intent, so the second check proves the redirect happens
        // again.
        row(0).findViewById(R.id.iv_share).performClick();
        Ui.nextIntent(LoginActivity.class);
        row(0).findViewById(R.id.iv_share).performClick();
        Ui.nextIntent(LoginActivity.class);
    }

    @Test
    public void storagePermissionIsAskedForAndADenialIsToldToTheUser() throws Exception {
        Ui.loginAs("13800000003");
        shadowOf(app).denyPermissions(STORAGE);
        row(0).findViewById(R.id.iv_share).performClick();
        // Robolectric records the request instead of prompting, so the test hands the result back
        // to the activity with the same request code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许权限，否则无法使用功能", Ui.toast());

        // Tapping again must ask again, not remember the earlier denial.
        row(0).findViewById(R.id.iv_share).performClick();
        asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Ui.until("poster", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog);
    }

    @Test
    public void failedQrRequestLetsTheUserTapAgain() throws Exception {
        // An in-memory user with id 99999 and no matching token is set directly, skipping loginAs.
        MyApplication.getInstance().userInfo = JSON.parseObject("{\"id\":99999}", UserInfo.class);
        shadowOf(app).grantPermissions(STORAGE);
        row(0).findViewById(R.id.iv_share).performClick();
        // The failed request is detected only by the refresh spinner no longer running.
        Ui.until("request failed", () -> !refreshing());
        row(0).findViewById(R.id.iv_share).performClick();
        // No toast at any point in this test and no dialog: neither tap shows anything.
        assertNull(Ui.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void coursesShowUnreadMarksAndOpenWithTheirItems() throws Exception {
        // A freshly registered user has read no course, so the course tip and row 0's unread mark
        // are visible.
        Ui.newUser();
        // tab(id) clicks the fragment's own tab view, not the bottom navigation.
        tab(R.id.tv_course);
        View tip = strategy.getView().findViewById(R.id.tv_course_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Waits until rows 0 and 2 are both bound, meaning at least three courses have loaded.
        Ui.until("courses", () -> row(0) != null && row(2) != null);
        assertEquals("1.新手入门：三分钟学会领券", text(row(0), R.id.tv_share));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_read_state).getVisibility());

        row(0).performClick();
        CourseDetaiActivity detail = Ui.next(CourseDetaiActivity.class);
        RecyclerView items = detail.findViewById(R.id.rv);
        // The course has three items, and each row shows the view for its kind: text, picture,
        // then video.
        Ui.until("course", () -> items.getChildCount() == 3);
        assertEquals("新手入门：三分钟学会领券", text(detail, R.id.tv_title));
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.iv_pic).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.vv).getVisibility());

        // After course 0 has been opened, a reload must clear only its unread mark; row 1 keeps
        // its mark.
        strategy.onRefresh();
        Ui.until("marked read", () -> row(0).findViewById(R.id.tv_read_state).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_read_state).getVisibility());
    }

    @Test
    public void tipsShowTheEmptyViewUntilLoadedAndOpenAsRichText() throws Exception {
        tab(R.id.tv_more);
        // Before the tips load, the adapter holds a single item (the empty view). Once loaded it
        // holds 4 and the spinner has stopped.
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.until("tips", () -> list.getAdapter().getItemCount() == 4 && !refreshing());
        assertEquals("什么是优惠券返利", text(row(0), R.id.tv_more));

        row(0).performClick();
        KnowledgeActivity tip = Ui.next(KnowledgeActivity.class);
        assertEquals("拓展知识", text(tip, R.id.tv_title));
        WebView web = tip.findViewById(R.id.webview);
        // The article arrives asynchronously. The WebView shadow records loadDataWithBaseURL, and
        // the HTML it received must contain the expected phrase.
        Ui.until("article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("通过小美领券下单"));
    }
}
