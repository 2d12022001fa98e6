/*
 * Binds MyGroupActivity's views: the constructors find rv_group as the groupRv RecyclerView and
 * attach a DebouncingOnClickListener to tv_create that calls createGroup. unbind clears the field
 * and the listener, then the base bindings, and may run only once.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class MyGroupActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyGroupActivity target;

  private View view2131296622;

  @UiThread
  public MyGroupActivity_ViewBinding(MyGroupActivity target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupActivity_ViewBinding(final MyGroupActivity target, View source) {
    super(target, source);

    this.target = target;

    target.groupRv = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'groupRv'", RecyclerView.class);
    view2131296622 = Utils.findRequiredView(source, R.id.tv_create, "method 'createGroup'");
    view2131296622.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createGroup();
      }
    });
  }

  @Override
  public void unbind() {
    MyGroupActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupRv = null;

    // Removing the listener drops its captured reference to the activity.
    view2131296622.setOnClickListener(null);
    view2131296622 = null;

    super.unbind();
  }
}
