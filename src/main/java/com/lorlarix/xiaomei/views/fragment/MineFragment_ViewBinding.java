/*
 * Connects MineFragment to its layout. Each bound field is looked up by id and cast to its
 * declared type, and four views get debouncing click listeners that call the matching fragment
 * method. unbind undoes this by nulling the fragment's fields and removing those listeners, then
 * hands over to the base binding.
 */
package com.lorlarix.xiaomei.views.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorlarix.xiaomei.R;

public class MineFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Stays set until unbind; null afterwards marks the bindings as cleared.
   */
  private MineFragment target;

  /**
   * The clicked views are kept in fields so unbind can remove their listeners later.
   */
  private View view2131296691;

  private View view2131296618;

  private View view2131296421;

  private View view2131296641;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    // The base class binds its own views before this class binds the fragment's.
    super(target, source);

    this.target = target;

    View view;
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", RoundedImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'nameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTv'", TextView.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'codeTv'", TextView.class);
    target.vipRv = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'vipRv'", RecyclerView.class);
    target.otherRv = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'otherRv'", RecyclerView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'levelTv'", TextView.class);
    // tv_update is both a field and a click target, so it is found once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'updateTv' and method 'update'");
    target.updateTv = Utils.castView(view, R.id.tv_update, "field 'updateTv'", TextView.class);
    view2131296691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    // unlogin is stored as a plain View, so no cast is needed.
    target.unlogin = Utils.findRequiredView(source, R.id.rl_unlogin, "field 'unlogin'");
    // tv_copy has no field; only its click listener is attached.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'copyId'");
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyId();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settings, "method 'goSettings'");
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'goLogin'");
    view2131296641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goLogin();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headIv = null;
    target.nameTv = null;
    target.phoneTv = null;
    target.codeTv = null;
    target.vipRv = null;
    target.otherRv = null;
    target.levelTv = null;
    target.updateTv = null;
    target.unlogin = null;

    // Removing the listeners drops their references to the fragment.
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;

    super.unbind();
  }
}
