/*
 * Signs a user in through SignInPresenter and then completes the session step by step.
 * loginSuccess stores the session and rebuilds the socket. When the socket reports connected, the
 * Firebase instance id is fetched and submitted as the device token, and only that submission's
 * success opens MainActivity. The layout id and setEvents can be overridden, so a subclass can
 * replace the form and keep this chain.
 */
package com.dranonix.lollipop.screens.sign_in.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.home.view.MainActivity;
import com.dranonix.lollipop.screens.sign_in.SignInContract;
import com.dranonix.lollipop.screens.sign_in.SignInPresenter;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;

/**
 * Sign-in with e-mail or phone and password. A success ends as WelcomeActivity's Facebook path
 * does: session stored, socket connected, device token submitted, then MainActivity.
 * SignUpActivity reuses this flow with its own form.
 */
public class SignInActivity extends BaseActivity implements SignInContract.View {
    private static final String TAG = "SignInActivity";
    /**
     * Protected so that subclasses reuse the presenter attached in initData; submitToken needs it
     * even when the login itself ran elsewhere.
     */
    protected SignInPresenter mSignInPresenter;
    private EditText edtEmailOrPhone;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before setEvents looks up views, and initData
        // attaches the presenter before any click can reach it.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        setEvents();
    }

    /**
     * Subclasses return their own layout, and every id their setEvents looks up must exist in it.
     */
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public void initData() {
        mSignInPresenter = new SignInPresenter();
        mSignInPresenter.attachView(this);
    }

    @Override
    public void setEvents() {
        edtEmailOrPhone = findViewById(R.id.edt_email_or_phone);
        edtPassword = findViewById(R.id.edt_password);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordAlert();
            }
        });
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // The login field is trimmed but the password is not, so leading or trailing
                // spaces in a password are sent as typed.
                String emailOrPhone = edtEmailOrPhone.getText().toString().trim();
                String password = edtPassword.getText().toString();
                if (TextUtils.isEmpty(emailOrPhone) || TextUtils.isEmpty(password)) {
                    showErrorMessage(getString(R.string.error_this_field_is_required));
                    return;
                }
                // This screen always asks to keep the user signed in.
                mSignInPresenter.login(emailOrPhone, password, true);
            }
        });
    }

    @Override
    public void loginSuccess(UserModel data, boolean keepSignIn) {
        SharedPrefsUtil.getInstance().put("SP_KEEP_SIGN_IN", keepSignIn);
        // Stored ready for request headers: a token abc is saved as Bearer token="abc", while
        // SP_TOKEN keeps the bare value.
        SharedPrefsUtil.getInstance().put("SP_TOKEN_FOR_REQUEST", "Bearer token=\"" + data.getToken() + "\"");
        SharedPrefsUtil.getInstance().put("SP_TOKEN", data.getToken());
        SharedPrefsUtil.getInstance().put("SP_USER_INFO_OBJECT", data);
        SharedPrefsUtil.getInstance().put("SP_USER_ID", data.getId());
        showLoadingProgress(this, "", false);
        // The old socket is destroyed before connecting, so the new connection starts under the
        // session just stored.
        SocketManager.getInstance().destroy();
        connectSocket();
    }

    @Override
    public void onSocketConnectionStateChange(int state) {
        // Any other state is ignored; only a connected socket moves the flow on to the
        // device-token step.
        if (state == SocketManager.STATE_CONNECTED) {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // If the instance id cannot be fetched, the loading dialog closes and a retry
                    // toast appears, while the stored session stays in place.
                    if (!task.isSuccessful()) {
                        hideLoadingProgress();
                        showErrorMessageToast(SignInActivity.this, getString(R.string.error_please_try_again), false);
                        return;
                    }
                    // The device type is the literal android, and the system version is the model,
                    // then " - Android ", then the release name.
                    mSignInPresenter.submitToken(UserUtils.getTokenForRequest(), androidId, task.getResult().getToken(), "android", getSystemVersion());
                }
            });
        }
    }

    @Override
    public void onSocketEventFailed() {
        // Clearing user data first undoes what loginSuccess stored, so a failed socket leaves the
        // user signed out.
        UserUtils.clearUserData();
        hideLoadingProgress();
        SocketManager.getInstance().destroy();
        showErrorMessage("Socket connect error. Please try again.");
    }

    @Override
    public void submitDeviceTokenSuccess() {
        // The flag is reset to false once the server accepts the token, and then the main screen
        // opens.
        SharedPrefsUtil.getInstance().put("SP_SUBMIT_DEVICE_TOKEN_V2", false);
        moveToMainActivity(null, true);
    }

    @Override
    public void moveToMainActivity(UserModel userModel, boolean keepSignIn) {
        hideLoadingProgress();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this screen and every earlier one from the
        // task, so back does not return to sign-in.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private String getSystemVersion() {
        return Build.MODEL + " - Android " + Build.VERSION.RELEASE;
    }

    @Override
    public void showForgotPasswordAlert() {
        showPopup(getString(R.string.label_forgot_password_contact_administrator), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void getSettingSuccess(Setting setting) {
    }

    @Override
    public void showProgress() {
        showLoadingProgress(this, "", true);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String error) {
        showErrorMessageToast(this, error, true);
    }

    /**
     * Codes 2 and 5 carry the server's own text (for example a wrong password); the rest go to
     * BaseActivity's messages.
     */
    @Override
    public void showErrorMessageWithCode(String errorMessage, int errorCode) {
        // The loading dialog is hidden here because both presenter failures and SignUpActivity's
        // failure callback end in this method.
        hideLoadingProgress();
        if (errorCode == 2 || errorCode == 5) {
            showErrorMessage(errorMessage);
        } else {
            showErrorMessageWithCode(errorMessage, errorCode, false);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before teardown so that late repository callbacks find no
        // view.
        if (mSignInPresenter != null) {
            mSignInPresenter.detachView();
        }
        super.onDestroy();
    }
}
