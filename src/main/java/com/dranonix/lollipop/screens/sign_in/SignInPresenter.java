/*
 * Forwards sign-in requests to UserRepo and turns each repository callback into a call on the
 * attached view. A screen attaches itself, then issues login, profile, setting or device-token
 * requests. Every success checks mView for null, and every failure goes through onFail, which
 * hides progress and shows the server message with its code. The presenter holds no state but the
 * view and the repository, so a callback that arrives after detachView is dropped.
 */
package com.dranonix.lollipop.screens.sign_in;

import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

/**
 * Presenter for the splash, welcome and sign-in screens over UserRepo; results reach the view only
 * while one is attached.
 */
public class SignInPresenter implements SignInContract.Presenter {
    private static final String TAG = "SignInPresenter";
    /**
     * Sent as the device token's "version"; the stored flag SP_SUBMIT_DEVICE_TOKEN_V2 names it.
     */
    private static final int NOTIFICATION_VERSION = 2;
    /**
     * Null until attachView receives a SignInContract.View, and null again after detachView; every
     * callback checks it before use.
     */
    private SignInContract.View mView;
    private UserRepo mUserRepo;

    public SignInPresenter() {
        mUserRepo = new UserRepo();
    }

    /**
     * A view that does not implement SignInContract.View is ignored and leaves any earlier view in
     * place.
     */
    @Override
    public void attachView(BaseView view) {
        if (view instanceof SignInContract.View) {
            mView = (SignInContract.View) view;
        }
    }

    @Override
    public void detachView() {
        mView = null;
    }

    /**
     * This is the shared failure path. hideProgress runs even for requests that never showed
     * progress, such as getProfile, so the view must accept that call at any time.
     */
    private void onFail(String message, int errorCode) {
        if (mView != null) {
            mView.hideProgress();
            mView.showErrorMessageWithCode(message, errorCode);
        }
    }

    @Override
    public void getSetting() {
        mUserRepo.getSetting(new UserInterface.GetSettingCallback() {
            @Override
            public void success(Setting setting) {
                if (mView != null) {
                    mView.getSettingSuccess(setting);
                }
            }

            @Override
            public void fail(String msg, int code) {
                onFail(msg, code);
            }
        });
    }

    @Override
    public void getProfile(String token, final boolean keepSignIn) {
        // No progress is shown here, and success sends the view straight to the main screen
        // instead of through loginSuccess.
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) {
                    mView.moveToMainActivity(userModel, keepSignIn);
                }
            }

            @Override
            public void fail(String msg, int code) {
                onFail(msg, code);
            }
        });
    }

    /**
     * The profile fetched with the Facebook login's token completes that login like any other.
     */
    @Override
    public void getProfileForFacebookLogin(String token, final boolean keepSignIn) {
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) {
                    mView.loginSuccess(userModel, keepSignIn);
                }
            }

            @Override
            public void fail(String msg, int code) {
                onFail(msg, code);
            }
        });
    }

    @Override
    public void login(String emailOrPhone, String password, final boolean keepSignIn) {
        // Progress is shown before the request so that it covers the network call; success hides
        // it directly and failure hides it in onFail.
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.login(emailOrPhone, password, new UserInterface.LoginCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.loginSuccess(userModel, keepSignIn);
                }
            }

            @Override
            public void fail(String msg, int code) {
                onFail(msg, code);
            }
        });
    }

    @Override
    public void submitFacebookToken(String fbAccessToken) {
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.submitFacebookToken(fbAccessToken, new UserInterface.SubmitFacebookTokenCallback() {
            @Override
            public void successSubmitFacebookToken(UserModel userModel) {
                if (mView != null) {
                    mView.hideProgress();
                    // Facebook sign-ins always pass keepSignIn true, since this request carries no
                    // such choice.
                    mView.loginSuccess(userModel, true);
                }
            }

            @Override
            public void fail(String msg, int code) {
                onFail(msg, code);
            }
        });
    }

    /**
     * Arguments in UserRepo's order: token, device id, device token, device type, system version.
     */
    @Override
    public void submitToken(String token, String deviceId, String deviceToken, String deviceType, String systemVersion) {
        // NOTIFICATION_VERSION goes in as the sixth argument; the message that comes back on
        // success is not passed to the view.
        mUserRepo.submitToken(token, deviceId, deviceToken, deviceType, systemVersion, NOTIFICATION_VERSION, new UserInterface.SubmitTokenCallback() {
            @Override
            public void success(String message) {
                if (mView != null) {
                    mView.submitDeviceTokenSuccess();
                }
            }

            @Override
            public void fail(String msg, int code) {
                onFail(msg, code);
            }
        });
    }
}
