/*
 * Binds QuestionActivity's question list from the layout into its questionRv field and clears it
 * in unbind, which throws if it is called a second time.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class QuestionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private QuestionActivity target;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup, so it throws if the layout lacks rv_question or that view is not a
    // RecyclerView.
    target.questionRv = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'questionRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionRv = null;

    super.unbind();
  }
}
