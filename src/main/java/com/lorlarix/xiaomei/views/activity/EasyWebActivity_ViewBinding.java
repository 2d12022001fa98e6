/*
 * Binds the required WebView with id webview to EasyWebActivity.wv, failing with an exception
 * naming the field if it is missing, and clears it again in unbind. The parent binding handles
 * BaseActivity's own views. The one-argument constructor binds against the activity's decor view.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class EasyWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EasyWebActivity target;

  @UiThread
  public EasyWebActivity_ViewBinding(EasyWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EasyWebActivity_ViewBinding(EasyWebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.wv = Utils.findRequiredViewAsType(source, R.id.webview, "field 'wv'", WebView.class);
  }

  @Override
  public void unbind() {
    EasyWebActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;

    super.unbind();
  }
}
