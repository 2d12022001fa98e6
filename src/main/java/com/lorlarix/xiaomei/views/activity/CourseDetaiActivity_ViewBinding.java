/*
 * Binds CourseDetaiActivity's required list view on top of the base bindings and clears it in
 * unbind. unbind throws if called twice and then lets the base binding clear the shared header,
 * swipe layout, title and back button.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class CourseDetaiActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CourseDetaiActivity target;

  @UiThread
  public CourseDetaiActivity_ViewBinding(CourseDetaiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetaiActivity_ViewBinding(CourseDetaiActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if the layout has no view with this id or that view is not a
    // RecyclerView.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CourseDetaiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;

    super.unbind();
  }
}
