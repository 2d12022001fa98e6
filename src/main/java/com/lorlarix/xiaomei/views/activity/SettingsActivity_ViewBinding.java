/*
 * Binds SettingsActivity's version label and routes clicks on the logout and update rows to logout
 * and update through debouncing listeners. The two row views are kept so unbind can strip their
 * listeners. unbind then nulls the label, the rows and target before calling the base unbind.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  private View logoutView;

  private View updateView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no root given, lookups run over the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.versionTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_logout, "method 'logout'");
    logoutView = view;
    // The debouncing wrapper keeps a rapid double tap from logging out twice or starting two
    // update checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_update, "method 'update'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against a second unbind, which would otherwise touch row views that were already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTv = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
    updateView.setOnClickListener(null);
    updateView = null;

    super.unbind();
  }
}
