/*
 * Binds the goods list screen's RecyclerView, search box, three SortButtons and search header into
 * GoodsListActivity fields. It also routes clicks: the coupon switch calls switchQuan with the
 * clicked view, and both the default-sort label and the search button call defaultSort. unbind
 * nulls those fields, detaches the three listeners, then runs the base unbind. Calling unbind
 * twice throws.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;
import com.lorlarix.xiaomei.widget.SortButton;

public class GoodsListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GoodsListActivity target;

  private View view2131296420;

  private View view2131296677;

  private View view2131296670;

  @UiThread
  public GoodsListActivity_ViewBinding(GoodsListActivity target) {
    // The decor view is the lookup root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsListActivity_ViewBinding(final GoodsListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.indexRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'indexRv'", RecyclerView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEt'", EditText.class);
    target.salesSb = Utils.findRequiredViewAsType(source, R.id.sb_sales, "field 'salesSb'", SortButton.class);
    target.priceSb = Utils.findRequiredViewAsType(source, R.id.sb_price, "field 'priceSb'", SortButton.class);
    target.rateSb = Utils.findRequiredViewAsType(source, R.id.sb_rate, "field 'rateSb'", SortButton.class);
    target.searchV = Utils.findRequiredView(source, R.id.ll_search_head, "field 'searchV'");
    view = Utils.findRequiredView(source, R.id.iv_quan_switch, "method 'switchQuan'");
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view p0 lets switchQuan toggle its selected state.
        target.switchQuan(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sort_default, "method 'defaultSort'");
    view2131296677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultSort();
      }
    });
    // A second view leads to the same defaultSort handler, but it keeps its own field so unbind
    // can detach its listener separately.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'defaultSort'");
    view2131296670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultSort();
      }
    });
  }

  @Override
  public void unbind() {
    GoodsListActivity target = this.target;
    // A repeated unbind throws here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexRv = null;
    target.searchEt = null;
    target.salesSb = null;
    target.priceSb = null;
    target.rateSb = null;
    target.searchV = null;

    // Each stored view loses its listener, so the views stop holding the activity through these
    // anonymous listeners.
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296677.setOnClickListener(null);
    view2131296677 = null;
    view2131296670.setOnClickListener(null);
    view2131296670 = null;

    // The base unbind runs last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
