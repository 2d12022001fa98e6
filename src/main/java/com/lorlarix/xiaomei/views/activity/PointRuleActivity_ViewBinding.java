/*
 * Binds PointRuleActivity's ruleRv to the rv RecyclerView, found in the source view or in the
 * window's decor view when no source is given; unbind clears it, then the base bindings.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class PointRuleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PointRuleActivity target;

  @UiThread
  public PointRuleActivity_ViewBinding(PointRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PointRuleActivity_ViewBinding(PointRuleActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ruleRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'ruleRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PointRuleActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruleRv = null;

    super.unbind();
  }
}
