/*
 * Looks up the tab layout, pager and two text views of VipRightActivity from a root view and
 * assigns them to its fields. No click listeners are attached, so unbind() only nulls those fields
 * before the superclass unbind. The one-argument constructor uses the window's decor view as the
 * root.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

public class VipRightActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VipRightActivity target;

  @UiThread
  public VipRightActivity_ViewBinding(VipRightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipRightActivity_ViewBinding(VipRightActivity target, View source) {
    super(target, source);

    this.target = target;

    target.enhanceTabLayout = Utils.findRequiredViewAsType(source, R.id.enhance_tab_layout, "field 'enhanceTabLayout'", EnhanceTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.menkanTv = Utils.findRequiredViewAsType(source, R.id.tv_menkan, "field 'menkanTv'", TextView.class);
    target.quanyiTv = Utils.findRequiredViewAsType(source, R.id.tv_quanyi, "field 'quanyiTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VipRightActivity target = this.target;
    // A null target means bindings were already cleared, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enhanceTabLayout = null;
    target.vp = null;
    target.menkanTv = null;
    target.quanyiTv = null;

    super.unbind();
  }
}
