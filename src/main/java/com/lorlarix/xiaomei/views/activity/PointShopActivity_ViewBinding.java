/*
 * Connects PointShopActivity to its layout. The constructor looks up the avatar, score text and
 * list by id and stores them in the activity's fields. It then attaches click listeners to the
 * rule link and the record link, which call goPointRule and goRecord. unbind reverses all of this
 * and may run only once; a second call throws IllegalStateException.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;

public class PointShopActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PointShopActivity target;

  /**
   * Kept so that unbind can remove the rule link's listener.
   */
  private View view2131296658;

  private View view2131296612;

  @UiThread
  public PointShopActivity_ViewBinding(PointShopActivity target) {
    // Searches the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PointShopActivity_ViewBinding(final PointShopActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", RoundedImageView.class);
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'scoreTv'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_point_rule, "method 'goPointRule'");
    view2131296658 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap opens the rule page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPointRule();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_record, "method 'goRecord'");
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRecord();
      }
    });
  }

  @Override
  public void unbind() {
    PointShopActivity target = this.target;
    // target becomes null after the first unbind, which is what makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headIv = null;
    target.scoreTv = null;
    target.rv = null;

    view2131296658.setOnClickListener(null);
    view2131296658 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;

    // Base-class bindings are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
