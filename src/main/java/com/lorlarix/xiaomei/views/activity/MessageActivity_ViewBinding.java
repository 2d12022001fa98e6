/*
 * Binds MessageActivity's list field to the RecyclerView rv_message in the given root, by default
 * the decor view, and fails at bind time if it is missing or has another type. unbind nulls the
 * field, throws if repeated, then runs the base cleanup.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class MessageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.messageRv = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'messageRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageRv = null;

    super.unbind();
  }
}
