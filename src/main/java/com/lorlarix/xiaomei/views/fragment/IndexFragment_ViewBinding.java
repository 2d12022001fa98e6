/*
 * Connects IndexFragment's views to the fragment. The constructor assigns rv_index to indexRv and
 * wires tv_convert, iv_notification and et_search to goConvert, goMessage and goSearch through
 * debouncing click listeners. The three views are kept so unbind can detach their listeners;
 * unbind clears target first, so a second call throws IllegalStateException, and it calls
 * super.unbind last.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class IndexFragment_ViewBinding extends BaseFragment_ViewBinding {
  private IndexFragment target;

  private View convertView;

  private View notificationView;

  private View searchView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    super(target, source);

    this.target = target;

    // The findRequired lookups fail when an id is absent from source, so the layout must contain
    // all four views.
    target.indexRv = Utils.findRequiredViewAsType(source, R.id.rv_index, "field 'indexRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_convert, "method 'goConvert'");
    convertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goConvert();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_notification, "method 'goMessage'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "method 'goSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexRv = null;

    convertView.setOnClickListener(null);
    convertView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }
}
