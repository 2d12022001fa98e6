/*
 * Connects WalletActivity's four view fields, and the apply button's click to applyWithdraw, on
 * top of the base activity bindings, and undoes all of it in unbind. The one-argument constructor
 * searches the window's decor view, and each findRequired call throws if its view id is missing or
 * has the wrong type.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.widget.EnhanceTabLayout;

public class WalletActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WalletActivity target;

  private View tvApplyView;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(final WalletActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.enhanceTabLayout = Utils.findRequiredViewAsType(source, R.id.enhance_tab_layout, "field 'enhanceTabLayout'", EnhanceTabLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wb, "field 'webView'", WebView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'amountTv'", TextView.class);
    target.recordRv = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'recordRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply, "method 'applyWithdraw'");
    tvApplyView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so a
    // fast double tap calls applyWithdraw only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyWithdraw();
      }
    });
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enhanceTabLayout = null;
    target.webView = null;
    target.amountTv = null;
    target.recordRv = null;

    // Removing the listener stops the button from keeping a reference to the activity after
    // unbinding.
    tvApplyView.setOnClickListener(null);
    tvApplyView = null;

    // The base class bindings are cleared last, after this class's own.
    super.unbind();
  }
}
