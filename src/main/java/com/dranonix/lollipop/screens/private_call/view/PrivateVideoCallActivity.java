/*
 * Runs a one-to-one video call screen in either the caller or the receiver role: the caller joins
 * the RTC channel at once and invites the receiver over the socket, while the receiver rings,
 * vibrates and joins only after pressing answer. Call state moves through socket emits
 * (request_call, accept_call, decline_call, end_call, miss_call) and the contract callbacks
 * acceptCall, endCall, declineCall, busyCall and missCall. RTC engine events in mRtcEventHandler
 * attach and detach the remote video. The shared flags mIsCalling, mCallEnd and
 * mCallFromBackground decide which message is sent and how the activity closes, and a 15-second
 * countdown ends an unanswered call on either side. onCreate must fill both user models before
 * initData, setEvents and toggleCallButton read them.
 */
package com.dranonix.lollipop.screens.private_call.view;

import android.Manifest;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.common.socket.SocketEventUseCase;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.custom_view.propeller.Constant;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;
import com.dranonix.lollipop.screens.private_call.PrivateCallContract;
import com.dranonix.lollipop.utils.UserUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import org.json.JSONObject;

/**
 * Each instance serves one call between the signed-in user and one other user, acting either as
 * the caller or as the receiver.
 */
public class PrivateVideoCallActivity
        extends BaseActivity
        implements PrivateCallContract.View {

    private static final String TAG = "PrivateVideoCallActivity";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored.
     */
    private static final int PERMISSION_REQ_ID = 22;

    /**
     * All three are asked for in one dialog whenever a checked one is missing, but only index 0
     * (microphone) and index 1 (camera) gate the engine, so their order matters.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * ButterKnife fills these view fields during the bind call in onCreate; they are null before
     * it.
     */
    @BindView(R.id.tv_user_calling)
    TextView tvUserCalling;
    @BindView(R.id.iv_logo_local_video)
    ImageView ivLogoLocalVideo;
    @BindView(R.id.local_video_view_container)
    FrameLayout localVideoView;
    @BindView(R.id.remote_video_view_container)
    RelativeLayout remoteVideoView;
    @BindView(R.id.btn_switch_camera)
    ImageButton btnSwitchCamera;
    @BindView(R.id.btn_end_call)
    ImageButton btnEndCall;
    @BindView(R.id.btn_mute)
    ImageButton btnMute;
    @BindView(R.id.btn_call)
    ImageButton btnAnswerCall;
    @BindView(R.id.control_panel)
    RelativeLayout rlControlPanel;

    /**
     * Ringtone player; initData replaces it with one loaded from the raw resource, and
     * stopSoundRing sets it to null after releasing it, so each use checks for null first.
     */
    private MediaPlayer mMediaPlayerRing = new MediaPlayer();
    /**
     * The ids start at -1, meaning not known yet; onCreate closes the screen if the other party's
     * id is still -1 after reading the extras.
     */
    private int mReceiverUserId = -1;
    private int mCallerUserId = -1;
    private UserModel mReceiverUserModel;
    private UserModel mCallerUserModel;
    /**
     * Set from the intent extra; decides who rings and vibrates, who joins the channel first and
     * what the timer does when it runs out.
     */
    private boolean mIsCurrentUserReceiver = false;
    private RtcEngine mRtcEngine;
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;
    /**
     * Local microphone mute state, flipped by the mute button and passed straight to the engine.
     */
    private boolean mMuted;
    /**
     * Set when the call is torn down; stopCallingReleaseResource calls leaveChannel only while
     * this is false.
     */
    private boolean mCallEnd;
    /**
     * Built by getChannelId as caller id, a dash, then receiver id, so both devices produce the
     * same name because each knows which id is the caller.
     */
    private String mChannelId = "";
    /**
     * True only while the call is answered; it chooses between end_call and decline_call and
     * decides whether a remote leave shows the call-ended popup.
     */
    private boolean mIsCalling = false;

    /**
     * Ring timeout started in onCreate; it is cancelled on answer, hang-up, decline, busy, miss
     * and destroy.
     */
    private CountDownTimer cTimer = null;
    /**
     * From the intent extra; when true, the exit paths use finishAndRemoveTask instead of up
     * navigation.
     */
    private boolean mCallFromBackground = false;

    /**
     * Main-looper handler that holds the delayed vibration start, so stopSoundRing can drop it if
     * the call stops within the delay.
     */
    protected Handler mVibrateHandler;
    private Vibrator mVibrator;
    /**
     * Partial wake lock acquired with ACQUIRE_CAUSES_WAKEUP and a 60-second timeout, and released
     * again by both finish helpers.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * RTC callbacks arrive on an engine thread, so each one moves to the UI thread before it
     * touches views or call fields.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Masking with 0xFFFFFFFFL prints the uid as unsigned, so an int of -1 is
                    // logged as 4294967295.
                    Log.d(TAG, "Join channel success, uid: " + (uid & 0xFFFFFFFFL) + "channel name: " + channel);
                    // Only the caller sends the invite, and only after its own join succeeds, so
                    // the receiver is invited to a channel the caller is already in.
                    if (!mIsCurrentUserReceiver) {
                        try {
                            // The payload is the receiver's model converted to UserModelSocket and
                            // serialized by Gson into a JSONObject; the two strings after it are
                            // the event type and its message text.
                            SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(mReceiverUserModel))), "request_call", "Calling you");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A remote joiner means media is connected; setupRemoteVideo also stops the
                    // ring.
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Fired when the remote user leaves or drops; removes that user's view and may
                    // show the end popup.
                    onRemoteUserLeft(uid);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // draw without layout limits and wake / unlock the screen for the incoming call
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_private_call);

        ButterKnife.bind(this);

        // Runs before the user check, so it happens even when the screen is about to close.
        connectSocket();

        // Without the signed-in user neither role can be filled, so the screen stops here and the
        // timer, ring and engine are never started.
        if (UserUtils.getUserObject() == null) {
            showPopup("Data error, please logout and login again.", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishActivity();
                }
            });
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The 60-second timeout lets the lock release itself even if no finish path runs.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Baelive:wakelock");
        if (mWakeLock != null) {
            mWakeLock.acquire(60 * 1000L);
        }

        // Can be null on devices without the service; every use checks for it.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // With no extras the flags keep their false defaults and both ids stay -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsCurrentUserReceiver = bundle.getBoolean("EXTRA_CALL_IS_RECEIVER", false);
            mCallFromBackground = bundle.getBoolean("EXTRA_CALL_FROM_BACKGROUND", false);
            // Whatever the role, the current user fills one side and the other party comes from
            // the extras.
            if (mIsCurrentUserReceiver) {
                mReceiverUserModel = UserUtils.getUserObject();
                mReceiverUserId = mReceiverUserModel.getId();
                // A full model in the extra is preferred; otherwise a minimal model is built from
                // an id and a chat name.
                mCallerUserModel = (UserModel) bundle.getSerializable("EXTRA_USER_MODEL");
                if (mCallerUserModel != null) {
                    mCallerUserId = mCallerUserModel.getId();
                } else {
                    // The id is first read as an int; if that gives -1 it is parsed from a string
                    // extra, so "42" still yields 42. A missing or non-numeric string throws, is
                    // logged and leaves -1.
                    mCallerUserId = bundle.getInt("user_id", -1);
                    String chatName = bundle.getString("EXTRA_USER_CHAT_NAME", "");
                    if (mCallerUserId == -1) {
                        try {
                            mCallerUserId = Integer.parseInt(bundle.getString("user_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Without a usable id no channel name can be built, so the screen closes
                    // before the timer starts.
                    if (mCallerUserId == -1) {
                        finishActivity();
                        return;
                    }
                    // Only id and name are set; an empty chat name makes getCallingText return ""
                    // and hides the label.
                    mCallerUserModel = new UserModel();
                    mCallerUserModel.setId(mCallerUserId);
                    mCallerUserModel.setName(chatName);
                }
            } else {
                // Mirror of the receiver branch with the roles swapped: the current user is the
                // caller and the extras describe the person being called.
                mCallerUserModel = UserUtils.getUserObject();
                mCallerUserId = mCallerUserModel.getId();
                mReceiverUserModel = (UserModel) bundle.getSerializable("EXTRA_USER_MODEL");
                if (mReceiverUserModel != null) {
                    mReceiverUserId = mReceiverUserModel.getId();
                } else {
                    mReceiverUserId = bundle.getInt("user_id", -1);
                    String chatName = bundle.getString("EXTRA_USER_CHAT_NAME", "");
                    if (mReceiverUserId == -1) {
                        try {
                            mReceiverUserId = Integer.parseInt(bundle.getString("user_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mReceiverUserId == -1) {
                        finishActivity();
                        return;
                    }
                    mReceiverUserModel = new UserModel();
                    mReceiverUserModel.setId(mReceiverUserId);
                    mReceiverUserModel.setName(chatName);
                }
            }
        }

        // Started before initData, so the 15-second window also covers any time spent on the
        // permission dialog.
        startTimer();

        // initData reads both models for the calling label; toggleCallButton then shows answer and
        // end for the receiver, or mute, switch and end for the caller.
        initData();
        setEvents();

        toggleCallButton(isReceiveCall());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // privateCallSocket runs on every start and onStop removes the private_call socket event,
        // so the pair repeats each time the screen becomes visible.
        privateCallSocket();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SocketEventUseCase.removeSocketEvent("private_call");
    }

    @Override
    protected void onDestroy() {
        try {
            // Only an answered call tells the peer it ended here; an unanswered one is ended by
            // the buttons or the timer.
            if (mIsCalling) {
                try {
                    SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(getSocketReceiverUser()))), "end_call", "Ended call");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Wrapped so a failing teardown cannot stop stopSoundRing, cancelTimer and
            // super.onDestroy from running.
            endCallAndLeaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSoundRing();
        cancelTimer();
        super.onDestroy();
    }

    private void startTimer() {
        // 15 seconds in 1-second ticks; the ticks do nothing and only onFinish acts.
        cTimer = new CountDownTimer(15000L, 1000L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                stopSoundRing();
                // Receiver timeout: tells the caller the call was missed, posts a local
                // missed-call notification, tears down and leaves.
                if (mIsCurrentUserReceiver) {
                    try {
                        // getSocketReceiverUser returns the caller here, because the current user
                        // is the receiver.
                        SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(getSocketReceiverUser()))), "miss_call", "Missed video call");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mCallerUserModel != null) {
                        sendNotification(mCallerUserModel.getId(), mCallerUserModel.getName(), UserModelSocket.fromUserModel(mCallerUserModel), getString(R.string.label_miss_video_call_from, mCallerUserModel.getName()), "miss_call");
                    }
                    endCallAndLeaveChannel();
                    if (mCallFromBackground) {
                        finishAndCloseApp();
                    } else {
                        finishActivity();
                    }
                } else if (mReceiverUserModel != null) {
                    showPopup(getString(R.string.label_user_did_not_answer, mReceiverUserModel.getName()), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            endCallAndLeaveChannel();
                            if (mCallFromBackground) {
                                finishAndCloseApp();
                            } else {
                                finishActivity();
                            }
                        }
                    });
                }
            }
        };
        cTimer.start();
    }

    private void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Used when the screen was opened from the background: releases the wake lock and removes the
     * whole task, so no other screen of the app is left behind.
     */
    private void finishAndCloseApp() {
        if (mWakeLock != null) {
            try {
                // The isHeld check avoids releasing a timed lock that has already expired.
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            } catch (Throwable th) {
                // ignoring this exception, probably wakeLock was already released
            }
        }
        finishAndRemoveTask();
    }

    /**
     * Releases the wake lock, then rebuilds the parent stack when the parent must be recreated or
     * this is the task's only activity; otherwise a plain finish returns to whatever started the
     * call.
     */
    private void finishActivity() {
        if (mWakeLock != null) {
            try {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            } catch (Throwable th) {
                // ignoring this exception, probably wakeLock was already released
            }
        }
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null && (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot())) {
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        // Releases the current player before loading the looping ringtone; playback only starts
        // later in initEngineAndJoinChannel.
        if (mMediaPlayerRing != null) {
            mMediaPlayerRing.release();
        }
        mMediaPlayerRing = MediaPlayer.create(this, R.raw.phone_ring);
        mMediaPlayerRing.setLooping(true);

        // Empty when a model or the needed name is missing, and then the label is hidden.
        if (TextUtils.isEmpty(getCallingText())) {
            tvUserCalling.setVisibility(View.GONE);
        } else {
            tvUserCalling.setVisibility(View.VISIBLE);
            tvUserCalling.setText(getCallingText());
        }

        // If the microphone is missing, && skips the camera check, a request is made, and the
        // engine is started from onRequestPermissionsResult instead.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
            initEngineAndJoinChannel();
        }
    }

    @Override
    public void setEvents() {
        btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when doubleClick reports a repeated tap, so a quick double tap
                // acts once.
                if (doubleClick()) {
                    return;
                }
                // The buttons do something only once the engine exists, that is, after the
                // permissions are granted.
                if (mRtcEngine != null) {
                    mRtcEngine.switchCamera();
                }
            }
        });

        btnMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                if (mRtcEngine != null) {
                    // Flipping the flag and sending it in the same step keeps the icon and the
                    // engine state matched; ic_mute_button shows while muted.
                    mMuted = !mMuted;
                    mRtcEngine.muteLocalAudioStream(mMuted);
                    int res = mMuted ? R.drawable.ic_mute_button : R.drawable.ic_mic_button;
                    btnMute.setImageResource(res);
                }
            }
        });

        btnEndCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // The timer is stopped first so its own timeout path cannot fire during teardown.
                cancelTimer();
                try {
                    // Message by state: an answered call sends end_call, a ringing receiver sends
                    // decline_call, and a ringing caller sends end_call.
                    if (mIsCalling) {
                        SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(getSocketReceiverUser()))), "end_call", "Ended call");
                    } else {
                        if (isReceiveCall()) {
                            SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(getSocketReceiverUser()))), "decline_call", "Declined call");
                        } else {
                            SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(getSocketReceiverUser()))), "end_call", "Ended call");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same exit as the other paths: tear down the media, then finish according to how
                // the screen was opened.
                endCallAndLeaveChannel();
                if (mCallFromBackground) {
                    finishAndCloseApp();
                } else {
                    finishActivity();
                }
            }
        });

        btnAnswerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                // Answer order: stop the timer, tell the caller, mark the call live, stop the
                // ring, attach the local preview and only then join the channel.
                cancelTimer();
                try {
                    SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(getSocketReceiverUser()))), "accept_call", "Accepted you");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIsCalling = true;
                stopSoundRing();
                setupLocalVideo();
                joinChannel();//accept
                // Swaps the answer button for mute and camera switch.
                toggleCallButton(false);
            }
        });
    }

    /**
     * Compares against the signed-in user on each call rather than reading mIsCurrentUserReceiver;
     * getUserObject must be non-null, which onCreate checks.
     */
    private boolean isReceiveCall() {
        return mReceiverUserId == UserUtils.getUserObject().getId();
    }

    /**
     * Returns the other party: the caller when the current user is the receiver, otherwise the
     * receiver. Every outgoing socket event in this class, except the two busy replies, is
     * addressed with it.
     */
    private UserModel getSocketReceiverUser() {
        if (mReceiverUserId == UserUtils.getUserObject().getId()) {
            return mCallerUserModel;
        } else {
            return mReceiverUserModel;
        }
    }

    /**
     * The receiver sees the caller's name in the is-calling text and the caller sees the
     * receiver's name in the calling-to text; missing models or an empty name give "".
     */
    private String getCallingText() {
        if (mCallerUserModel != null && mReceiverUserModel != null) {
            if (isReceiveCall() && !TextUtils.isEmpty(mCallerUserModel.getName())) {
                return getString(R.string.label_user_is_calling, mCallerUserModel.getName());
            } else if (!isReceiveCall() && !TextUtils.isEmpty(mReceiverUserModel.getName())) {
                return getString(R.string.label_calling_to_user, mReceiverUserModel.getName());
            }
        }
        return "";
    }

    /**
     * Both layouts keep end call visible; true shows answer and hides mute and switch, and false
     * does the opposite.
     */
    private void toggleCallButton(boolean isReceiveCall) {
        if (isReceiveCall) {
            btnAnswerCall.setVisibility(View.VISIBLE);
            btnEndCall.setVisibility(View.VISIBLE);
            btnMute.setVisibility(View.GONE);
            btnSwitchCamera.setVisibility(View.GONE);
        } else {
            btnAnswerCall.setVisibility(View.GONE);
            btnEndCall.setVisibility(View.VISIBLE);
            btnMute.setVisibility(View.VISIBLE);
            btnSwitchCamera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only the end-call button visible.
     */
    private void hideButtonWhenEndCall() {
        btnEndCall.setVisibility(View.VISIBLE);
        btnAnswerCall.setVisibility(View.GONE);
        btnMute.setVisibility(View.GONE);
        btnSwitchCamera.setVisibility(View.GONE);
    }

    /**
     * On a missing permission it requests the whole REQUESTED_PERMISSIONS set, not just the one
     * checked, and returns false so the engine waits for the result.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // Only the microphone and the camera are needed; storage may be refused, and a dismissed
            // dialog gives no results.
            if (grantResults.length > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initEngineAndJoinChannel();
            } else {
                showErrorMessage("Need permissions " + Manifest.permission.RECORD_AUDIO + "/" + Manifest.permission.CAMERA);
                finishActivity();
            }
        }
    }

    /**
     * The engine must exist and have video enabled before any view is attached or any channel
     * joined. The ring plays for both roles, while vibration is only for the receiver.
     */
    private void initEngineAndJoinChannel() {
        initializeEngine();
        setupVideoConfig();

        if (mMediaPlayerRing != null) {
            mMediaPlayerRing.start();
        }

        if (mVibrator != null) {
            // Pattern: wait 0 ms, vibrate 500 ms, pause 800 ms; a repeat index of 0 loops it until
            // cancel, starting 1.5 seconds after the ring.
            final long[] pattern = {0, 500, 800};
            if (mIsCurrentUserReceiver) {
                mVibrateHandler = new Handler(Looper.getMainLooper());
                mVibrateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mVibrator != null) {
                            mVibrator.vibrate(pattern, 0);
                        }
                    }
                }, 1500);
            }
        }

        // The caller joins at once; the receiver joins only from the answer button.
        if (!mIsCurrentUserReceiver) {
            setupLocalVideo();
            joinChannel();
        }
    }

    private void initializeEngine() {
        try {
            // A creation failure becomes a RuntimeException with the stack trace, so the activity
            // crashes instead of running without an engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupLocalVideo() {
        // The local preview surface uses media-overlay Z-order so it draws above the remote
        // surface; uid 0 in VideoCanvas denotes the local user.
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderMediaOverlay(true);
        localVideoView.addView(surface);
        mLocalVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        mRtcEngine.setupLocalVideo(mLocalVideo);
    }

    private void joinChannel() {
        String token = getString(R.string.agora_access_token);
        // An empty token or the "#YOUR ACCESS TOKEN#" value is sent as null, so the join uses no
        // token; the final 0 lets the engine assign the uid.
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }
        mRtcEngine.joinChannel(token, getChannelId(mCallerUserId, mReceiverUserId), null, 0);
    }

    /**
     * Caller id first: caller 12 and receiver 34 give "12-34" on both devices; the result is also
     * stored in mChannelId.
     */
    private String getChannelId(int userId1, int userId2) {
        mChannelId = userId1 + "-" + userId2;
        return mChannelId;
    }

    private void setupVideoConfig() {
        // 1280x720 at 30 fps in fixed portrait; a bitrate of 0 lets the engine use its standard
        // bitrate.
        mRtcEngine.enableVideo();

        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_1280x720,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));

        mRtcEngine.setBeautyEffectOptions(true, Constant.BEAUTY_OPTIONS);
    }

    /**
     * View removal and engine release run on the UI thread, while the flags below are set on the
     * calling thread.
     */
    private void endCallAndLeaveChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFromParent(mLocalVideo);
                mLocalVideo = null;
                removeFromParent(mRemoteVideo);
                mRemoteVideo = null;
                stopCallingReleaseResource();
            }
        });

        // Cleared so that onDestroy and the delayed check in onRemoteUserLeft see the call as
        // over.
        mIsCalling = false;
        mCallEnd = true;
    }

    /**
     * After the first call the player is null, so later calls only cancel the vibration; reset and
     * release free the native player.
     */
    private void stopSoundRing() {
        if (mMediaPlayerRing != null) {
            if (mMediaPlayerRing.isPlaying()) {
                mMediaPlayerRing.stop();
            }
            mMediaPlayerRing.reset();
            mMediaPlayerRing.release();
        }
        if (mVibrateHandler != null) {
            // A null token removes every pending callback and message, which drops a vibration
            // that has not started yet.
            mVibrateHandler.removeCallbacksAndMessages(null);
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        mMediaPlayerRing = null;
    }

    private void leaveChannel() {
        mCallEnd = true;

        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Leaves the channel only if the call is not already marked ended, then destroys the engine
     * and stops any ring.
     */
    private void stopCallingReleaseResource() {
        if (!mCallEnd) {
            leaveChannel();
        }
        RtcEngine.destroy();

        stopSoundRing();
    }

    /**
     * Remote video goes in the remote container unless the local preview is already there, in
     * which case it goes in the local container. Only the first remote user gets a view; later
     * joins are ignored while one is shown.
     */
    private void setupRemoteVideo(int uid) {
        tvUserCalling.setVisibility(View.GONE);
        ViewGroup parent = remoteVideoView;
        if (parent.indexOfChild(mLocalVideo.view) > -1) {
            parent = localVideoView;
        }

        if (mRemoteVideo != null) {
            return;
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // Overlay Z-order only in the local container, so the surface draws above the other one.
        surface.setZOrderMediaOverlay(parent == localVideoView);
        parent.addView(surface);

        mRemoteVideo = new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid);

        mRtcEngine.setupRemoteVideo(mRemoteVideo);
        // The first remote video also ends the caller's ring.
        stopSoundRing();
    }

    /**
     * The view is removed only if it belongs to the user who left; other uids are ignored.
     */
    private void onRemoteUserLeft(int uid) {
        if (mRemoteVideo != null && mRemoteVideo.uid == uid) {
            removeFromParent(mRemoteVideo);
            mRemoteVideo = null;
        }

        // After 1.5 seconds, if the call still counts as live, the call-ended popup appears and
        // teardown follows its dismissal; an end_call handled within the delay clears mIsCalling,
        // so no popup appears.
        int delay = 1500;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsCalling) {
                    showPopup(getString(R.string.label_call_end), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            endCallAndLeaveChannel();
                            if (mCallFromBackground) {
                                finishAndCloseApp();
                            } else {
                                finishActivity();
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    /**
     * Detaches the canvas surface from whatever container holds it and returns that container, or
     * null if the canvas is null or already detached.
     */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }
        return null;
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

    @Override
    public void showErrorMessageWithCode(String error, int errorCode) {
        showErrorMessageWithCode(error, errorCode, true);
    }

    @Override
    public void onSocketEventFailed() {

    }

    @Override
    public void onSocketConnectionStateChange(int socketState) {
        super.onSocketConnectionStateChange(socketState);
    }

    @Override
    public void onInternetConnectionStateChange(int connectionState) {

    }

    /**
     * Back is swallowed, so the call is left only through end call, the timer or a call event.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * A new video call request reaching this screen gets busy_call in reply, addressed to the
     * requester.
     */
    @Override
    public void requestCall(UserModelSocket user) {
        Log.d(TAG, "request call");
        try
        {
            SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(user)), "busy_call", "Busy call");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same reply for a voice call request, using busy_call_voice.
     */
    @Override
    public void requestCallVoice(UserModelSocket user) {
        Log.d(TAG, "request call voice");
        try
        {
            SocketManager.getInstance().getSocket().emit("private", new JSONObject(MyApp.getGSon().toJson(user)), "busy_call_voice", "Busy call");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the acceptance comes from mReceiverUserModel; it stops the ring and timer and
     * shows the in-call buttons, while media is already flowing because the caller joined at
     * start.
     */
    @Override
    public void acceptCall(final UserModelSocket user) {
        if (user != null && (mReceiverUserModel != null && user.getId() == mReceiverUserModel.getId())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsCalling = true;
                    stopSoundRing();
                    cancelTimer();
                    toggleCallButton(false);
                }
            });
        }
    }

    /**
     * Branches on state: an answered call ends if the sender is either party; otherwise the
     * receiver treats the caller's end as a missed call, and the caller treats the receiver's end
     * as busy.
     */
    @Override
    public void endCall(final UserModelSocket user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsCalling) {
                    if (user != null && mCallerUserModel != null && mReceiverUserModel != null && (user.getId() == mCallerUserModel.getId() || user.getId() == mReceiverUserModel.getId())) {
                        cancelTimer();
                        endCallAndLeaveChannel();
                        if (mCallFromBackground) {
                            finishAndCloseApp();
                        } else {
                            finishActivity();
                        }
                    }
                } else {
                    // The caller hung up before an answer, so the receiver posts a missed-call
                    // notification and leaves without a popup.
                    if (isReceiveCall()) {
                        if (mCallerUserModel != null && user != null && mCallerUserModel.getId() == user.getId()) {
                            stopSoundRing();
                            cancelTimer();
                            endCallAndLeaveChannel();
                            sendNotification(mCallerUserModel.getId(), mCallerUserModel.getName(), UserModelSocket.fromUserModel(mCallerUserModel), getString(R.string.label_miss_video_call_from, mCallerUserModel.getName()), "miss_call");
                            if (mCallFromBackground) {
                                finishAndCloseApp();
                            } else {
                                finishActivity();
                            }
                        }
                    } else {
                        // The caller shows the busy popup and tears down only after it is
                        // dismissed.
                        if (user != null && mReceiverUserId == user.getId()) {
                            stopSoundRing();
                            cancelTimer();
                            showPopup(getString(R.string.label_user_is_busy, user.getName()), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    endCallAndLeaveChannel();
                                    if (mCallFromBackground) {
                                        finishAndCloseApp();
                                    } else {
                                        finishActivity();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Only a decline from mReceiverUserModel counts; the popup keeps the screen until it is
     * dismissed, then tears down.
     */
    @Override
    public void declineCall(final UserModelSocket user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (user != null && (mReceiverUserModel != null && user.getId() == mReceiverUserModel.getId())) {
                    stopSoundRing();
                    cancelTimer();
                    showPopup(getString(R.string.label_user_decline_the_call, user.getName()), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            endCallAndLeaveChannel();
                            if (mCallFromBackground) {
                                finishAndCloseApp();
                            } else {
                                finishActivity();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as declineCall, but with the busy text.
     */
    @Override
    public void busyCall(final UserModelSocket user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (user != null && (mReceiverUserModel != null && user.getId() == mReceiverUserModel.getId())) {
                    stopSoundRing();
                    cancelTimer();
                    showPopup(getString(R.string.label_user_is_busy, user.getName()), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            endCallAndLeaveChannel();
                            if (mCallFromBackground) {
                                finishAndCloseApp();
                            } else {
                                finishActivity();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only silences the ring and stops the timer for the matching receiver; it does not close the
     * screen.
     */
    @Override
    public void missCall(final UserModelSocket user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (user != null && (mReceiverUserModel != null && user.getId() == mReceiverUserModel.getId())) {
                    stopSoundRing();
                    cancelTimer();
                }
            }
        });
    }
}
