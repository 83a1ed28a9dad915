/*
 * Routes the app's launch: if the launching intent carries a deep link or a notification payload,
 * it forwards straight to the chat, call or stream room screen and finishes. Otherwise it shows
 * the splash layout and drives the sign-in presenter. initData resets the cached settings,
 * requests fresh ones, and after a one second delay asks for the profile; the presenter answers
 * through the View callbacks below. An activated profile is stored and the socket reconnected, and
 * once the socket reports state 2 the device token is submitted if the stored flag asks for it,
 * then MainActivity opens. Banned users, socket failures and error codes each end on a dialog or
 * on WelcomeActivity.
 */
package com.dranonix.lollipop.screens.splash_introduction;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.home.view.MainActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVideoCallActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVoiceCallActivity;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.sign_in.SignInContract;
import com.dranonix.lollipop.screens.sign_in.SignInPresenter;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.dranonix.lollipop.screens.welcome.view.WelcomeActivity;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;

import java.io.IOException;

public class SplashActivity extends BaseActivity implements SignInContract.View{
    private static final String TAG = "SplashActivity";
    /**
     * Only used to post the delayed profile request in initData.
     */
    private Handler handler;
    /**
     * Created in initData, so it stays null when onCreate forwards a notification or deep-link
     * intent and never reaches initData.
     */
    private SignInPresenter mLoginPresenter;

    /**
     * Filled from the package info in initData and read only by getSystemVersion; if the lookup
     * fails they keep their defaults, null and 0.
     */
    private String versionName;
    private int versionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // checkChatExtraData starts the target screen and finishes by itself; the splash layout
        // and the sign-in flow run only when it returns false.
        if (!checkChatExtraData(getIntent())) {
            setContentView(R.layout.activity_splash);

            initData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent for an existing instance is routed the same way, but a false result leaves
        // the splash flow already running untouched.
        checkChatExtraData(intent);
    }

    /**
     * Returns true once it has handed off to another screen. Checks run in this order: a VIEW
     * intent with data, a "user_id" extra, an int "EXTRA_ROOM_ID", then type "start_room" with a
     * string "room_id". Example: a VIEW intent whose data ends in the segment "42" opens
     * StreamRoomActivity with room id "42".
     */
    private boolean checkChatExtraData(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // The segment is passed on as the room id string without being parsed or checked.
            String roomId = data.getLastPathSegment();
            Intent roomIntent = new Intent(SplashActivity.this, StreamRoomActivity.class);
            roomIntent.putExtra("ACTION_KEY_ROOM_ID", roomId);
            startActivity(roomIntent);

            finish();
            return true;
        } else if (intent.hasExtra("user_id")) {
            // Bundle.getString returns the default when the value is missing or is not a String,
            // so an id stored as an int reads as 0 here.
            int userId = Integer.valueOf(intent.getExtras().getString("user_id", "0"));
            String userName = intent.getExtras().getString("EXTRA_USER_CHAT_NAME", "");

            // Zero means the id was absent or not a string, so it is retried as an int extra.
            if (userId == 0) {
                userId = intent.getExtras().getInt("user_id", 0);
            }

            if (userId == 0) {
                Log.d(TAG, "user ID: " + userId);
                finish();
                return true;
            }

            // Defaults to true when the payload does not say.
            boolean isFromBackground = intent.getExtras().getBoolean("EXTRA_CALL_FROM_BACKGROUND", true);
            String type = intent.getExtras().getString("type", "");
            Log.d(TAG, "user ID: " + userId);
            Log.d(TAG, "type: " + type);
            Log.d(TAG, "user name: " + userName);

            // Each known type opens its screen in a fresh task, since CLEAR_TASK together with
            // NEW_TASK drops the existing back stack. A type that matches no case starts nothing
            // and returns false, so the splash flow runs.
            switch (type) {
                case "chat":
                    Intent chatIntent = new Intent(SplashActivity.this, PrivateChatRoomActivity.class);
                    chatIntent.putExtra("user_id", userId);
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chatIntent);
                    finish();
                    break;

                case "request_call":
                    Intent videoCallIntent = new Intent(SplashActivity.this, PrivateVideoCallActivity.class);
                    videoCallIntent.putExtra("user_id", userId);
                    // Marks this device as the side receiving the call.
                    videoCallIntent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
                    videoCallIntent.putExtra("EXTRA_USER_CHAT_NAME", userName);
                    videoCallIntent.putExtra("EXTRA_CALL_FROM_BACKGROUND", isFromBackground);
                    videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(videoCallIntent);
                    finish();
                    break;

                case "request_call_voice":
                    Intent voiceCallIntent = new Intent(SplashActivity.this, PrivateVoiceCallActivity.class);
                    voiceCallIntent.putExtra("user_id", userId);
                    voiceCallIntent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
                    voiceCallIntent.putExtra("EXTRA_USER_CHAT_NAME", userName);
                    voiceCallIntent.putExtra("EXTRA_CALL_FROM_BACKGROUND", isFromBackground);
                    voiceCallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    voiceCallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    voiceCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(voiceCallIntent);
                    finish();
                    break;

                default:
                    return false;
            }

            return true;
        } else if (intent.hasExtra("EXTRA_ROOM_ID")) {
            // Read as an int; zero means no usable id, and returning false lets the normal splash
            // flow run.
            int roomId = intent.getExtras().getInt("EXTRA_ROOM_ID", 0);
            if (roomId == 0) {
                return false;
            } else {
                Intent startLiveModeIntent = new Intent(SplashActivity.this, StreamRoomActivity.class);
                // Sent as a string, matching the deep-link branch. Only NEW_TASK is set here, so
                // the existing task is not cleared, unlike the start_room branch.
                startLiveModeIntent.putExtra("ACTION_KEY_ROOM_ID", roomId + "");
                startLiveModeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startLiveModeIntent);
                finish();
                return true;
            }
        } else if (intent.hasExtra("type") && intent.getExtras().getString("type").equalsIgnoreCase("start_room")) {
            try {
                // A non-numeric value throws and is caught below, so the splash flow runs instead
                // of opening a room.
                int roomId = Integer.parseInt(intent.getExtras().getString("room_id", "0"));
                if (roomId == 0) {
                    return false;
                } else {
                    Intent startLiveModeIntent = new Intent(SplashActivity.this, StreamRoomActivity.class);
                    startLiveModeIntent.putExtra("ACTION_KEY_ROOM_ID", roomId + "");
                    startLiveModeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startLiveModeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startLiveModeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startLiveModeIntent);
                    finish();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers launches that were forwarded before initData created the
        // presenter.
        if (mLoginPresenter != null) {
            mLoginPresenter.detachView();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setEvents() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showErrorMessage(String messageError) {

    }

    /**
     * Presenter callback for the fetched profile. An activated user gets the stored token copied
     * in, is saved under SP_USER_INFO_OBJECT, and then the socket is reconnected; the outcome
     * arrives in onSocketConnectionStateChange or onSocketEventFailed. Otherwise the Firebase
     * instance id is deleted, Facebook is logged out, local user data is cleared, and a ban popup
     * closes the screen once dismissed.
     */
    @Override
    public void moveToMainActivity(UserModel userModel, boolean keepSignIn) {
        if (userModel.isActivated()) {
            LogManager.d(TAG, "go to MainActivity");
            userModel.setToken(UserUtils.getToken());
            SharedPrefsUtil.getInstance().put("SP_USER_INFO_OBJECT", userModel);
            // Drops any existing socket before connectSocket opens a new one.
            SocketManager.getInstance().destroy();
            connectSocket();
        } else {
            try {
                // deleteInstanceId blocks and declares IOException, so it runs off the main thread.
                // Failures in either call are only printed, so clearing the data and showing the
                // popup still happen.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserUtils.clearUserData();

            showPopup(getString(R.string.label_you_have_been_banned_please_contact_administrator), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Clearing the flag makes later launches skip the token upload and go straight to MainActivity
     * from onSocketConnectionStateChange.
     */
    @Override
    public void submitDeviceTokenSuccess() {
        SharedPrefsUtil.getInstance().put("SP_SUBMIT_DEVICE_TOKEN_V2", false);
        Log.d(TAG, "Main Splash");

        Intent homeIntent = new Intent(this, MainActivity.class);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void loginSuccess(UserModel userModel, boolean keepSignIn) {

    }

    /**
     * Codes 1 and 4 show a network or server message and close the splash on dismissal, leaving
     * the stored login in place. Any other code clears user data and restarts at WelcomeActivity
     * in a new task.
     */
    @Override
    public void showErrorMessageWithCode(String msg, int errorCode) {
        switch (errorCode) {
            case 1:
                showErrorAlert(getString(R.string.error_network_connection), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SplashActivity.this.finish();
                    }
                });
                break;
            case 4:
                showErrorAlert(getString(R.string.error_server_error), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SplashActivity.this.finish();
                    }
                });
                break;
            default:
                UserUtils.clearUserData();
                Intent welcomeIntent = new Intent(SplashActivity.this, WelcomeActivity.class);
                welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(welcomeIntent);
                finish();
                break;
        }

    }

    @Override
    public void showForgotPasswordAlert() {

    }

    /**
     * Order matters: the presenter must be attached before getSetting and the delayed getProfile
     * use it, and the version fields must be set before getSystemVersion can run later.
     */
    @Override
    public void initData() {
        handler = new Handler();

        AppEventsLogger.activateApp(MyApp.getInstance());

        mLoginPresenter = new SignInPresenter();
        mLoginPresenter.attachView(this);

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo != null)
        {
            versionNumber = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        }

        //get the setting to reset the cache
        UserUtils.clearSetting();
        // The reply lands in getSettingSuccess and is not awaited; the profile request below runs
        // on its own timer either way.
        mLoginPresenter.getSetting();

        Runnable runnable = new Runnable() {
            public void run() {
                // The keep-sign-in flag is read when the runnable fires, one second after
                // initData. The reply comes back through moveToMainActivity or
                // showErrorMessageWithCode.
                mLoginPresenter.getProfile(UserUtils.getTokenForRequest(), SharedPrefsUtil.getInstance().get("SP_KEEP_SIGN_IN", Boolean.class, false));
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Unlike the default error path, this one resets the socket and the keep-sign-in flag but does
     * not clear stored user data.
     */
    @Override
    public void onSocketEventFailed() {
        hideLoadingProgress();
        SocketManager.getInstance().destroy();
        SharedPrefsUtil.getInstance().put("SP_KEEP_SIGN_IN", false);

        Intent signInIntent = new Intent(this, WelcomeActivity.class);
        startActivity(signInIntent);
        finish();
    }

    /**
     * Builds the device description sent with the token. With model M, release R, versionName N
     * and versionCode C it returns "M - Android R - Baelive vNbC".
     */
    private  String getSystemVersion () {
        String model = Build.MODEL + " - ";

        String androidVersion = "Android " + Build.VERSION.RELEASE;

        String version = "Baelive v" + versionName + "b" + versionNumber;

        return model + androidVersion + " - " + version;

    }

    /**
     * Any state other than STATE_CONNECTED only hides the progress indicator.
     */
    @Override
    public void onSocketConnectionStateChange(int state) {
        hideLoadingProgress();

        if (state == SocketManager.STATE_CONNECTED) {
            // The flag defaults to true when it was never stored, so a first launch submits the
            // token; submitDeviceTokenSuccess sets it to false.
            if (SharedPrefsUtil.getInstance().get("SP_SUBMIT_DEVICE_TOKEN_V2", Boolean.class, true)) {
                // Read before the asynchronous Firebase call and kept final so the listener can
                // use it.
                final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure only a toast is shown, and the activity stays on the splash
                        // without navigating.
                        if (!task.isSuccessful()) {
                            hideLoadingProgress();
                            showErrorMessageToast(SplashActivity.this, getString(R.string.error_please_try_again), false);
                            return;
                        }

                        // Get token
                        String token = task.getResult().getToken();
                        LogManager.e(TAG, "Token FCM received");
                        // Success comes back through submitDeviceTokenSuccess, which opens
                        // MainActivity.
                        mLoginPresenter.submitToken(UserUtils.getTokenForRequest(), android_id, token, "android", getSystemVersion());
                    }
                });
            } else {
                Log.d(TAG, "Main Splash");
                Intent homeIntent = new Intent(this, MainActivity.class);
                startActivity(homeIntent);
                finish();
            }
        }
    }

    /**
     * Stores the settings requested in initData; nothing waits on this call.
     */
    @Override
    public void getSettingSuccess(Setting setting) {
        UserUtils.saveSetting(setting);
    }
}
