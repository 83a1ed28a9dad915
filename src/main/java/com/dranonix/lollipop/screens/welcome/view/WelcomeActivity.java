/*
 * Runs the welcome screen, which offers Facebook or phone sign-in and sign-up, and shows the terms
 * and policy pages in a slide-up web panel. A tap on the Facebook image clicks the hidden SDK
 * LoginButton. The SDK result comes back through onActivityResult into callbackManager, and on
 * success the current access token goes to SignInPresenter. As a SignInContract.View, the activity
 * then gets loginSuccess, saves the session with SharedPrefsUtil and connects the socket. When the
 * socket reports state 2, it fetches the Firebase instance token, submits it with device details,
 * and on success opens MainActivity as a fresh task.
 */
package com.dranonix.lollipop.screens.welcome.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.home.view.MainActivity;
import com.dranonix.lollipop.screens.sign_in.SignInContract;
import com.dranonix.lollipop.screens.sign_in.SignInPresenter;
import com.dranonix.lollipop.screens.sign_in.view.SignInActivity;
import com.dranonix.lollipop.screens.sign_up.SignUpActivity;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;

public class WelcomeActivity extends BaseActivity implements SignInContract.View {
    private static final String TAG = "WelcomeActivity";
    @BindView(R.id.fb_login_button)
    LoginButton btnFBLogin;
    @BindView(R.id.btn_login_fb)
    ImageView btnLoginFacebook;
    @BindView(R.id.btn_login_phone)
    ImageView btnLoginPhone;
    @BindView(R.id.tv_term_of_use)
    TextView tvTermOfUse;
    @BindView(R.id.tv_policy)
    TextView tvPolicy;
    @BindView(R.id.btn_sign_up)
    Button btnSignUp;
    @BindView(R.id.slide_up_panel)
    LinearLayout lnSlideUpPanel;
    @BindView(R.id.wv_content)
    WebView wvContent;
    @BindView(R.id.slide_title)
    TextView tvSlideTitle;

    /**
     * Created in initData and shared by the LoginButton registration in setEvents and by
     * onActivityResult, so initData must run before setEvents.
     */
    CallbackManager callbackManager;
    private SlideUp slideUp;
    private SignInPresenter mSignInPresenter;
    private static final String URL_TERM_OF_USE = "https://app.example/en/app-term";
    private static final String URL_POLICY = "https://app.example/en/app-policy";
    /**
     * Filled from PackageInfo in initData and read only by getSystemVersion. They stay 0 and null
     * if the package lookup fails.
     */
    private int versionNumber;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must come before initData and setEvents, because both use the bound views at
        // once.
        ButterKnife.bind(this);
        initData();
        setEvents();
    }

    @Override
    public void initData() {
        // With no cached setting, the Facebook image keeps the visibility set in the layout; only
        // a present setting decides between VISIBLE and GONE.
        if (UserUtils.getSetting() != null) {
            if (UserUtils.getSetting().enableFB()) {
                btnLoginFacebook.setVisibility(View.VISIBLE);
            } else {
                btnLoginFacebook.setVisibility(View.GONE);
            }
        }

        callbackManager = CallbackManager.Factory.create();
        // These permissions apply to every login started through btnFBLogin, including the one
        // triggered from the custom image.
        btnFBLogin.setPermissions("email", "public_profile");

        initSlidePanel();

        // Attached here and detached in onDestroy, so the presenter's callbacks reach this
        // activity only while it lives.
        mSignInPresenter = new SignInPresenter();
        mSignInPresenter.attachView(this);

        // Stays null if the lookup throws, which leaves the version fields at their defaults.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            versionNumber = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        }
    }

    private void initSlidePanel() {
        // The panel starts hidden at the bottom. It can be dragged within a 48dp touch area, and
        // it hides the soft keyboard when shown.
        slideUp = new SlideUpBuilder(lnSlideUpPanel)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .withTouchableAreaDp(48)
                .build();
    }

    @Override
    public void loginSuccess(UserModel data, boolean remember) {
        // A nonzero id saves the user and connects the socket; the flow then continues in
        // onSocketConnectionStateChange. An id of 0 saves what came back and asks for the profile
        // with the token in header form: token abc becomes Bearer token="abc".
        if (data.getId() != 0) {
            // A token already stored through UserUtils replaces the one in data, so saveUserInfo
            // persists the stored token rather than the response's.
            if (!TextUtils.isEmpty(UserUtils.getToken())) {
                data.setToken(UserUtils.getToken());
            }
            saveUserInfo(data, true);
            showLoadingProgress(this, "", false);
            connectSocket();
        } else {
            saveUserInfo(data, true);
            mSignInPresenter.getProfileForFacebookLogin("Bearer token=\"" + data.getToken() + "\"", true);
        }
    }

    @Override
    public void moveToMainActivity(UserModel data, boolean remember) {
        Log.d(TAG, "Main Welcome");
        hideLoadingProgress();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes this screen and any sign-in screens from the
        // back stack before MainActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void setEvents() {
        btnLoginFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while doubleClick() reports true, so a second tap in that window
                // starts nothing.
                if (doubleClick()) {
                    return;
                }
                // Clicking the hidden SDK button starts the Facebook flow with the permissions set
                // in initData.
                btnFBLogin.performClick();
            }
        });

        btnLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                Intent intent = new Intent(WelcomeActivity.this, SignInActivity.class);
                startActivity(intent);
            }
        });

        btnFBLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "======Facebook login success======");
                // The loginResult is ignored; getFbInfo reads the SDK's current access token
                // instead.
                getFbInfo();
            }

            @Override
            public void onCancel() {
                Toast.makeText(WelcomeActivity.this, "Login Facebook cancelled.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "======Facebook login error======");
                Log.e(TAG, "Error: " + error.toString());
                Toast.makeText(WelcomeActivity.this, "Login Facebook error.", Toast.LENGTH_SHORT).show();
            }
        });

        tvTermOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                tvSlideTitle.setText(getString(R.string.label_term_of_use));
                // Clearing the cache and loading about:blank first keeps the previously shown
                // document from appearing while the new URL loads.
                wvContent.clearCache(true);
                wvContent.loadUrl("about:blank");
                wvContent.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return false;
                    }
                });
                // JavaScript is enabled before each load because the same WebView serves both
                // documents.
                wvContent.getSettings().setJavaScriptEnabled(true);
                wvContent.loadUrl(URL_TERM_OF_USE);
                slideUp.show();
            }
        });

        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // Same steps as the terms handler, with the policy title and URL.
                tvSlideTitle.setText(getString(R.string.label_privacy_policy));
                wvContent.clearCache(true);
                wvContent.loadUrl("about:blank");
                wvContent.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return false;
                    }
                });
                wvContent.getSettings().setJavaScriptEnabled(true);
                wvContent.loadUrl(URL_POLICY);
                slideUp.show();
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }

                Intent intent = new Intent(WelcomeActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the open panel first; only a hidden panel lets the activity handle back
        // normally.
        if (slideUp.isVisible()) {
            slideUp.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void getFbInfo() {
        // With no current token nothing is submitted and no message is shown.
        if (AccessToken.getCurrentAccessToken() != null) {
            mSignInPresenter.submitFacebookToken(AccessToken.getCurrentAccessToken().getToken());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the FacebookCallback registered in setEvents would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void saveUserInfo(UserModel data, boolean keepSignIn) {
        // The request token is stored already in Bearer token="…" form alongside the raw token.
        // Both callers pass keepSignIn true.
        SharedPrefsUtil.getInstance().put("SP_KEEP_SIGN_IN", keepSignIn);
        SharedPrefsUtil.getInstance().put("SP_TOKEN_FOR_REQUEST", "Bearer token=\"" + data.getToken() + "\"");
        SharedPrefsUtil.getInstance().put("SP_TOKEN", data.getToken());
        SharedPrefsUtil.getInstance().put("SP_USER_INFO_OBJECT", data);
        SharedPrefsUtil.getInstance().put("SP_USER_ID", data.getId());
    }

    /**
     * Builds a one-line device description for submitToken. Model Pixel 4, release 11, versionName
     * 1.2 and versionCode 12 give "Pixel 4 - Android 11 - " followed by the fixed app label and
     * "v1.2b12".
     */
    private String getSystemVersion() {
        String model = Build.MODEL;
        String androidVersion = "Android " + Build.VERSION.RELEASE;
        String appVersion = "BaeLive v" + versionName + "b" + versionNumber;

        return model + " - " + androidVersion + " - " + appVersion;
    }

    @Override
    protected void onDestroy() {
        if (mSignInPresenter != null) {
            mSignInPresenter.detachView();
        }
        super.onDestroy();
    }


    @Override
    public void submitDeviceTokenSuccess() {
        // Resets the SP_SUBMIT_DEVICE_TOKEN_V2 flag to false, then navigates exactly as
        // moveToMainActivity does.
        SharedPrefsUtil.getInstance().put("SP_SUBMIT_DEVICE_TOKEN_V2", false);

        Log.d(TAG, "Main Welcome");
        hideLoadingProgress();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSocketEventFailed() {
        // Undoes the login: it logs out of Facebook, clears the saved user, and tears down the
        // socket, so the user stays on this screen to retry.
        LoginManager.getInstance().logOut();
        UserUtils.clearUserData();
        hideLoadingProgress();
        SocketManager.getInstance().destroy();
        showErrorMessage("Socket connect error. Please try again.");
    }

    @Override
    public void onSocketConnectionStateChange(int state) {
        // Only STATE_CONNECTED starts device-token submission; every other state is ignored here.
        if (state == SocketManager.STATE_CONNECTED) {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // On failure the progress is hidden and a retry message shown, and no
                            // token is submitted.
                            if (!task.isSuccessful()) {
                                hideLoadingProgress();
                                showErrorMessageToast(WelcomeActivity.this, getString(R.string.error_please_try_again), false);
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            LogManager.e(TAG, "Token FCM:" + token);
                            // Sends the stored request token, ANDROID_ID, the FCM token, the
                            // platform "android" and the getSystemVersion string.
                            // submitDeviceTokenSuccess finishes the flow.
                            mSignInPresenter.submitToken(UserUtils.getTokenForRequest(), androidId, token, "android", getSystemVersion());
                        }
                    });
        }
    }

    /**
     * Required by SignInContract.View; this screen ignores the setting, forgot-password and
     * internet-state events.
     */
    @Override
    public void getSettingSuccess(Setting setting) {

    }

    @Override
    public void showForgotPasswordAlert() {

    }

    @Override
    public void onInternetConnectionStateChange(int state) {
    }

    @Override
    public void showProgress() {
        // Passes true here, whereas loginSuccess passes false for the same progress call.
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

    @Override
    public void showErrorMessageWithCode(String errorMessage, int errorCode) {
        // Only errorCode 2 also hides the progress before the BaseActivity overload shows the
        // message.
        if (errorCode == 2) {
            hideLoadingProgress();
        }

        showErrorMessageWithCode(errorMessage, errorCode, false);
    }
}
