/*
 * Pairs the callbacks that the sign-in presenter reports to with the requests that screens send to
 * it; SignInPresenter implements Presenter and SignInActivity implements View.
 */
package com.dranonix.lollipop.screens.sign_in;

import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

/**
 * Contract shared by the splash, welcome and sign-in screens.
 */
public interface SignInContract {
    /**
     * The presenter calls these only while the view is attached, and reports failures through
     * BaseView's progress and error methods rather than through methods declared here.
     */
    interface View extends BaseView {
        void loginSuccess(UserModel userModel, boolean keepSignIn);
        void moveToMainActivity(UserModel userModel, boolean keepSignIn);
        void submitDeviceTokenSuccess();
        void showForgotPasswordAlert();
        void getSettingSuccess(Setting setting);
    }

    interface Presenter extends BasePresenter {
        void getSetting();
        void getProfile(String token, boolean keepSignIn);
        void getProfileForFacebookLogin(String token, boolean keepSignIn);
        void login(String emailOrPhone, String password, boolean keepSignIn);
        void submitFacebookToken(String fbAccessToken);
        void submitToken(String token, String deviceId, String deviceToken, String deviceType, String systemVersion);
    }
}
