/*
 * Binds GroupAuditActivity's views with Butter Knife. The constructor looks up every annotated
 * view under the source root and assigns it into the target's fields. It also attaches debounced
 * click listeners that call selectPic for iv_upload and copyKefu for tv_copy, keeping both views
 * so unbind can detach them. unbind must run at most once, and it nulls the fields and listeners
 * before delegating to the base binding.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class GroupAuditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GroupAuditActivity target;

  /**
   * Keeps the iv_upload view so unbind can remove its click listener.
   */
  private View view2131296430;

  /**
   * Keeps the tv_copy view for the same purpose.
   */
  private View view2131296618;

  @UiThread
  public GroupAuditActivity_ViewBinding(GroupAuditActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAuditActivity_ViewBinding(final GroupAuditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Butter Knife's required lookups throw if the id is absent or the view has another type.
    target.introTv = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'introTv'", TextView.class);
    target.tTv = Utils.findRequiredViewAsType(source, R.id.tv_t, "field 'tTv'", TextView.class);
    target.hTv = Utils.findRequiredViewAsType(source, R.id.tv_h, "field 'hTv'", TextView.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.tv_groupid, "field 'idTv'", TextView.class);
    target.shIdTv = Utils.findRequiredViewAsType(source, R.id.tv_shenheid, "field 'shIdTv'", TextView.class);
    target.submitTv = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'submitTv'", TextView.class);
    target.kefuTv = Utils.findRequiredViewAsType(source, R.id.tv_kefu, "field 'kefuTv'", TextView.class);
    target.dshLl = Utils.findRequiredView(source, R.id.ll_daishenhe, "field 'dshLl'");
    target.shzLl = Utils.findRequiredView(source, R.id.ll_shenhezhong, "field 'shzLl'");
    target.uploadCountTv = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'uploadCountTv'", TextView.class);
    // The same view becomes the uploadIv field and the source of selectPic clicks.
    view = Utils.findRequiredView(source, R.id.iv_upload, "field 'uploadIv' and method 'selectPic'");
    target.uploadIv = view;
    view2131296430 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPic();
      }
    });
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", ImageView.class);
    target.rollBackV = Utils.findRequiredView(source, R.id.ll_rollback, "field 'rollBackV'");
    target.reasonTv = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'reasonTv'", TextView.class);
    // tv_copy is bound only for its click and has no field on the target.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'copyKefu'");
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyKefu();
      }
    });
  }

  @Override
  public void unbind() {
    GroupAuditActivity target = this.target;
    // A second unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introTv = null;
    target.tTv = null;
    target.hTv = null;
    target.idTv = null;
    target.shIdTv = null;
    target.submitTv = null;
    target.kefuTv = null;
    target.dshLl = null;
    target.shzLl = null;
    target.uploadCountTv = null;
    target.uploadIv = null;
    target.thumbIv = null;
    target.rollBackV = null;
    target.reasonTv = null;

    // Detaching the listeners stops the views from keeping a reference to the activity after
    // unbind.
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;

    super.unbind();
  }
}
