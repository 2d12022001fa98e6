/*
 * Binds PhotoViewActivity's views: viewPager and downloadV are looked up in the source view, and
 * tv_download and tv_cancel get DebouncingOnClickListeners that call download and cancel. unbind
 * clears both fields, detaches and drops both click views, then lets the base class unbind. It may
 * run only once.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class PhotoViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PhotoViewActivity target;

  private View view2131296627;

  private View view2131296608;

  @UiThread
  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    // Without a source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
    // downloadV is looked up as a plain View, since the activity only changes its visibility.
    target.downloadV = Utils.findRequiredView(source, R.id.ll_download, "field 'downloadV'");
    view2131296627 = Utils.findRequiredView(source, R.id.tv_download, "method 'download'");
    view2131296627.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    view2131296608 = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    view2131296608.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.downloadV = null;

    // Detaching both listeners releases their captured references to the activity.
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;

    super.unbind();
  }
}
