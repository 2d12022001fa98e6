/*
 * Drives the agent flows of the app under Robolectric. A fresh member upgrades from the earnings
 * tab, which yields one group in My Groups. The tests then open that group's audit screen to pick
 * a screenshot, submit it, see it under review or refused, or get blocked. The fields groups and
 * groupRv are filled by upgrade(), so group(), audit() and every test that reads them must call
 * upgrade() first. The static helpers pick() and copiesTheSupportId() are shared between screens.
 * The other tests cover invite list paging, the invite tip opened from a home label, and the
 * assistant screen.
 */
package com.lorlarix.xiaomei;

import static com.lorlarix.xiaomei.Ui.click;
import static com.lorlarix.xiaomei.Ui.row;
import static com.lorlarix.xiaomei.Ui.rows;
import static com.lorlarix.xiaomei.Ui.text;
import static com.lorlarix.xiaomei.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorlarix.xiaomei.entity.Group;
import com.lorlarix.xiaomei.entity.Label;
import com.lorlarix.xiaomei.views.activity.GroupAuditActivity;
import com.lorlarix.xiaomei.views.activity.InviteActivity;
import com.lorlarix.xiaomei.views.activity.InviteTipActivity;
import com.lorlarix.xiaomei.views.activity.MyAndroidActivity;
import com.lorlarix.xiaomei.views.activity.MyGroupActivity;
import com.lorlarix.xiaomei.views.fragment.EarnFragment;
import com.lorlarix.xiaomei.views.fragment.IndexFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppApi;

/** Becoming an agent (groups and their audit), the invite screens and the assistant, each on fresh accounts. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    @Rule
    public final Ui ui = new Ui();
    /**
     * My Groups screen opened by upgrade(); the first test hands it the audit screen's result by
     * hand so that its list reloads.
     */
    MyGroupActivity groups;
    /**
     * Group list of that screen; its row positions index both group() and audit().
     */
    RecyclerView groupRv;

    /** A new member taps 立即成为代理 on the earnings tab: a group is created and My Groups opens. */
    void upgrade() throws Exception {
        Ui.newUser();
        EarnFragment earn = Ui.tab(Ui.main(), 1, EarnFragment.class);
        // The tap target sits in the upgrade panel, so that panel has to be visible before the
        // click.
        assertEquals(View.VISIBLE, earn.getView().findViewById(R.id.ll_update).getVisibility());
        click(earn.getView().findViewById(R.id.tv_update));
        groups = Ui.nextAfterReply(MyGroupActivity.class);
        groupRv = groups.findViewById(R.id.rv_group);
        // The group made by the upgrade must show as a row before group() or audit() can read
        // position 0.
        Ui.untilRows(groupRv, 1);
    }

    /**
     * Returns the bound Group entity at a 0-based position, not the row view, so status and id
     * come from the data the adapter holds.
     */
    Group group(int pos) {
        return (Group) rows(groupRv).get(pos);
    }

    /**
     * Taps the row view at pos and returns the audit screen that this opens.
     */
    GroupAuditActivity audit(int pos) throws Exception {
        return Ui.open(row(groupRv, pos), GroupAuditActivity.class);
    }

    /** The support id shows, and its copy button copies it. */
    static void copiesTheSupportId(Activity a) throws Exception {
        // The id may not be there when the screen opens, so the check waits for text with the
        // expected prefix instead of reading it at once.
        Ui.until("the support id", () -> text(a, R.id.tv_kefu).startsWith("xiaomei_kefu"));
        click(a.findViewById(R.id.tv_copy));
        // The clipboard must then hold exactly the shown id, and the success toast must follow the
        // copy.
        assertEquals(text(a, R.id.tv_kefu), Ui.clipboard());
        assertEquals("复制成功", toast());
    }

    @Test
    public void upgradeCreatesGroupAndAScreenshotSubmitPutsItInReview() throws Exception {
        upgrade();
        // The id comes from the server reply, so the title and the next group's id are derived
        // from it instead of being fixed.
        long id = group(0).getId();
        // A fresh group has status 0; after a submit it reads 1, and the refusal test sets 2.
        assertEquals(0, group(0).getStatus());
        // The row title is a fixed prefix followed by the id; for id 7 it reads the prefix then 7.
        assertEquals("京小美京东内购" + id, text(row(groupRv, 0), R.id.tv_title));

        GroupAuditActivity a = audit(0);
        assertEquals("用户审核", text(a, R.id.tv_title));
        assertEquals("" + id, text(a, R.id.tv_groupid));
        // tv_t starts selected, and tapping tv_h selects tv_h and clears tv_t.
        assertTrue(a.findViewById(R.id.tv_t).isSelected());
        click(a.findViewById(R.id.tv_h));
        assertTrue(a.findViewById(R.id.tv_h).isSelected());
        assertFalse(a.findViewById(R.id.tv_t).isSelected());

        // Once a picture is picked, the upload box hides and the counter shows 1/1.
        pick(a);
        assertEquals(View.GONE, a.findViewById(R.id.iv_upload).getVisibility());
        assertEquals("截图上传  1/1", text(a, R.id.tv_upload_count));
        click(a.findViewById(R.id.tv_submit));
        // Submit counts as done once the activity finishes, and it must then carry result code
        // 200.
        Ui.until("the submit", a::isFinishing);
        assertEquals("提交成功！", toast());
        assertEquals(200, shadowOf(a).getResultCode());

        // Robolectric does not deliver a started activity's result back by itself, so the test
        // passes it to My Groups with code 200; the wait that follows expects the reload to show
        // status 1.
        shadowOf(groups).receiveResult(a.getIntent(), 200, null);
        Ui.until("the reload", () -> group(0).getStatus() == 1);
        // Reopening the submitted group shows the in-review panel with the id and hides the swipe
        // layout.
        GroupAuditActivity review = audit(0);
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_shenhezhong).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.swipe).getVisibility());
        assertEquals("" + id, text(review, R.id.tv_shenheid));

        // With the only group now submitted, creating another is allowed: the new audit screen
        // gets no status extra, shows the next id (one above the first), and shows its submit
        // button.
        click(groups.findViewById(R.id.tv_create));
        GroupAuditActivity next = Ui.nextAfterReply(GroupAuditActivity.class);
        assertFalse(next.getIntent().hasExtra("status"));
        assertEquals("" + (id + 1), text(next, R.id.tv_groupid));
        assertEquals(View.VISIBLE, next.findViewById(R.id.tv_submit).getVisibility());
    }

    /** Taps the upload box and answers the system picker with a small PNG, as the picker does. */
    static void pick(Activity a) throws Exception {
        // Granting both storage permissions first lets the upload tap go straight to the picker;
        // without them the tap requests permission instead, as deniedStorageGivesNoPicker shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.iv_upload));
        // The picker intent is only recorded by Robolectric, so it is read back from the
        // application's started-activity queue.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // An 8x8 RGB PNG is written into the activity's files dir so that the Uri points at a real
        // image file.
        File png = new File(a.getFilesDir(), "shot.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Delivering RESULT_OK with the file Uri is how the activity receives the chosen image.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void refusedGroupShowsTheReasonAndTheSupportIdCopies() throws Exception {
        upgrade();
        // The group is given status 2 and a reason, and onRefresh is called directly instead of
        // through a swipe gesture.
        AppApi.setGroupStatus(group(0).getId(), 2, "截图不清晰, 请重新上传");
        groups.onRefresh();
        Ui.until("the refusal", () -> group(0).getStatus() == 2);
        GroupAuditActivity a = audit(0);
        // A refused group shows the rollback panel and the submit button again, with the reason
        // text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rollback).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_submit).getVisibility());
        Ui.untilText(a, R.id.tv_reason, "截图不清晰, 请重新上传");
        copiesTheSupportId(a);
    }

    @Test
    public void submitWithoutPictureIsRefused() throws Exception {
        upgrade();
        GroupAuditActivity a = audit(0);
        // With no picture picked, submit only shows a toast and the screen stays open.
        click(a.findViewById(R.id.tv_submit));
        assertEquals("请选择图片审核", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deniedStorageGivesNoPicker() throws Exception {
        upgrade();
        GroupAuditActivity a = audit(0);
        // Without granted storage permission the tap asks for READ first; the test then answers
        // both permissions as denied under request code 100.
        click(a.findViewById(R.id.iv_upload));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许权限，否则无法使用功能", toast());
        Intent started;
        // Every activity started since then is drained from the queue, and none of them may be the
        // picker.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        }
    }

    @Test
    public void newGroupIsRefusedWhileOneIsUnsubmitted() throws Exception {
        upgrade();
        // A second group while the first one is still unsubmitted is refused with a toast, and no
        // screen starts.
        click(groups.findViewById(R.id.tv_create));
        Ui.until("the refusal", () -> "还有未提交审核的群，请先提交".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void inviteListsMyTeamPageByPage() throws Exception {
        // The first account gets the id that the nine accounts registered next pass in, forming
        // the team the invite list shows.
        String me = Ui.register("{}", "");
        int id = Ui.loginAs(me).getId();
        for (int i = 0; i < 9; i++) {
            Ui.register("{}", "" + id);
        }
        InviteActivity invite = Ui.fromMine(R.id.rv_vip, 3, InviteActivity.class);
        // The name is a prefix plus the number from its eighth character; for 13800000001 that is
        // 0001.
        assertEquals("小美" + me.substring(7), text(invite, R.id.tv_name));
        RecyclerView rv = invite.findViewById(R.id.rv);
        // Eight rows show first and paging reaches all nine at the end; after a refresh, the same
        // nine must still be reachable.
        Ui.untilRows(rv, 8);
        Ui.toEnd(rv, 9);
        Ui.refresh(invite);
        Ui.toEnd(rv, 9);
    }

    @Test
    public void inviteTipOpensFromTheInviteLabel() throws Exception {
        // The home label list is scanned for the entry whose url is "invite", and that row is
        // tapped; InviteTipActivity must then be the next screen.
        RecyclerView labels = Ui.tab(Ui.main(), 0, IndexFragment.class).getView().findViewById(R.id.rv_index_tab);
        Ui.until("the labels", () -> labels.getAdapter() != null && rows(labels).size() > 0);
        List<?> list = rows(labels);
        for (int i = 0; i < list.size(); i++) {
            if (((Label) list.get(i)).getUrl().equals("invite")) {
                click(row(labels, i));
            }
        }
        Ui.next(InviteTipActivity.class);
    }

    @Test
    public void assistantShowsAndCopiesTheSupportId() throws Exception {
        // Reuses the seeded agent from EarnTest; item 5 of the mine list opens the assistant
        // screen.
        Ui.loginAs(EarnTest.AGENT);
        MyAndroidActivity a = Ui.fromMine(R.id.rv_vip, 5, MyAndroidActivity.class);
        assertEquals("助理说明", text(a, R.id.tv_title));
        copiesTheSupportId(a);
    }
}
