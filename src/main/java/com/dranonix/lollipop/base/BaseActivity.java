/*
 * Base activity for the app's screens. It styles the window on create and subscribes to the shared
 * socket events (private chat, incoming and ended calls, bans) on resume, except on the four
 * pre-login screens. It disconnects the socket on pause, and on stop when no top activity is known
 * or when MainActivity stops while still on top. Incoming private messages either go into a queued
 * slide-down popup, coordinated through privateChatAnimationMap and isAnimationPopupChat, or
 * become a system notification when the app is in the background. Incoming call requests either
 * open a call screen or post a notification. Dialog and toast helpers run on the UI thread and
 * skip a finishing activity, and many listener callbacks have empty bodies here.
 */
package com.dranonix.lollipop.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.chat.ExtraDataChatModel;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.common.socket.SocketEventListener;
import com.dranonix.lollipop.common.socket.SocketEventUseCase;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.custom_view.CustomAlertDialog;
import com.dranonix.lollipop.custom_view.CustomProgressDialog;
import com.dranonix.lollipop.model.private_chat.PrivateChatAnimationModel;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;
import com.dranonix.lollipop.screens.home.view.MainActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVideoCallActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVoiceCallActivity;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.sign_in.view.SignInActivity;
import com.dranonix.lollipop.screens.sign_up.SignUpActivity;
import com.dranonix.lollipop.screens.splash_introduction.SplashActivity;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.dranonix.lollipop.screens.welcome.view.WelcomeActivity;
import com.dranonix.lollipop.utils.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every socket listener interface itself, so each subscription helper can pass this
 * activity as the callback to SocketEventUseCase and SocketManager.
 */
public class BaseActivity extends AppCompatActivity implements SocketEventListener.UpdateProfileEventListener,
        SocketEventListener.BroadcastEventListener, SocketManager.OnSocketConnectionListener,
        SocketEventListener.PrivateChatEventListener,
        SocketEventListener.RoomEventListener, SocketEventListener.PrivateCallEventListener,
        SocketEventListener.PrivateCallRequestAndEndEventListener,
        SocketEventListener.BanUserEventListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Time in milliseconds of the last click that doubleClick accepted. Starting at 0 means the
     * first click is always accepted.
     */
    protected long mLastClickTime = 0;
    /**
     * These popup views are looked up again on every incoming message with findViewById, so they
     * resolve only when the subclass layout contains the popup ids. Otherwise they stay null and
     * showPopupPrivateChatAnimation catches the resulting exception.
     */
    protected RelativeLayout popupPrivateMessageContainer;
    protected TextView tvUsernamePrivateMessage;
    protected TextView tvContentPrivateMessage;
    protected CircleImageView civAvatar;
    /**
     * Replaced each time a popup is shown, so only the most recent hide runnable and its handler
     * are referenced.
     */
    protected Handler popupPrivateChatHandler;
    protected Runnable runnablePrivateChatPopup;
    /**
     * Queue of pending popups keyed by message id. Insertion order makes the first entry the next
     * one shown after a slide-up ends, and a message whose id is already present is not added
     * again.
     */
    protected LinkedHashMap<Double, PrivateChatAnimationModel> privateChatAnimationMap = new LinkedHashMap<>();
    /**
     * True from the moment a popup starts sliding down until its slide-up finishes. While it is
     * true, new messages only wait in the map.
     */
    protected boolean isAnimationPopupChat = false;
    /**
     * At most one progress dialog is referenced. showLoadingProgress dismisses the previous one
     * before replacing it, so hideLoadingProgress can always reach the visible one.
     */
    protected CustomProgressDialog progressDialog;

    /**
     * Static and non-final, so a change here applies to every activity. A popup stays 3000 ms
     * after it starts sliding down, then takes 300 ms to slide up, about 3300 ms per message.
     */
    protected static int ANIMATION_TIME_POPUP_PRIVATE_CHAT_MILISECONDS = 300;
    protected static int DELAY_TIME_POPUP_PRIVATE_CHAT_MILISECONDS = 3000;

    /**
     * Every notification from sendNotification uses this id, so a new one replaces any earlier one
     * still in the shade.
     */
    private int NOTIFICATION_ID = 456;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the framework onCreate, so every subclass gets the same window
        // background and transparent bars.
        setStatusBarGradiant(this);

    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        // The sign-in, welcome, sign-up and splash screens only call super. Every other screen
        // subscribes to the common events before super.onResume runs.
        if (this instanceof SignInActivity || this instanceof WelcomeActivity || this instanceof SignUpActivity || this instanceof SplashActivity) {
            super.onResume();
        } else {
            listenCommonEventSocket();
            super.onResume();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Removes the private chat and call request handlers and tears the socket down on every
        // pause. The next onResume therefore reconnects through connectSocket.
        removeCommonEventSocket();
    }

    @Override protected void onStop() {
        super.onStop();

        // Inspects the app's first task to decide whether the socket must also be dropped when
        // this activity stops.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
            if (appTasks != null && !appTasks.isEmpty()) {
                ComponentName topActivity;
                String activityName;
                // From API 23 the top activity is read from the AppTask info. Older releases ask
                // getRunningTasks for one task instead, and both paths tear the socket down when
                // no top activity is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    topActivity = manager.getAppTasks().get(0).getTaskInfo().topActivity;
                    if (topActivity != null) {
                        activityName = manager.getAppTasks().get(0).getTaskInfo().topActivity.getClassName();
                    } else {
                        removeCommonEventSocket();
                        activityName = "";
                    }
                } else {
                    topActivity = manager.getRunningTasks(1).get(0).topActivity;
                    if (topActivity != null) {
                        activityName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
                    } else {
                        removeCommonEventSocket();
                        activityName = "";
                    }
                }
                // Example: MainActivity stops while the task still reports MainActivity on top, so
                // the socket is removed. If MainActivity stops because another screen came on top,
                // the socket is kept.
                if (this instanceof MainActivity && activityName.equalsIgnoreCase(MainActivity.class.getName())) {
                    removeCommonEventSocket();
                }
                Log.d(TAG, "current activity name: " + activityName);
            }
        }
    }

    /**
     * Static so any Activity can use it. On API 21 and later, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * lets the window paint behind transparent status and navigation bars, so the bg_topbar
     * drawable set as the window background shows through them.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.bg_topbar);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    protected boolean connectSocket() {
        // An already connected socket is reused as is and reported as success.
        if (SocketManager.getInstance().getSocket() != null && SocketManager.getInstance().getSocket().connected()) {
            return true;
        } else {
            // With a stored user, all connection listeners are cleared and only this activity is
            // registered before a new socket is started with the user's token. The true result
            // means a connection was started, not that it is already open. Without a user it
            // returns false, and callers skip subscribing.
            if (UserUtils.getUserObject() != null) {
                SocketManager.getInstance().removeAllSocketConnectionListener();
                SocketManager.getInstance().setSocketConnectionListener(this);
                SocketEventUseCase.initSocket(UserUtils.getToken());
                Log.d("Reconnect socket", "");
                return true;
            }
            return false;
        }
    }

    protected void listenCommonEventSocket() {
        Log.d(TAG, "listenCommonEventSocket");
        // Each of the three subscriptions runs connectSocket on its own before registering its
        // listener.
        privateChatSocket();
        privateCallRequestCallEndSocket();
        banUserSocket();
    }
    
    protected void removeCommonEventSocket() {
        Log.d(TAG, "removeCommonEventSocket");
        // Does nothing while the manager has no socket. Otherwise it unregisters the private_chat
        // and private_request_call handlers, then disconnects and calls destroy on the manager.
        if (SocketManager.getInstance().getSocket() != null) {
            SocketEventUseCase.removeSocketEvent("private_chat");
            SocketEventUseCase.removeSocketEvent("private_request_call");
            SocketManager.getInstance().getSocket().disconnect();
            SocketManager.getInstance().destroy();
        }
    }

    protected void updateUserProfileSocket() {
        // Like the other subscription helpers below, this registers the listener only when
        // connectSocket returns true.
        if (connectSocket()) {
            SocketEventUseCase.listenUpdateProfileSocket(this);
        }
    }

    protected void broadcastMessageSocket() {
        if (connectSocket()) {
            SocketEventUseCase.listenBroadcastMessageSocket(this);
        }
    }

    protected void privateChatSocket() {
        if (connectSocket()) {
            SocketEventUseCase.listenPrivateChatSocket(this);
        }
    }

    protected void privateCallRequestCallEndSocket() {
        if (connectSocket()) {
            SocketEventUseCase.listenPrivateCallRequestAndCallEndSocket(this);
        }
    }

    protected void privateCallSocket() {
        if (connectSocket()) {
            SocketEventUseCase.listenPrivateCallSocket(this);
        }
    }

    protected void banUserSocket() {
        if (connectSocket()) {
            SocketEventUseCase.listenBanUserSocket(this);
        }
    }

    protected void connectRoomStreamSocket(int roomId) {
        if (connectSocket()) {
            // The room id selects which stream room's events this activity receives.
            SocketEventUseCase.listenRoomSocket(roomId, this);
        }
    }

    /*--- Dialog ---*/

    protected void showLoadingProgress(Context context, String message, boolean isCancelable) {
        // A null context shows nothing and leaves any existing dialog as it is.
        if (context == null) {
            return;
        }
        // Dismisses the old dialog first; without this its reference would be overwritten and it
        // could no longer be hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new CustomProgressDialog(context, message, isCancelable);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    protected void hideLoadingProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected boolean doubleClick() {
        // Returns true for a click within 500 ms of the last accepted one, and only accepted
        // clicks move the timestamp. Example: taps at 1000, 1300 and 1600 ms give false, true and
        // false, because 1600 - 1000 = 600 is not below 500.
        if (System.currentTimeMillis() - mLastClickTime < 500) {
            return true;
        }
        mLastClickTime = System.currentTimeMillis();
        return false;
    }

    protected void showErrorMessageToast(Context context, String error, boolean isDurationShort) {
        if (context == null) {
            return;
        }
        // isDurationShort picks LENGTH_SHORT, otherwise LENGTH_LONG.
        Toast.makeText(context, error, isDurationShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    protected void showErrorAlert(final String error, final boolean isCancelable, final DialogInterface.OnClickListener listenerOk) {
        // Posted to the UI thread so it can be called from socket or network callbacks. The
        // isFinishing check keeps a dialog off a closing window, a pattern every dialog helper
        // below repeats.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setTitle(getString(R.string.label_alert));
                alertDialog.setMessage(error);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), listenerOk);
                alertDialog.show();
            }
        });
    }

    /**
     * Same as showErrorAlert, but the caller provides the title.
     */
    protected void showPopup(final String title, final String error, final boolean isCancelable, final DialogInterface.OnClickListener listenerOk) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setTitle(title);
                alertDialog.setMessage(error);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), listenerOk);
                alertDialog.show();
            }
        });
    }

    /**
     * Untitled variant with a single OK button.
     */
    protected void showPopup(final String error, final boolean isCancelable, final DialogInterface.OnClickListener listenerOk) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setMessage(error);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), listenerOk);
                alertDialog.show();
            }
        });
    }

    /**
     * alignCenter is set on the dialog before its message.
     */
    protected void showPopup(final String error, final boolean isCancelable, final boolean alignCenter, final DialogInterface.OnClickListener listenerOk) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setAlignCenter(alignCenter);
                alertDialog.setMessage(error);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), listenerOk);
                alertDialog.show();
            }
        });
    }

    /**
     * Two-button dialog: Cancel runs listenerCancel and OK runs listenerOk, each with the default
     * labels.
     */
    protected void showAlert(final String error, final boolean isCancelable, final DialogInterface.OnClickListener listenerOk, final DialogInterface.OnClickListener listenerCancel) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setMessage(error);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.button_cancel), listenerCancel);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), listenerOk);
                alertDialog.show();
            }
        });
    }

    /**
     * The negative label and listener come before the positive ones in the parameter list.
     * Swapping them at a call site swaps the buttons' actions.
     */
    protected void showAlert(final String title, final String content, final boolean isCancelable, final String labelNegative, final String labelPositive, final DialogInterface.OnClickListener listenerCancel, final DialogInterface.OnClickListener listenerOk) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setTitle(title);
                alertDialog.setMessage(content);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, labelNegative, listenerCancel);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, labelPositive, listenerOk);
                alertDialog.show();
            }
        });
    }

    /**
     * The dialog belongs to this activity, but navigation uses the passed activity.
     */
    protected void showUnAuthorizeAlertDialog(final Activity activity, String errorUnAuthorize, boolean isCancelable, final boolean gotoLoginScreen) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (isFinishing()) {
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(BaseActivity.this);
                alertDialog.setTitle(getString(R.string.label_alert));
                alertDialog.setMessage(errorUnAuthorize);
                alertDialog.setCancelable(isCancelable);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only when gotoLoginScreen is true does OK log the user out locally. It
                        // destroys the socket and clears stored user data, then starts
                        // SignInActivity with NEW_TASK and CLEAR_TASK so the whole back stack is
                        // dropped. With false, OK just closes the dialog.
                        if (gotoLoginScreen) {
                            SocketManager.getInstance().destroy();
                            UserUtils.clearUserData();
                            Intent intent = new Intent(activity, SignInActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });
                alertDialog.show();
            }
        });
    }

    protected void showErrorMessageWithCode(String response, int code, boolean gotoLoginScreenForUnAuthorize) {
        // Always hides the loading dialog first, even for a code that shows nothing.
        hideLoadingProgress();
        // Codes 1, 2, 4 and 5 show a short toast. Code 3 shows a non-cancelable unauthorized
        // dialog that may return to sign-in. Any other code only hides the progress.
        switch (code) {
            case 1://Network connection
                showErrorMessageToast(BaseActivity.this, getString(R.string.error_network_connection), true);
                break;
            case 2://Bad request
                showErrorMessageToast(BaseActivity.this, getString(R.string.error_bad_request), true);
                break;
            case 3://Un_authorize
                showUnAuthorizeAlertDialog(BaseActivity.this, getString(R.string.error_un_authorize), false, gotoLoginScreenForUnAuthorize);
                break;
            case 4://Error server
                showErrorMessageToast(BaseActivity.this, getString(R.string.error_server_error), true);
                break;
            case 5://Incorrect info
                showErrorMessageToast(BaseActivity.this, getString(R.string.error_incorrect_info), true);
                break;
        }
    }

    /**
     * Unlike showUnAuthorizeAlertDialog, this also deletes the Firebase instance id and logs out
     * of the Facebook LoginManager before clearing user data. It then removes socket events and
     * destroys the socket, and restarts the app at WelcomeActivity on a cleared task.
     */
    protected void banUserGoToWelcome() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) { }
        LoginManager.getInstance().logOut();
        UserUtils.clearUserData();
        SocketEventUseCase.removeSocketEvent("");
        SocketManager.getInstance().destroy();

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /*--- Private chat ---*/

    @Override public void updateUserProfile(UserModelSocket userModelSocket) {

    }

    /**
     * STATE_CONNECTED re-registers the common listeners. Events subscribed before the connection
     * completed are attached again here.
     */
    @Override public void onSocketConnectionStateChange(int state) {
        // Only STATE_CONNECTED is handled; any other state leaves the subscriptions unchanged.
        switch (state) {
            case SocketManager.STATE_CONNECTED:
                listenCommonEventSocket();
                break;
        }
    }

    @Override public void receivePrivateChat(UserModelSocket userPrivateChatSocket, String message, ExtraDataChatModel extraData) {
        Log.d(this.getClass().getName(), "private chat: " + message);
        // A message without a sender is ignored before any popup or notification is built.
        if (userPrivateChatSocket == null) {
            return;
        }
        // A message with no text but an audio attachment is shown with the voice-message label.
        if (TextUtils.isEmpty(message) && extraData != null && !TextUtils.isEmpty(extraData.getAudio())) {
            message = getString(R.string.label_sent_a_voice_message);
        }
        // Copied into a new local because message is reassigned above, and the anonymous Runnable
        // can only capture effectively final locals.
        String content = message;
        // In the foreground the message joins the popup queue. In the background it becomes a
        // notification of type chat, which sendNotification routes to the chat room through its
        // default case.
        if (MyApp.getInstance().isAppInForeground()) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    popupPrivateMessageContainer = findViewById(R.id.popup_private_message_container);
                    tvUsernamePrivateMessage = findViewById(R.id.tv_username_private_message_popup);
                    tvContentPrivateMessage = findViewById(R.id.tv_content_private_message_popup);
                    civAvatar = findViewById(R.id.iv_avatar_private_message_popup);

                    // The id is the current time in milliseconds plus the sender id. Example: at
                    // 1,000,000 ms a message from user 42 gets 1,000,042. Two messages producing
                    // the same sum, such as two from one sender in the same millisecond, count as
                    // one, and the second is not queued.
                    double privateMessageId = System.currentTimeMillis() + userPrivateChatSocket.getId();
                    final PrivateChatAnimationModel privateChatAnimationModel = new PrivateChatAnimationModel(userPrivateChatSocket, content, privateMessageId);
                    if (privateChatAnimationMap != null && !privateChatAnimationMap.containsKey(privateChatAnimationModel.getId())) {
                        privateChatAnimationMap.put(privateChatAnimationModel.getId(), privateChatAnimationModel);
                        // If a popup is already animating, the new message waits in the map until
                        // slideUp picks it up.
                        if (!isAnimationPopupChat) {
                            showPopupPrivateChatAnimation(privateChatAnimationMap.get(privateChatAnimationModel.getId()));
                        }
                    }
                }
            });
        } else {
            sendNotification(userPrivateChatSocket.getId(), userPrivateChatSocket.getName(), null, content, "chat");
        }
    }

    private void showPopupPrivateChatAnimation(final PrivateChatAnimationModel privateChatAnimationModel) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    // A null popup view makes these calls throw; the catch below swallows it,
                    // leaving isAnimationPopupChat false and the message in the map.
                    tvUsernamePrivateMessage.setText(privateChatAnimationModel.getUserPrivateChatSocket().getName() + ":");
                    tvContentPrivateMessage.setText(privateChatAnimationModel.getContent());
                    Glide.with(getApplicationContext())
                            .load(privateChatAnimationModel.getUserPrivateChatSocket().getAvatar())
                            .placeholder(R.drawable.logo_default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(civAvatar);
                    // Tapping hides the popup and opens the sender's chat room. It also clears the
                    // queue, so pending popups are dropped and the later slide-up finds an empty
                    // map.
                    popupPrivateMessageContainer.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            Intent intent = new Intent(getApplicationContext(), PrivateChatRoomActivity.class);
                            intent.putExtra("user_id", privateChatAnimationModel.getUserPrivateChatSocket().getId());
                            startActivity(intent);
                            if (privateChatAnimationMap != null) {
                                privateChatAnimationMap.clear();
                            }
                        }
                    });
                    popupPrivateMessageContainer.setVisibility(View.VISIBLE);
                    slideDown(popupPrivateMessageContainer);
                    // Set only after the slide-down starts, so messages arriving from now on are
                    // queued instead of shown.
                    isAnimationPopupChat = true;

                    // After the delay this entry is removed before sliding up, so the map's first
                    // entry is the next message when slideUp ends.
                    runnablePrivateChatPopup = new Runnable() {
                        @Override public void run() {
                            if (privateChatAnimationMap != null) {
                                privateChatAnimationMap.remove(privateChatAnimationModel.getId());
                            }
                            slideUp(popupPrivateMessageContainer);
                        }
                    };
                    // A fresh main-looper handler each time; the fields keep only the latest
                    // handler and runnable.
                    popupPrivateChatHandler = new Handler(Looper.getMainLooper());
                    popupPrivateChatHandler.postDelayed(runnablePrivateChatPopup, DELAY_TIME_POPUP_PRIVATE_CHAT_MILISECONDS);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the view up by its own height over 300 ms. Without setFillAfter it returns to its
     * layout position once the animation ends.
     */
    protected void slideUp(final View view) {
        TranslateAnimation animation = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                -view.getHeight()); // toYDelta
        animation.setDuration(ANIMATION_TIME_POPUP_PRIVATE_CHAT_MILISECONDS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                isAnimationPopupChat = false;
                // Chains the queue: if messages remain, the oldest is shown at once, which makes
                // it visible and slides it down again. Otherwise the container becomes INVISIBLE.
                // Example: three messages arriving together are shown one after another, roughly
                // 3.3 s each.
                if (!privateChatAnimationMap.isEmpty()) {
                    Map.Entry<Double, PrivateChatAnimationModel> entry = privateChatAnimationMap.entrySet().iterator().next();
                    showPopupPrivateChatAnimation(entry.getValue());
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    protected void slideDown(final View view) {
        // Starts one view height above its place and slides into position. setFillAfter keeps it
        // at the end position.
        TranslateAnimation animation = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                -view.getHeight(),  // fromYDelta
                0); // toYDelta
        animation.setDuration(ANIMATION_TIME_POPUP_PRIVATE_CHAT_MILISECONDS);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /* --- Notification ---*/

    protected void sendNotification(int userId, String title, UserModelSocket userModel, String messageBody, String typeMessage) {
        // The target screen and its extras depend on typeMessage; the pending intent built from it
        // opens that screen when the notification is tapped.
        Intent intent;
        // Missed calls are notified even while the app is in the foreground
        boolean showInForeground;

        // miss_call and miss_call_voice open the chat room marked as a missed call. request_call
        // opens the video call screen and request_call_voice the voice call screen, both as
        // receiver. Any other type, including chat, end_call and end_call_voice, opens the chat
        // room with only user_id.
        switch (typeMessage) {
            case "miss_call":
            case "miss_call_voice":
                intent = new Intent(this, PrivateChatRoomActivity.class);
                intent.putExtra("user_id", userId);
                // Without a socket user model, the title is passed as the chat name so the target
                // screen still has a name to show.
                if (userModel != null) {
                    intent.putExtra("EXTRA_USER_MODEL", UserModel.fromUserModelSocket(userModel));
                } else {
                    intent.putExtra("EXTRA_USER_CHAT_NAME", title);
                }
                intent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
                intent.putExtra("EXTRA_MISS_CALL", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showInForeground = true;
                break;
            case "request_call":
                intent = new Intent(this, PrivateVideoCallActivity.class);
                intent.putExtra("user_id", userId);
                if (userModel != null) {
                    intent.putExtra("EXTRA_USER_MODEL", UserModel.fromUserModelSocket(userModel));
                } else {
                    intent.putExtra("EXTRA_USER_CHAT_NAME", title);
                }
                intent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showInForeground = false;
                break;
            case "request_call_voice":
                intent = new Intent(this, PrivateVoiceCallActivity.class);
                intent.putExtra("user_id", userId);
                if (userModel != null) {
                    intent.putExtra("EXTRA_USER_MODEL", UserModel.fromUserModelSocket(userModel));
                } else {
                    intent.putExtra("EXTRA_USER_CHAT_NAME", title);
                }
                intent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showInForeground = false;
                break;
            default:
                intent = new Intent(this, PrivateChatRoomActivity.class);
                intent.putExtra("user_id", userId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                showInForeground = false;
                break;

        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification targeting the same
        // activity updates the extras of the existing pending intent rather than creating a
        // separate one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{ 200, 0, 200, 0, 200})
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);

        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_notification);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. Creating a channel whose id already exists does not change its
            // importance or sound, so changes here do not reach installs where it was already
            // created.
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{ 200, 0, 200, 0, 200});
            channel.setSound(defaultSoundUri, audioAttributes);
            notificationManager.createNotificationChannel(channel);
        }

        // Posts only when the app is in the background, or for missed calls at any time. Example:
        // request_call while in the foreground is built but never posted.
        if (!MyApp.getInstance().isAppInForeground() || showInForeground) {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /* --- Private call socket --- */

    @Override public void receiveBroadcastChat(UserModelSocket userModelSocket, String message) {

    }

    @Override public void requestCall(UserModelSocket userModelSocket) {
        Log.d(TAG, "request call");
        // Opens the video call screen directly only when the app is in the foreground and this
        // activity is not a call or stream room screen. Otherwise it sends a request_call
        // notification, which sendNotification posts only while the app is in the background.
        if (MyApp.getInstance().isAppInForeground() && (!(this instanceof PrivateVideoCallActivity) && !(this instanceof PrivateVoiceCallActivity) && !(this instanceof StreamRoomActivity))) {
            Intent intent = new Intent(this, PrivateVideoCallActivity.class);
            intent.putExtra("user_id", userModelSocket.getId());
            if (userModelSocket != null) {
                intent.putExtra("EXTRA_USER_MODEL", UserModel.fromUserModelSocket(userModelSocket));
            }
            intent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
            startActivity(intent);
        } else {
            sendNotification(userModelSocket.getId(), userModelSocket.getName(), userModelSocket, "Calling you...", "request_call");
        }
    }

    @Override public void requestCallVoice(UserModelSocket userModelSocket) {
        Log.d(TAG, "request call voice");
        // Same rule as requestCall, but it opens the voice call screen or uses the
        // request_call_voice type.
        if (MyApp.getInstance().isAppInForeground() && (!(this instanceof PrivateVideoCallActivity) && !(this instanceof PrivateVoiceCallActivity) && !(this instanceof StreamRoomActivity))) {
            Intent intent = new Intent(this, PrivateVoiceCallActivity.class);
            intent.putExtra("user_id", userModelSocket.getId());
            if (userModelSocket != null) {
                intent.putExtra("EXTRA_USER_MODEL", UserModel.fromUserModelSocket(userModelSocket));
            }
            intent.putExtra("EXTRA_CALL_IS_RECEIVER", true);
            startActivity(intent);
        } else {
            sendNotification(userModelSocket.getId(), userModelSocket.getName(), userModelSocket, "Calling you...", "request_call_voice");
        }
    }

    /**
     * This and the call-response, room and error callbacks below have empty bodies here, so a
     * screen reacts to them only by overriding the method.
     */
    @Override public void acceptCall(UserModelSocket userModelSocket) {

    }

    @Override public void acceptCallVoice(UserModelSocket userModelSocket) {

    }

    @Override public void declineCall(UserModelSocket userModelSocket) {

    }

    @Override public void declineCallVoice(UserModelSocket userModelSocket) {

    }

    @Override public void errorNotification() {

    }

    @Override public void onInternetConnectionStateChange(int state) {

    }

    @Override public void endCall(UserModelSocket userModelSocket) {
        // Notifies only while the app is in the background. The end_call type falls into the
        // default case, so tapping opens the chat room with the caller.
        if (!MyApp.getInstance().isAppInForeground()) {
            sendNotification(userModelSocket.getId(), userModelSocket.getName(), userModelSocket, "End call", "end_call");
        }
    }

    @Override public void errorNotification(String error) {

    }

    @Override public void missCall(UserModelSocket userModelSocket) {

    }

    @Override public void endCallVoice(UserModelSocket userModelSocket) {
        // Same as endCall for voice calls, using the end_call_voice type.
        if (!MyApp.getInstance().isAppInForeground()) {
            sendNotification(userModelSocket.getId(), userModelSocket.getName(), userModelSocket, "End call", "end_call_voice");
        }
    }

    @Override public void missCallVoice(UserModelSocket userModelSocket) {

    }

    @Override public void busyCall(UserModelSocket userModelSocket) {

    }

    @Override public void busyCallVoice(UserModelSocket userModelSocket) {

    }

    @Override public void banUser(int id) {
        // Acts only when a user is stored and the banned id matches that user's id. A ban for any
        // other user is ignored.
        if (UserUtils.getUserObject() != null && UserUtils.getUserObject().getId() == id) {
            banUserGoToWelcome();
        }
    }

    @Override
    public void roomListUser(List<UserModelSocket> userModels) {

    }

    @Override
    public void receiveRoomMessageHeart(int roomId) {

    }

    @Override
    public void receiveRoomMessageChat(int roomId, String content, UserModelSocket userModel) {

    }

    @Override
    public void receiveRoomMessageGift(int roomId, GiftModel giftModel, UserModelSocket userModel) {

    }

    @Override
    public void receiveRoomMessageKick(UserModelSocket kickUserModel, UserModelSocket ownerUserModel, int idRoomKick) {

    }

    @Override
    public void joinStreamRequest(UserModelSocket userModel, int roomId) {

    }

    @Override
    public void joinStreamAccept(UserModelSocket ownerModel, int roomId) {

    }

    @Override
    public void joinStreamReject(UserModelSocket ownerModel, int roomId) {

    }

    @Override
    public void roomMemberJoin(UserModelSocket userModel) {

    }

    @Override
    public void roomMemberLeave(UserModelSocket userModel) {

    }

    @Override
    public void roomConnected(int roomId) {

    }

    /**
     * Empty here, so a failed socket event changes nothing on screen unless a subclass overrides
     * this.
     */
    @Override
    public void onSocketEventFailed() {

    }
}
