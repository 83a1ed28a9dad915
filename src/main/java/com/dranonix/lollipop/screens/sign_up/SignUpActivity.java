/*
 * Reuses SignInActivity's lifecycle and post-login chain behind a sign-up form. It swaps the
 * layout and replaces setEvents, while the inherited onCreate and initData still attach the
 * presenter that later submits the device token. A successful sign-up goes straight into
 * loginSuccess, so the storage, socket and MainActivity steps are shared.
 */
package com.dranonix.lollipop.screens.sign_up;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;
import com.dranonix.lollipop.screens.sign_in.view.SignInActivity;

/**
 * Creates an account through UserRepo.signUp, then finishes signed in the way SignInActivity does.
 */
public class SignUpActivity extends SignInActivity {
    private static final String TAG = "SignUpActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public void setEvents() {
        // These fields come from activity_sign_up; the parent's email-or-phone and password fields
        // are not looked up on this screen.
        final EditText edtPhone = findViewById(R.id.edt_phone);
        final EditText edtEmail = findViewById(R.id.edt_email);
        final EditText edtName = findViewById(R.id.edt_name);
        final EditText edtPassword = findViewById(R.id.edt_password);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                String phone = edtPhone.getText().toString().trim();
                String email = edtEmail.getText().toString().trim();
                String name = edtName.getText().toString().trim();
                String password = edtPassword.getText().toString();
                // Name and password are required, plus at least one contact: an empty phone with
                // an e-mail given passes, but leaving both empty fails.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email))) {
                    showErrorMessage(getString(R.string.error_this_field_is_required));
                    return;
                }
                // Progress covers the request. Success hides it before loginSuccess opens its own
                // loading dialog, and failure hides it inside showErrorMessageWithCode.
                showProgress();
                // UserRepo's order: phone number, e-mail, name, password.
                new UserRepo().signUp(phone, email, name, password, new UserInterface.SignUpCallback() {
                    @Override
                    public void success(UserModel userModel) {
                        hideProgress();
                        loginSuccess(userModel, true);
                    }

                    @Override
                    public void fail(String msg, int code) {
                        showErrorMessageWithCode(msg, code);
                    }
                });
            }
        });
    }
}
