/*
 * Binds the registration screen's views and click handlers onto a RegisterActivity and releases
 * them again. The constructor looks up the verify, phone, inviter and code views by id and writes
 * them into the activity's fields. It also wires the get-code, login and rule views to getCode,
 * login and goRule through debouncing listeners. The clickable views are kept in fields so unbind
 * can detach their listeners; unbind clears everything once and then hands off to the base
 * binding.
 */
package com.lorlarix.xiaomei.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorlarix.xiaomei.R;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterActivity target;

  private View codeView;

  private View loginView;

  private View ruleView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binding against the window's decor view lets any id in the activity's layout be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    target.verifyEt = Utils.findRequiredViewAsType(source, R.id.et_verify, "field 'verifyEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'phoneEt'", EditText.class);
    View view;
    // tv_get_code serves twice: it fills codeTv and is also the click target for getCode, so one
    // lookup feeds both.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'codeTv' and method 'getCode'");
    target.codeTv = Utils.castView(view, R.id.tv_get_code, "field 'codeTv'", TextView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    target.inviterLl = Utils.findRequiredView(source, R.id.ll_inviter, "field 'inviterLl'");
    target.inviterEt = Utils.findRequiredViewAsType(source, R.id.et_inviter, "field 'inviterEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rule, "method 'goRule'");
    ruleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRule();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyEt = null;
    target.phoneEt = null;
    target.codeTv = null;
    target.inviterLl = null;
    target.inviterEt = null;

    codeView.setOnClickListener(null);
    codeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    ruleView.setOnClickListener(null);
    ruleView = null;

    super.unbind();
  }
}
