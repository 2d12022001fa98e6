/*
 * Connects StrategyFragment's annotated fields and click handler to its layout. The constructor
 * finds each required view by id and stores it in the fragment, then gives the three tab views
 * debouncing click listeners that all call onTabClick. The tab views are also kept here so that
 * unbind can detach their listeners after nulling the fragment's fields. A second unbind throws
 * because target is already null, and the parent binding is unbound last.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class StrategyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private StrategyFragment target;

  private View shareTvView;
  private View courseTvView;
  private View moreTvView;

  @UiThread
  public StrategyFragment_ViewBinding(StrategyFragment target, View source) {
    super(target, source);

    this.target = target;

    target.strategyRv = Utils.findRequiredViewAsType(source, R.id.rv_strategy, "field 'strategyRv'", RecyclerView.class);
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, and castView
    // then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'shareTv' and method 'onTabClick'");
    target.shareTv = Utils.castView(view, R.id.tv_share, "field 'shareTv'", TextView.class);
    shareTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_course, "field 'courseTv' and method 'onTabClick'");
    target.courseTv = Utils.castView(view, R.id.tv_course, "field 'courseTv'", TextView.class);
    courseTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'moreTv' and method 'onTabClick'");
    target.moreTv = Utils.castView(view, R.id.tv_more, "field 'moreTv'", TextView.class);
    moreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    target.courseTipTv = Utils.findRequiredViewAsType(source, R.id.tv_course_tip, "field 'courseTipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StrategyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.strategyRv = null;
    target.shareTv = null;
    target.courseTv = null;
    target.moreTv = null;
    target.courseTipTv = null;

    // Listeners are removed through the views stored here, because the fragment's own fields were
    // already nulled above.
    shareTvView.setOnClickListener(null);
    shareTvView = null;
    courseTvView.setOnClickListener(null);
    courseTvView = null;
    moreTvView.setOnClickListener(null);
    moreTvView = null;

    super.unbind();
  }
}
