/*
 * Binds the views shared by every BaseActivity: header, swipe layout, title text and the back
 * button, whose click calls target.back(). All four are looked up optionally, so a layout that
 * lacks any of them still binds and leaves that field null. unbind clears the fields, removes the
 * back listener and may be called only once.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Holds the back button only when it was found, so unbind knows whether a listener must be
   * removed.
   */
  private View view2131296402;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    target.header = source.findViewById(R.id.header);
    target.swipe = Utils.findOptionalViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    View view;
    view = source.findViewById(R.id.iv_back);
    if (view != null) {
      view2131296402 = view;
      // Debounced, so a quick double tap does not call back() twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }
  }

  /**
   * Subclass unbind methods clear their own fields and then rely on this method to clear the base
   * fields, hence CallSuper.
   */
  @CallSuper
  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.swipe = null;
    target.titleTv = null;

    // Matches the optional lookup: with no back button there is no listener to remove.
    if (view2131296402 != null) {
      view2131296402.setOnClickListener(null);
      view2131296402 = null;
    }
  }
}
