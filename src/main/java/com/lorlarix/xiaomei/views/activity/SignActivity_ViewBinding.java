/*
 * Binds the three text views and the sign view of SignActivity from a root view, and sends clicks
 * on the sign view to target.sign() through a debouncing listener. The one-argument constructor
 * uses the activity window's decor view as that root. unbind() reverses the work: it clears the
 * fields, detaches the click listener, then calls the superclass. A second unbind() throws because
 * target is already null.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class SignActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignActivity target;

  /**
   * Keeps the sign view so unbind() can detach the listener set in the constructor.
   */
  private View view2131296675;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'scoreTv'", TextView.class);
    target.recordTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_record, "field 'recordTv'", TextView.class);
    // One lookup serves both the signTv field and the sign() click handler, so the same view
    // instance gets the field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_sign, "field 'signTv' and method 'sign'");
    target.signTv = Utils.castView(view, R.id.tv_sign, "field 'signTv'", TextView.class);
    view2131296675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sign();
      }
    });
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SignActivity target = this.target;
    // A null target means unbind() already ran, so a repeated call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreTv = null;
    target.recordTv = null;
    target.signTv = null;
    target.tipTv = null;

    view2131296675.setOnClickListener(null);
    view2131296675 = null;

    super.unbind();
  }
}
