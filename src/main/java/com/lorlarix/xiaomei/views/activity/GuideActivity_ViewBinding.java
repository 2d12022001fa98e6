/*
 * Binds GuideActivity's pager and start label with Butter Knife. It wires both tv_start and
 * tv_jump to start() through debounced listeners and keeps those two views so unbind can detach
 * them. unbind nulls the target's fields, clears both listeners and then calls the base unbind.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class GuideActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GuideActivity target;

  private View view2131296636;

  private View view2131296679;

  /**
   * Uses the window's decor view as the search root.
   */
  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'startTv' and method 'start'");
    // castView turns the view already fetched into a TextView, so the lookup is not repeated.
    target.startTv = Utils.castView(view, R.id.tv_start, "field 'startTv'", TextView.class);
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    // tv_jump has no field and only forwards its clicks to start().
    view = Utils.findRequiredView(source, R.id.tv_jump, "method 'start'");
    view2131296636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // Calling unbind again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.startTv = null;

    view2131296679.setOnClickListener(null);
    view2131296679 = null;
    view2131296636.setOnClickListener(null);
    view2131296636 = null;

    super.unbind();
  }
}
