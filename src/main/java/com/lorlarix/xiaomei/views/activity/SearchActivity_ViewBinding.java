/*
 * Attaches SearchActivity's tag layout and search field, and routes clicks on the search and trash
 * views to goSearch and trashSearch. Both click views are held so unbind can remove their
 * listeners before it clears the activity's fields and calls the base unbind.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchActivity target;

  private View searchView;

  private View trashView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'flowLayout'", TagFlowLayout.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'goSearch'");
    searchView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a rapid double
    // tap does not start two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_trash, "method 'trashSearch'");
    trashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trashSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A repeated unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowLayout = null;
    target.searchEt = null;

    // Listeners are removed before the fields are dropped, so the views stop holding a reference
    // back to the activity.
    searchView.setOnClickListener(null);
    searchView = null;
    trashView.setOnClickListener(null);
    trashView = null;

    super.unbind();
  }
}
