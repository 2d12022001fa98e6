/*
 * Connects the views of ActiveValueActivity's layout to its annotated fields, on top of the shared
 * views bound by BaseActivity_ViewBinding, and detaches them again in unbind. Every lookup here is
 * required, so a missing id or a wrong view type fails at bind time with a message naming the
 * field.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

public class ActiveValueActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ActiveValueActivity target;

  @UiThread
  public ActiveValueActivity_ViewBinding(ActiveValueActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActiveValueActivity_ViewBinding(ActiveValueActivity target, View source) {
    // The base constructor binds header, swipe layout, title and back button before this class
    // binds its own fields.
    super(target, source);

    this.target = target;

    target.enhanceTabLayout = Utils.findRequiredViewAsType(source, R.id.enhance_tab_layout, "field 'enhanceTabLayout'", EnhanceTabLayout.class);
    target.recordRv = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'recordRv'", RecyclerView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", RoundedImageView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'levelTv'", TextView.class);
    target.activeTv = Utils.findRequiredViewAsType(source, R.id.tv_active_value, "field 'activeTv'", TextView.class);
    target.labelTv = Utils.findRequiredViewAsType(source, R.id.tv_active_value_label, "field 'labelTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ActiveValueActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enhanceTabLayout = null;
    target.recordRv = null;
    target.headIv = null;
    target.levelTv = null;
    target.activeTv = null;
    target.labelTv = null;

    // This class clears its own fields before the base ones, the reverse of the binding order.
    super.unbind();
  }
}
