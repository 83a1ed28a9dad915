/*
 * Wires WelcomeActivity's @BindView fields to its layout in ButterKnife's binding form. The
 * constructor looks up each id under a root view and assigns the view to the matching field.
 * unbind later nulls those fields and rejects any second call.
 */
package com.dranonix.lollipop.screens.welcome.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.dranonix.lollipop.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Searches the window's decor view, so setContentView must already have run, as onCreate does
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // Throws, naming the quoted field, if an id is missing from the layout or its view is not of
    // the expected class.
    target.btnFBLogin = Utils.findRequiredViewAsType(source, R.id.fb_login_button, "field 'btnFBLogin'", LoginButton.class);
    target.btnLoginFacebook = Utils.findRequiredViewAsType(source, R.id.btn_login_fb, "field 'btnLoginFacebook'", ImageView.class);
    target.btnLoginPhone = Utils.findRequiredViewAsType(source, R.id.btn_login_phone, "field 'btnLoginPhone'", ImageView.class);
    target.tvTermOfUse = Utils.findRequiredViewAsType(source, R.id.tv_term_of_use, "field 'tvTermOfUse'", TextView.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    target.lnSlideUpPanel = Utils.findRequiredViewAsType(source, R.id.slide_up_panel, "field 'lnSlideUpPanel'", LinearLayout.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebView.class);
    target.tvSlideTitle = Utils.findRequiredViewAsType(source, R.id.slide_title, "field 'tvSlideTitle'", TextView.class);
    target.btnSignUp = Utils.findRequiredViewAsType(source, R.id.btn_sign_up, "field 'btnSignUp'", Button.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // target is cleared before the fields, so any later unbind call fails here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, and any handler that still runs would fail
    // on them.
    target.btnFBLogin = null;
    target.btnLoginFacebook = null;
    target.btnLoginPhone = null;
    target.tvTermOfUse = null;
    target.tvPolicy = null;
    target.lnSlideUpPanel = null;
    target.wvContent = null;
    target.tvSlideTitle = null;
    target.btnSignUp = null;
  }
}
