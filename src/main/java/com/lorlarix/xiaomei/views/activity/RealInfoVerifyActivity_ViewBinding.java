/*
 * Connects RealInfoVerifyActivity to its layout. The constructor stores the name and id-number
 * inputs in the activity's fields and sends clicks on the submit button to submit(). unbind clears
 * those fields and the button's listener. It may run only once, because target is set to null on
 * the first call.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class RealInfoVerifyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RealInfoVerifyActivity target;

  /**
   * Holds the submit button so that unbind can detach its listener.
   */
  private View view2131296681;

  @UiThread
  public RealInfoVerifyActivity_ViewBinding(RealInfoVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealInfoVerifyActivity_ViewBinding(final RealInfoVerifyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both inputs are required, so a missing id or a view that is not an EditText throws during
    // binding.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameEt'", EditText.class);
    target.idEt = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'idEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    view2131296681 = view;
    // The debouncing listener ignores rapid repeat taps, which keeps a double tap from submitting
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    RealInfoVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.idEt = null;

    view2131296681.setOnClickListener(null);
    view2131296681 = null;

    // The base class releases its own bindings after this class has cleared its fields and
    // listener.
    super.unbind();
  }
}
