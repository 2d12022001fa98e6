/*
 * Finds the detail screen's views in the source view tree and stores them in the
 * GoodDetailActivity's fields. It also wires four of those views to the activity's click handlers
 * through debouncing listeners. The constructor needs the layout already in place, because each
 * required lookup fails if its id is missing. unbind reverses the work: it clears the target's
 * fields, detaches the listeners held in the view fields, then lets the base binding release its
 * own views. A second unbind throws.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class GoodDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only so unbind can reach the activity; unbind sets it to null, and a null value marks the
   * bindings as already cleared.
   */
  private GoodDetailActivity target;

  /**
   * The clickable views are kept in these fields so unbind can remove their listeners after the
   * target's fields have been nulled.
   */
  private View view2131296607;

  private View view2131296673;

  private View view2131296618;

  private View view2131296672;

  @UiThread
  public GoodDetailActivity_ViewBinding(GoodDetailActivity target) {
    // The window's decor view is the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodDetailActivity_ViewBinding(final GoodDetailActivity target, View source) {
    // The base binding runs first, so views declared for BaseActivity are bound before this
    // class's fields.
    super(target, source);

    this.target = target;

    View view;
    target.introduceTv = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'introduceTv'", TextView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.quanTv = Utils.findRequiredViewAsType(source, R.id.tv_quan, "field 'quanTv'", TextView.class);
    target.commfeeTv = Utils.findRequiredViewAsType(source, R.id.tv_commfee, "field 'commfeeTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.marketPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_market_price, "field 'marketPriceTv'", TextView.class);
    target.transferTv = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'transferTv'", TextView.class);
    target.agentV = Utils.findRequiredView(source, R.id.ll_agent, "field 'agentV'");
    // One lookup serves both the buyTv field and the rightBuy handler, and the description names
    // both so a lookup failure points at each use.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'buyTv' and method 'rightBuy'");
    target.buyTv = Utils.castView(view, R.id.tv_buy, "field 'buyTv'", TextView.class);
    view2131296607 = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until the main thread has
    // handled the first one, so a quick double tap calls rightBuy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightBuy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_post, "field 'postTv' and method 'sharePost'");
    target.postTv = Utils.castView(view, R.id.tv_share_post, "field 'postTv'", TextView.class);
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePost();
      }
    });
    target.commfeeV = Utils.findRequiredView(source, R.id.ll_commfee, "field 'commfeeV'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    // tv_copy has a handler but no field, so the view is stored only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'copyWenan'");
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyWenan();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_pic, "method 'sharePic'");
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePic();
      }
    });
  }

  @Override
  public void unbind() {
    GoodDetailActivity target = this.target;
    // A second unbind fails with this exception instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introduceTv = null;
    target.headIv = null;
    target.nameTv = null;
    target.quanTv = null;
    target.commfeeTv = null;
    target.priceTv = null;
    target.marketPriceTv = null;
    target.transferTv = null;
    target.agentV = null;
    target.buyTv = null;
    target.postTv = null;
    target.commfeeV = null;
    target.webView = null;

    // Clearing each listener drops the anonymous listener and its reference to the activity.
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;

    // The base unbind runs last, after this subclass has cleared its own fields and listeners.
    super.unbind();
  }
}
