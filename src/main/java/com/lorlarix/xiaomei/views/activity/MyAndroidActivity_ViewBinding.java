/*
 * Binds MyAndroidActivity's views: the constructors look up the tv_kefu text view as kefuTv and
 * the tv_copy view in the source view, and send taps on tv_copy to copyKefu through a
 * DebouncingOnClickListener. unbind undoes this and may run only once.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class MyAndroidActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyAndroidActivity target;

  private View view2131296618;

  @UiThread
  public MyAndroidActivity_ViewBinding(MyAndroidActivity target) {
    // With no source given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAndroidActivity_ViewBinding(final MyAndroidActivity target, View source) {
    super(target, source);

    this.target = target;

    target.kefuTv = Utils.findRequiredViewAsType(source, R.id.tv_kefu, "field 'kefuTv'", TextView.class);
    view2131296618 = Utils.findRequiredView(source, R.id.tv_copy, "method 'copyKefu'");
    view2131296618.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyKefu();
      }
    });
  }

  @Override
  public void unbind() {
    MyAndroidActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kefuTv = null;

    // Detaching the listener drops its captured reference to the activity.
    view2131296618.setOnClickListener(null);
    view2131296618 = null;

    super.unbind();
  }
}
