/*
 * Writes the tv_rule TextView into RuleActivity.ruleTv when constructed and nulls it again on
 * unbind, after which the base binding releases its own views.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class RuleActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RuleActivity target;

  @UiThread
  public RuleActivity_ViewBinding(RuleActivity target) {
    // With no root given, the lookup runs over the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleActivity_ViewBinding(RuleActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ruleTv = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'ruleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RuleActivity target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruleTv = null;

    super.unbind();
  }
}
