/*
 * Binds ConvertActivity's two text fields, picture container and picture, and attaches click
 * handlers for its four click methods: picture to goPhotoViewer, convert to convertWenan, paste to
 * pasteWenan and clear to clearEt. Every lookup is required, so a layout missing any of these ids
 * fails at bind time. unbind clears the fields, removes each listener and then lets the base
 * binding clear the shared views.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class ConvertActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConvertActivity target;

  /**
   * view2131296617, view2131296654, view2131296613 and view2131296428 keep the clicked views so
   * their listeners can be removed in unbind.
   */
  private View view2131296617;

  private View view2131296654;

  private View view2131296613;

  private View view2131296428;

  @UiThread
  public ConvertActivity_ViewBinding(ConvertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConvertActivity_ViewBinding(final ConvertActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.transferEt = Utils.findRequiredViewAsType(source, R.id.et_transfer, "field 'transferEt'", EditText.class);
    target.resultEt = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'resultEt'", EditText.class);
    target.picV = Utils.findRequiredView(source, R.id.rv_pic, "field 'picV'");
    // One lookup serves both the transferIv field and its click handler, and castView then checks
    // that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_transfer, "field 'transferIv' and method 'goPhotoViewer'");
    target.transferIv = Utils.castView(view, R.id.iv_transfer, "field 'transferIv'", ImageView.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPhotoViewer();
      }
    });
    // Buttons bound only for clicks get no field in the activity, just a listener.
    view = Utils.findRequiredView(source, R.id.tv_convert, "method 'convertWenan'");
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.convertWenan();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_paste, "method 'pasteWenan'");
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pasteWenan();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'clearEt'");
    view2131296613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEt();
      }
    });
  }

  @Override
  public void unbind() {
    ConvertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transferEt = null;
    target.resultEt = null;
    target.picV = null;
    target.transferIv = null;

    // No null checks are needed here because the required lookups ensured that each view was
    // found.
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    view2131296613.setOnClickListener(null);
    view2131296613 = null;

    super.unbind();
  }
}
