/*
 * Connects LoginActivity's two click targets to wechatLogin and register through debouncing
 * listeners, which drop extra clicks until the main thread re-enables them. The views are kept in
 * fields so that unbind can remove their listeners. unbind throws if called a second time and
 * finishes with the base class cleanup.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View wechatLoginView;
  private View registerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'wechatLogin'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.wechatLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from holding the activity after unbind.
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
    registerView.setOnClickListener(null);
    registerView = null;

    super.unbind();
  }
}
