/*
 * Looks up six views of VipCenterActivity from a root view and assigns them to its fields. It also
 * attaches debouncing click listeners that call goVipRight() and goActiveValue(). The one-argument
 * constructor uses the activity window's decor view as the root. unbind() clears the fields,
 * detaches both listeners and then runs the superclass unbind. A second call throws.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

public class VipCenterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VipCenterActivity target;

  /**
   * Holds the view wired to goVipRight(). It has no activity field, so it is kept here only for
   * detaching in unbind().
   */
  private View view2131296695;

  /**
   * Holds the view wired to goActiveValue() for the same reason.
   */
  private View view2131296601;

  @UiThread
  public VipCenterActivity_ViewBinding(VipCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipCenterActivity_ViewBinding(final VipCenterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.enhanceTabLayout = Utils.findRequiredViewAsType(source, R.id.enhance_tab_layout, "field 'enhanceTabLayout'", EnhanceTabLayout.class);
    target.vipRv = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'vipRv'", RecyclerView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", RoundedImageView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'levelTv'", TextView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rankTv'", TextView.class);
    target.timeline = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timeline'", SeekBar.class);
    // Only a method is bound to this view, so the lookup result is not assigned to the activity.
    view = Utils.findRequiredView(source, R.id.tv_vip_right, "method 'goVipRight'");
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goVipRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_active_value, "method 'goActiveValue'");
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goActiveValue();
      }
    });
  }

  @Override
  public void unbind() {
    VipCenterActivity target = this.target;
    // Guards against a second unbind(), after which target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enhanceTabLayout = null;
    target.vipRv = null;
    target.headIv = null;
    target.levelTv = null;
    target.rankTv = null;
    target.timeline = null;

    view2131296695.setOnClickListener(null);
    view2131296695 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;

    // The superclass unbind runs last, after this class's own bindings are cleared.
    super.unbind();
  }
}
