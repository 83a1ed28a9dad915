/*
 * Runs a one-to-one chat screen: it works out the receiver from the intent extras, pages in
 * history through the presenter, sends text and media over the socket, and records voice clips for
 * upload. loadHistoryChat puts a null placeholder at the top of mListMessage and asks for a page.
 * showHistoryChat removes the placeholder and adds the page above the existing rows, while
 * showMessage adds live or just-sent messages at the bottom. Media is sent in two steps: the
 * presenter uploads the file, then uploadMediaSuccess emits a socket message with the returned URL
 * and type 1 for voice, 2 for video or 3 for image. The paging flags mIsLoading, mLoadMessageDone,
 * mLoadFirstPageMessage and mPage are shared by these paths, and initChatData and reloadMessage
 * reset them.
 */
package com.dranonix.lollipop.screens.private_chat.view;

import android.Manifest;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.agrawalsuneet.dotsloader.loaders.AllianceLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.chat.ExtraDataChatModel;
import com.dranonix.lollipop.api.response_model.chat.HistoryPrivateChatResponse;
import com.dranonix.lollipop.api.response_model.chat.PrivateMessageModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.custom_view.ExoPlayerChatRecyclerView;
import com.dranonix.lollipop.custom_view.IRecordButton;
import com.dranonix.lollipop.custom_view.RecordButton;
import com.dranonix.lollipop.custom_view.ReportUserDialog;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;
import com.dranonix.lollipop.screens.private_call.view.PrivateVideoCallActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVoiceCallActivity;
import com.dranonix.lollipop.screens.private_chat.PrivateChatContract;
import com.dranonix.lollipop.screens.private_chat.PrivateChatPresenter;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.AudioRecorder2Mp3Util;
import com.dranonix.lollipop.utils.DateUtils;
import com.dranonix.lollipop.utils.ExifUtil;
import com.dranonix.lollipop.utils.FileUtils;
import com.dranonix.lollipop.utils.PlayAudioManager;
import com.dranonix.lollipop.utils.UserUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.utils.ContentUriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for PrivateChatPresenter, which calls back into showHistoryChat,
 * uploadMediaSuccess, getUserProfileSuccess and the follow, report and ban success methods. Live
 * socket chat arrives through receivePrivateChat, which this class overrides from BaseActivity.
 */
public class PrivateChatRoomActivity extends BaseActivity implements PrivateChatContract.View {

  @BindView(R.id.tv_actionbar_title)
  TextView tvTitle;

  @BindView(R.id.iv_back)
  ImageView ivBack;

  @BindView(R.id.iv_user_chat_avatar)
  CircleImageView ivUserAvatar;

  @BindView(R.id.btn_new_message)
  Button btnScrollToNewMessage;

  @BindView(R.id.progressBar)
  AllianceLoader progressBarSendMessage;

  @BindView(R.id.edt_message_input)
  EditText edtMessageInput;

  @BindView(R.id.iv_video_call)
  ImageView ivVideoCall;

  @BindView(R.id.iv_voice_call)
  ImageView ivVoiceCall;

  @BindView(R.id.rv_private_chat_message)
  ExoPlayerChatRecyclerView rvPrivateChat;

  @BindView(R.id.btn_send)
  ImageButton ibSendMessage;

  @BindView(R.id.btn_attach_media)
  ImageButton btnAttachMedia;

  @BindView(R.id.btn_record)
  ImageButton btnShowVoiceRecord;

  @BindView(R.id.ib_toggle_record)
  RecordButton ibToggleRecord;

  @BindView(R.id.ib_remove_record)
  ImageButton ibRemoveRecord;

  @BindView(R.id.ib_send_record)
  ImageButton ibSendRecord;

  @BindView(R.id.record_container)
  LinearLayout recordContainer;

  @BindView(R.id.editor_container)
  LinearLayout editorContainer;

  @BindView(R.id.cm_voice_record_timer)
  Chronometer cmRecordTimer;

  private String TAG = PrivateChatRoomActivity.class.getSimpleName();

  /**
   * Maximum number of characters in the input box, enforced by the LengthFilter that setEvents
   * installs.
   */
  private static final int MAX_LENGTH_MESSAGE = 200;

  private LinearLayoutManager mLinearLayoutManager;
  private PrivateChatPresenter mPresenter;
  private UserModel mReceiverUserModel;
  private PrivateChatAdapter mPrivateChatAdapter;
  private ArrayList<PrivateMessageModel> mListMessage;
  /**
   * True from loadHistoryChat until showHistoryChat has handled the reply, so the scroll listener
   * cannot start a second page request in the meantime.
   */
  private boolean mIsLoading = false;
  /**
   * History page number sent to the presenter. It starts at 1 and grows by one for each load the
   * scroll listener triggers.
   */
  private int mPage = 1;
  /**
   * Stays true until the first history reply arrives. While it is true, onResume skips
   * reloadMessage; the first reply enables the input box and clears the flag.
   */
  private boolean mFirstTime = true;
  /**
   * A value of -1 means no receiver id could be read from the extras.
   */
  private int mReceiverUserId = -1;
  /**
   * Set by showMessage for each new row; initChatData clears it.
   */
  private boolean mIsHasNewMessage = false;
  private String mNewMessageContent = "";
  /**
   * The send button does nothing while this is false; initChatData sets it to true.
   */
  private boolean mIsMessageSent = true;
  /**
   * Users the signed-in user follows. getUserFollowSuccess refills it and checkUserFollow reads it
   * when the profile dialog is first built.
   */
  private List<UserModel> mFollowingList = new ArrayList<>();
  /**
   * Built on the first avatar tap and reused on later taps.
   */
  private DialogUserChatInfo mDialogUserInfo;
  /**
   * When this flag or mCallFromStreamRoom is true, the call screens start with NEW_TASK and
   * CLEAR_TASK, which replaces the current task.
   */
  private boolean mIsMissCall = false;
  private boolean mCallFromStreamRoom = false;
  private ReportUserDialog mReportUserDialog;
  /**
   * Request code passed to AppCommonUtils.requestOverlay when overlay permission is missing.
   */
  private static int REQUEST_CODE_OVERLAY = 123;

  /**
   * Folder for recordings inside the app's private files directory; initData sets it.
   */
  private String mAudioPath = "";
  /**
   * Base name of the current clip, without extension. ready() builds it from the sender id, the
   * receiver id and the current time in milliseconds, joined by underscores; the .raw and .mp3
   * files share it.
   */
  private String recordFileName = "";
  /**
   * Full path of the mp3 that the send button uploads and deleteRecordFile removes. complete()
   * rewrites it after renaming the file.
   */
  private String audioFilePath = "";
  private String audioFileName = "";
  /**
   * ready() creates it only when it is null, and stop() closes and nulls it, so each recording
   * gets a new instance.
   */
  private AudioRecorder2Mp3Util audioRecorder;
  /**
   * False until the first start(). From then on, start() first asks the recorder to remove its raw
   * and mp3 files.
   */
  private boolean canClean = false;
  /**
   * Seconds shown by the running timer; the tick listener compares it with MAX_RECORD_TIME.
   */
  private long mRecordTime = 0;

  //Image Path
  private String mImagePath = "";
  /**
   * The picked video, or the re-encoded JPEG of a picked image. It is deleted after an image or
   * video upload succeeds, or when an error with a code is reported.
   */
  private File mMediaFile;

  //Media Picker
  private static final int FILE_REQUEST_CODE_SELECT_MEDIA_FILE = 120;
  /**
   * Limit in seconds: the timer stops the recording once mRecordTime goes past it.
   */
  private static final int MAX_RECORD_TIME = 30;
  /**
   * Set when the picker opens so that the onResume after it does not reload the chat. onResume
   * clears it again.
   */
  private boolean mIsResumeFromSelectMedia = false;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_private_chat_room);

    ButterKnife.bind(this);
    // Asks BaseActivity to connect the socket before the screen is set up.
    connectSocket();

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Extras either carry a full UserModel or only user_id, and user_id may arrive as an int or
      // as a numeric string.
      mIsMissCall = bundle.getBoolean("EXTRA_MISS_CALL", false);
      mCallFromStreamRoom = bundle.getBoolean("EXTRA_CALL_FROM_BACKGROUND", false);
      mReceiverUserModel = (UserModel) bundle.getSerializable("EXTRA_USER_MODEL");
      if (mReceiverUserModel == null) {
        // Without a model only the id is known; initUserReceiverData then fetches the profile.
        mReceiverUserId = bundle.getInt("user_id", -1);
        if (mReceiverUserId == -1) {
          try {
            // Falls back to a string extra. A missing or non-numeric value throws, the exception
            // is logged, and the id stays -1.
            mReceiverUserId = Integer.parseInt(bundle.getString("user_id"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (mReceiverUserId == -1) {
          onBackPressed();
        }
      } else {
        mReceiverUserId = mReceiverUserModel.getId();
        // Records the open chat on the app object; onPause and onStop set it back to -1.
        MyApp.getInstance().setCurrentPrivateChatUserId(mReceiverUserId);
      }
    }

    // initData must run before setEvents: it creates mPresenter and the list, which the listeners
    // use.
    initData();
    setEvents();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // connectSocket() returns a boolean. The profile is pushed over the socket only when that is
    // true and the receiver model is known.
    if (connectSocket() && mReceiverUserModel != null)
      updateUserProfileSocket();
  }

  @Override
  protected void onResume() {
    // Marks this chat as the one in front, which receivePrivateChat checks.
    MyApp.getInstance().setCurrentPrivateChatUserId(mReceiverUserId);
    // Reloads from page 1 when returning to the screen. It skips the reload before the first
    // history reply has arrived and on return from the media picker, where the upload path
    // refreshes the list itself.
    if (mReceiverUserModel != null && !mFirstTime && !mIsResumeFromSelectMedia) reloadMessage();
    mIsResumeFromSelectMedia = false;
    super.onResume();
  }

  @Override
  protected void onPause() {
    // With -1 stored, receivePrivateChat also passes incoming messages to BaseActivity's handling.
    MyApp.getInstance().setCurrentPrivateChatUserId(-1);
    super.onPause();
  }

  @Override
  protected void onStop() {
    MyApp.getInstance().setCurrentPrivateChatUserId(-1);
    // Stops any video playing in the list while the screen is hidden.
    rvPrivateChat.stopPlayer();
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Detaching and nulling the presenter stops later callbacks from reaching this view. The
    // report dialog's listener checks mPresenter for null for this reason.
    if (mPresenter != null) {
      mPresenter.detachView();
      mPresenter = null;
    }
    // The list player and any running recording are released here as well, since a finish need
    // not come through onBackPressed.
    rvPrivateChat.releasePlayer();
    if (ibToggleRecord.getAudioRecord() != null && audioRecorder != null) {
      actionStopRecord();
    }
    super.onDestroy();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Any touch-down outside the editor row's on-screen rectangle hides the keyboard. The event is
    // still passed on, so a tap on a message bubble both closes the keyboard and reaches the
    // bubble.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      Rect viewRect = new Rect();
      editorContainer.getGlobalVisibleRect(viewRect);
      if (!viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
        AppCommonUtils.hideKeyBoard(this, edtMessageInput);
      }
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void showHistoryChat(HistoryPrivateChatResponse response) {
    // Inserting each item at index 0 reverses the server order: a page [c, b, a] becomes [a, b,
    // c].
    List<PrivateMessageModel> messageModelList = new ArrayList<>();
    if (response.getPrivateMessageModels() != null) {
      for (PrivateMessageModel model : response.getPrivateMessageModels()) {
        messageModelList.add(0, model);
      }
    }
    mIsLoading = false;
    // remove the loading placeholder at the top
    if (mListMessage.size() > 0)
      mListMessage.remove(0);
    // If the placeholder was the only row, the list is now empty and a full refresh is used;
    // otherwise only the removal of row 0 is reported.
    if (mListMessage.size() == 0) {
      mPrivateChatAdapter.notifyDataSetChanged();
    } else {
      mPrivateChatAdapter.notifyItemRemoved(0);
    }

    // A page of fewer than 20 items, including an empty one, means no older messages remain, which
    // stops the scroll listener from asking for more.
    if (messageModelList.size() < 20) mLoadMessageDone = true;

    if (messageModelList.size() > 0) {
      // The first page fills the list and jumps to the bottom. Later pages are added above the
      // rows the user is reading.
      if (mLoadFirstPageMessage) {
        // Walking backward while inserting at 0 keeps the page's order: [a, b, c] is added as c,
        // then b, then a, giving [a, b, c, ...older rows].
        for (int i = messageModelList.size() - 1; i >= 0; i--) {
          mListMessage.add(0, messageModelList.get(i));
        }
        // The refresh is posted to the list's queue, and the scroll to the last row waits 100 ms
        // so that it runs after the new rows are laid out.
        rvPrivateChat.post(new Runnable() {
          @Override
          public void run() {
            mPrivateChatAdapter.notifyDataSetChanged();
          }
        });
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            mLinearLayoutManager.scrollToPositionWithOffset(mListMessage.size() - 1, 0);
          }
        }, 100);

        mLoadFirstPageMessage = false;
      } else {
        // Each insert at 0 is reported on its own. After the first insert, row 1, which was the
        // top message before this page, is redrawn once because it now has a row above it.
        mNotifyItemChange = true;
        for (int i = messageModelList.size() - 1; i >= 0; i--) {
          mListMessage.add(0, messageModelList.get(i));
          mPrivateChatAdapter.notifyItemInserted(0);
          if (mNotifyItemChange && mListMessage.size() > 1) {
            mPrivateChatAdapter.notifyItemChanged(1);
            mNotifyItemChange = false;
          }
        }
      }
    }

    // The first history reply enables the input box and clears mFirstTime, so onResume may reload
    // from then on.
    if (mFirstTime) {
      edtMessageInput.setEnabled(true);
      mFirstTime = false;
    }
  }

  @Override
  public void initData() {
    mIsResumeFromSelectMedia = false;
    // Recordings and re-encoded images are kept in two folders in the app's private files
    // directory.
    mAudioPath = getFilesDir().getAbsolutePath() + "/baelive_voice_record";
    mImagePath = getFilesDir().getAbsolutePath() + "/baelive_image";

    ivUserAvatar.setVisibility(View.VISIBLE);
    AppCommonUtils.hideKeyBoard(this, edtMessageInput);
    // Without a signed-in user object nothing else is set up, and the popup's button closes the
    // screen.
    if (UserUtils.getUserObject() == null) {
      showPopup("Data error, please logout and login again.", false, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          finish();
        }
      });
    } else {
      // Order matters here. The flags are reset and the presenter attached before initRecyclerView
      // creates mListMessage and the adapter. All of these must exist before initUserReceiverData,
      // which may call loadHistoryChat, which writes to the list and uses mPresenter.
      initChatData();
      mPresenter = new PrivateChatPresenter();
      mPresenter.attachView(this);

      // Loads the follow list so the profile dialog can show the follow state.
      getListFollower();
      initRecyclerView();
      initUserReceiverData();
      initRecordVoice();
    }
  }

  /**
   * Wires the discard, send and toggle buttons, and hands RecordButton callbacks that create the
   * recorder, start and stop it, and rename the finished mp3. The discard and send buttons appear
   * only after complete().
   */
  private void initRecordVoice() {
    ibRemoveRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Discard deletes the mp3, sets the timer back to 00:00, and hides the discard and send
        // buttons.
        deleteRecordFile();
        resetRecordTime();
        toggleButtonActionRecord(false);
      }
    });

    ibSendRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Send hides the buttons and uploads the mp3 as media type 1 (voice). uploadMediaSuccess
        // then emits the chat message and deletes the file.
        toggleButtonActionRecord(false);
        resetRecordTime();

        // Nothing is uploaded when no file exists at audioFilePath, for example after the clip was
        // discarded.
        File audioFile = new File(audioFilePath);
        if (audioFile.exists()) {
          mPresenter.uploadMedia(UserUtils.getTokenForRequest(), 1, audioFile, audioFileName);
        }
      }
    });

    ibToggleRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the toggle hides the discard and send buttons.
        toggleButtonActionRecord(false);
      }
    });

    ibToggleRecord.setAudioRecord(new IRecordButton() {
      @Override
      public void ready() {
        Log.d("voice_rec", "------------ready-------------");
        // RecordButton reports a refused microphone; ask for it here, before recording.
        if (ActivityCompat.checkSelfPermission(PrivateChatRoomActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(PrivateChatRoomActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        // mkdir creates only this last folder; its parent is the files directory.
        File f = new File(mAudioPath);
        if (!f.exists()) {
          f.mkdir();
        }
        // For example, user 12 writing to user 34 at time T in milliseconds gives recordFileName
        // 12_34_T and audioFilePath <mAudioPath>/12_34_T.mp3.
        recordFileName = UserUtils.getUserObject().getId() + "_" + mReceiverUserModel.getId() + "_" + System.currentTimeMillis();
        audioFileName = recordFileName + ".mp3";
        audioFilePath = getFilePath() + recordFileName + ".mp3";
        // The recorder writes raw audio to the .raw path and converts it to the .mp3 path. An
        // existing recorder is kept as it is.
        if (audioRecorder == null) {
          audioRecorder = new AudioRecorder2Mp3Util(PrivateChatRoomActivity.this, getFilePath() + recordFileName + ".raw", audioFilePath);
        }
      }

      @Override
      public void start() {

        // The timer is a view, so it is reset and started on the UI thread, whichever thread
        // RecordButton calls from.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            resetRecordTime();
            startRecordTime();
          }
        });

        Log.d("voice_rec", "------------start-------------");
        // From the second recording on, the recorder's raw and mp3 files are cleared before
        // recording starts again.
        if (canClean) {
          audioRecorder.cleanFile(AudioRecorder2Mp3Util.RAW | AudioRecorder2Mp3Util.MP3);
        }
        audioRecorder.startRecording();
        canClean = true;
      }

      /**
       *
       * @param time Time of complete record.
       */
      @Override
      public void complete(float time) {
        Log.d("voice_rec", "------------complete-------------");
        // rename to use real recording time
        int recordingTime = (int) time;
        FileUtils.renameFile(getFilePath(), audioFileName, recordFileName + "_" + recordingTime + ".mp3");

        // update record audio name & file path
        audioFileName = recordFileName + "_" + recordingTime + ".mp3";
        audioFilePath = getFilePath() + audioFileName;

        // Shows the discard and send buttons for the finished clip.
        toggleButtonActionRecord(true);
      }

      @Override
      public void stop() {

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            stopRecordTime();
          }
        });

        Log.d("voice_rec", "------------stop-------------");
        try {
          // Converts to mp3 and then removes the raw file. A failure in either step is logged; the
          // recorder is still closed and nulled, so the next ready() builds a new one.
          audioRecorder.stopRecordingAndConvertFile();
          audioRecorder.cleanFile(AudioRecorder2Mp3Util.RAW);
        } catch (Exception e) {
          e.printStackTrace();
        }

        audioRecorder.close();
        audioRecorder = null;
      }

      @Override
      public void deleteOldFile() {
        Log.d("voice_rec", "------------deleteOldFile-------------");
        // Removes the mp3 currently at audioFilePath, if there is one.
        File f = new File(audioFilePath);
        if (f.exists())
          f.delete();
      }

      @Override
      public double getAmplitude() {
        return Math.random() * 20000;
      }

      @Override
      public String getFilePath() {
        // The trailing slash lets callers append a file name directly.
        return mAudioPath + "/";
      }
    });
  }

  /**
   * Passing true shows both the discard and send buttons; passing false hides both.
   */
  private void toggleButtonActionRecord(boolean visible) {
    if (visible) {
      ibRemoveRecord.setVisibility(View.VISIBLE);
      ibSendRecord.setVisibility(View.VISIBLE);
    } else {
      ibRemoveRecord.setVisibility(View.GONE);
      ibSendRecord.setVisibility(View.GONE);
    }
  }

  /**
   * Ends a recording by dispatching a synthetic ACTION_DOWN at (0,0) to RecordButton, with down
   * time now and event time 100 ms later. Callers do this only when RecordButton has its callbacks
   * and audioRecorder is not null.
   */
  private void actionStopRecord() {
    long eventTime = SystemClock.uptimeMillis() + 100;
    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
    ibToggleRecord.dispatchTouchEvent(motionEvent);
  }

  /**
   * Leaves audioFilePath as it is; the next ready() replaces it.
   */
  private void deleteRecordFile() {
    File file = new File(audioFilePath);
    if (file.exists()) {
      file.delete();
    }
  }

  private void startRecordTime() {
    // Returns without doing anything when the timer view is absent.
    if (cmRecordTimer == null) return;
    long startHTime = SystemClock.elapsedRealtime();
    // The base is set to now, so the display counts up from 00:00.
    cmRecordTimer.setBase(startHTime);
    cmRecordTimer.start();
    mRecordTime = 0;

    cmRecordTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
      @Override
      public void onChronometerTick(Chronometer ch) {
        // Splits the elapsed whole seconds into hours, minutes and seconds. For example, 3725 s
        // gives hours 1, remain 125, minutes 2 and seconds 5, shown as 01:02:05; 75 s is shown as
        // 01:15.
        long countUp = (SystemClock.elapsedRealtime() - ch.getBase()) / 1000;
        long hours = countUp / 3600;
        long remain = countUp - 3600 * hours;
        long minutes = remain / 60;
        long seconds = remain - 60 * minutes;
        // The seconds value is what the check below compares with MAX_RECORD_TIME.
        mRecordTime = seconds;

        String hour = hours < 10 ? ("0" + hours) : (hours + "");
        String min = minutes < 10 ? ("0" + minutes) : (minutes + "");
        String second = seconds < 10 ? ("0" + seconds) : ("" + seconds);
        if (hours > 0) {
          ch.setText(hour + ":" + min + ":" + second);
        } else {
          ch.setText(min + ":" + second);
        }

        // On a tick past 30 seconds, for example the one showing 00:31, the user sees the limit
        // message, the recording is stopped, and the display is set back to 00:30.
        if (mRecordTime > MAX_RECORD_TIME && ibToggleRecord != null && ibToggleRecord.getAudioRecord() != null) {
          showErrorMessage(getString(R.string.label_maximum_record_time_is_30s));
          actionStopRecord();
          ch.setText("00:30");
        }
      }
    });

  }

  /**
   * Stops the timer and shows 00:00 without touching the recorder.
   */
  private void resetRecordTime() {
    if (cmRecordTimer != null) {
      cmRecordTimer.stop();
      cmRecordTimer.setText("00:00");
    }
  }

  private void stopRecordTime() {
    if (cmRecordTimer == null) return;
    cmRecordTimer.stop();
  }

  private void initUserReceiverData() {
    // If the model matches the current id, the header is filled and history loading starts at
    // mPage. Otherwise the profile is fetched. After onNewIntent changes mReceiverUserId, the old
    // model fails this check, and getUserProfileSuccess calls back here with the new model.
    if (mReceiverUserModel != null && mReceiverUserModel.getId() == mReceiverUserId) {
      tvTitle.setText(mReceiverUserModel.getName());
      // The DATA strategy caches the downloaded source image, and the default avatar is shown
      // while it loads.
      Glide.with(getApplicationContext())
              .load(mReceiverUserModel.getAvatar().getUrl())
              .circleCrop()
              .diskCacheStrategy(DiskCacheStrategy.DATA)
              .placeholder(R.drawable.logo_default_avatar)
              .into(ivUserAvatar);

      loadHistoryChat(mPage);
    } else {
      mPresenter.getUserProfile(UserUtils.getTokenForRequest(), mReceiverUserId);
    }
  }

  @Override
  public void uploadMediaSuccess(int mediaType, String url) {
    // Voice (1) is sent with sendMediaMessage, which adds a local row. Video (2) and image (3)
    // delete the local file and use sendMediaMessageAndReload, which fetches history again instead
    // of adding a row. Any other type sends nothing but still clears the input.
    if (mediaType != 1) {
      if (mediaType == 2 || mediaType == 3) {
        if (mMediaFile != null && mMediaFile.exists()) {
          mMediaFile.delete();
          mMediaFile = null;
        }
        // Whatever text is in the input box is sent as the content of the media message.
        sendMediaMessageAndReload(edtMessageInput.getText().toString(), new ExtraDataChatModel(mediaType, url), mReceiverUserModel);
      }
    } else {
      // Clicking discard deletes the mp3, resets the timer and hides the buttons; deleteRecordFile
      // then finds nothing left at that path.
      ibRemoveRecord.performClick();
      deleteRecordFile();
      sendMediaMessage(edtMessageInput.getText().toString(), new ExtraDataChatModel(mediaType, url), mReceiverUserModel);
    }
    edtMessageInput.setText("");
  }

  @Override
  public void getUserProfileSuccess(UserModel user) {
    // The fetched profile replaces the model; when its id equals mReceiverUserId,
    // initUserReceiverData now fills the header and loads history.
    mReceiverUserModel = user;
    initUserReceiverData();
  }

  /**
   * Puts every paging and send flag back to its starting state. initData calls it, so onNewIntent
   * resets the flags too.
   */
  private void initChatData() {
    btnScrollToNewMessage.setVisibility(View.INVISIBLE);
    mIsLoading = false;
    mPage = 1;
    mFirstTime = true;
    mLoadFirstPageMessage = true;
    mNotifyItemChange = true;
    mLoadMessageDone = false;
    mIsHasNewMessage = false;
    mNewMessageContent = "";
    mIsMessageSent = true;
  }

  @Override
  public void setEvents() {
    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // When doubleClick() returns true the tap is dropped, which keeps quick repeats from
        // acting twice.
        if (doubleClick()) {
          return;
        }
        onBackPressed();
      }
    });

    ibSendMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (doubleClick()) return;
        String content = edtMessageInput.getText().toString();
        // An empty box sends nothing. Text is emitted over the socket, and sendChatMessage adds
        // the local row.
        if (!TextUtils.isEmpty(content)) {
          if (!mIsMessageSent) return;
          sendChatMessage(content, mReceiverUserModel);
        }
      }
    });

    btnScrollToNewMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Jumps to the last row and hides the new-message button.
        mLinearLayoutManager.scrollToPositionWithOffset(mListMessage.size()-1, 0);
        showHideNewMessageButton(false);
      }
    });

    /**
     * Limit message length and notify the user when the limit is reached
     */
    edtMessageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH_MESSAGE) {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // LengthFilter returns null when the edit fits within the limit. A non-null result means
        // the text was cut: pasting 50 characters into 180 keeps 20, and a toast is shown.
        CharSequence inputFilter = super.filter(source, start, end, dest, dstart, dend);
        if (inputFilter != null) {
          showErrorMessage(getString(R.string.toast_limit_150_characters));
        }
        return inputFilter;
      }
    }});

    ivUserAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (doubleClick()) return;
        showUserProfileDialog();
      }
    });

    ivVideoCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Without overlay permission no call starts; a popup leads to a settings screen instead.
        // The isMiUi branch uses a separate request, and the other branch passes
        // REQUEST_CODE_OVERLAY.
        if (!AppCommonUtils.canDrawOverlayViews(PrivateChatRoomActivity.this)) {
          if (AppCommonUtils.isMiUi()) {
            showPopup(getString(R.string.label_please_turn_on_permission_xiaomi_device), false, false,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                        AppCommonUtils.requestOverlayXiaomiDevice(PrivateChatRoomActivity.this);
                      }
                    });
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(PrivateChatRoomActivity.this)) {
              showPopup(getString(R.string.label_please_turn_on_overlay_permission), false,
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                          AppCommonUtils.requestOverlay(PrivateChatRoomActivity.this, REQUEST_CODE_OVERLAY);
                        }
                      });
            }
          }
        } else {
          // The outgoing call screen gets the receiver model, with EXTRA_CALL_IS_RECEIVER set to
          // false.
          Intent intent = new Intent(PrivateChatRoomActivity.this, PrivateVideoCallActivity.class);
          intent.putExtra("EXTRA_USER_MODEL", mReceiverUserModel);
          intent.putExtra("EXTRA_CALL_IS_RECEIVER", false);
          if (mIsMissCall || mCallFromStreamRoom) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          }
          startActivity(intent);
        }
      }
    });


    // Same permission flow as the video button, but it opens the voice call screen.
    ivVoiceCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!AppCommonUtils.canDrawOverlayViews(PrivateChatRoomActivity.this)) {
          if (AppCommonUtils.isMiUi()) {
            showPopup(getString(R.string.label_please_turn_on_permission_xiaomi_device), false, false,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                        AppCommonUtils.requestOverlayXiaomiDevice(PrivateChatRoomActivity.this);
                      }
                    });
          } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(PrivateChatRoomActivity.this)) {
              showPopup(getString(R.string.label_please_turn_on_overlay_permission), false,
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                          AppCommonUtils.requestOverlay(PrivateChatRoomActivity.this, REQUEST_CODE_OVERLAY);
                        }
                      });
            }
          }
        } else {
          Intent intent = new Intent(PrivateChatRoomActivity.this, PrivateVoiceCallActivity.class);
          intent.putExtra("EXTRA_USER_MODEL", mReceiverUserModel);
          intent.putExtra("EXTRA_CALL_IS_RECEIVER", false);
          if (mIsMissCall || mCallFromStreamRoom) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          }
          startActivity(intent);
        }
      }
    });

    btnShowVoiceRecord.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The mic button switches between record mode and keyboard mode. Leaving record mode
        // enables typing again, stops any recording in progress, and discards its file through the
        // discard button.
        if (recordContainer.getVisibility() == View.VISIBLE) {
          edtMessageInput.setEnabled(true);
          edtMessageInput.requestFocus();
          AppCommonUtils.showKeyBoard(PrivateChatRoomActivity.this, edtMessageInput);
          recordContainer.setVisibility(View.GONE);
          btnShowVoiceRecord.setImageResource(R.drawable.ic_baseline_mic_24);
          toggleButtonActionRecord(false);
          ibToggleRecord.setImageResource(R.drawable.ic_baseline_mic_24);
          resetRecordTime();
          if (ibToggleRecord.getAudioRecord() != null && audioRecorder != null) {
            actionStopRecord();
          }
          ibRemoveRecord.performClick();
        } else {
          // In record mode the input box is disabled and the keyboard is hidden.
          edtMessageInput.setEnabled(false);
          AppCommonUtils.hideKeyBoard(PrivateChatRoomActivity.this, edtMessageInput);
          toggleButtonActionRecord(false);
          recordContainer.setVisibility(View.VISIBLE);
          btnShowVoiceRecord.setImageResource(R.drawable.ic_baseline_keyboard_24);
        }
      }
    });

    btnAttachMedia.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (doubleClick()) return;
        showMediaPicker();
      }
    });
  }

  /**
   * Opens the picker for one image or video, with the camera available. The result comes back in
   * onActivityResult under FILE_REQUEST_CODE_SELECT_MEDIA_FILE.
   */
  private void showMediaPicker() {
    FilePickerBuilder.getInstance()
        .setMaxCount(1)
        .enableImagePicker(true)
        .enableVideoPicker(true)
        .enableCameraSupport(true)
        .setActivityTheme(R.style.LibAppTheme)
        .setActivityTitle("Select an image/video")
        .setCameraPlaceholder(R.drawable.camera_holder)
        .pickPhoto(PrivateChatRoomActivity.this, FILE_REQUEST_CODE_SELECT_MEDIA_FILE);
    // Set after the picker is launched, so the onResume that follows it skips reloadMessage.
    mIsResumeFromSelectMedia = true;
  }

  /**
   * Re-encodes a picked image as a JPEG at quality 80 in the image folder. The file takes the
   * source name with a jpg extension, and the bitmap is resized and rotated by ExifUtil with 2000
   * as its size argument. Returns the new file, or null after showing a toast.
   */
  private File saveBitmap(String path, Bitmap bitmap) {
    File f = new File(mImagePath);
    if (!f.exists()) {
      f.mkdirs();
    }
    String fileName = FileUtils.getFileNameReplaceExtension(path, "jpg");
    File fileReturn = new File(f, fileName);
    // The try-with-resources block closes the stream on every path.
    try (FileOutputStream ostream = new FileOutputStream(fileReturn)) {
      Bitmap b = ExifUtil.getResizedBitmapAndRotate(bitmap, 2000, path);
      // A false result from compress is turned into an IOException so that it takes the same error
      // path.
      if (!b.compress(Bitmap.CompressFormat.JPEG, 80, ostream)) {
        throw new IOException("compress failed");
      }
      ostream.flush();
      ostream.close();
      return fileReturn;
    } catch (IOException e) {
      e.printStackTrace();
      showErrorMessage(getString(R.string.error_please_try_again));
    } catch (Exception e) {
      e.printStackTrace();
      showErrorMessage(getString(R.string.error_please_try_again));
    }

    // Nothing is returned when writing failed, so the caller uploads nothing.
    return null;
  }

  /**
   * Action when file picker result return
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than OK clears mIsResumeFromSelectMedia, so the next onResume reloads as
    // usual.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == FILE_REQUEST_CODE_SELECT_MEDIA_FILE && resultCode == Activity.RESULT_OK && data != null) {
        // The picker returns its picks under SELECTED_PHOTOS; only the first is used, which
        // matches setMaxCount(1).
        ArrayList<Uri> photos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
        if (photos != null && photos.size() > 0) {
          try {
            // Turns the content URI into a file path; a URISyntaxException shows a toast instead.
            String path = ContentUriUtils.INSTANCE.getFilePath(getApplicationContext(), photos.get(0));
            Log.d("Create post", path);
            mMediaFile = new File(path);
            if (mMediaFile.exists()) {
              // Checks the type with FileUtils first, then a size cap of 200 MB (200 * 1024 * 1024
              // = 209715200 bytes). Either failure shows an alert whose button drops mMediaFile.
              if (!FileUtils.supportImageFile(path) && !FileUtils.supportVideoFile(path)) {
                showErrorAlert(getString(R.string.error_file_type_not_supported), false, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mMediaFile = null;
                  }
                });
              } else if (mMediaFile.length() > 200 * 1024 * 1024) {
                showErrorAlert(getString(R.string.error_file_size_cannot_be_large_than), false, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mMediaFile = null;
                  }
                });
              } else {
                // Images are re-encoded and uploaded as type 3, videos are uploaded unchanged as
                // type 2, and the boolean passed to generateMediaNameWithSize differs between the
                // two.
                if (FileUtils.supportImageFile(path)) {
                  mMediaFile = saveBitmap(path, BitmapFactory.decodeFile(path));
                  if (mMediaFile != null) {
                    // Uploads only if saveBitmap produced a file.
                    mPresenter.uploadMedia(UserUtils.getTokenForRequest(), 3, mMediaFile, FileUtils.generateMediaNameWithSize(mMediaFile.getPath(), false));
                  }
                } else {
                  mPresenter.uploadMedia(UserUtils.getTokenForRequest(), 2, mMediaFile, FileUtils.generateMediaNameWithSize(mMediaFile.getPath(), true));
                }
              }
            }
          } catch (URISyntaxException e) {
            showErrorMessage(getString(R.string.error_when_pick_media_please_try_again));
          }
        }
      }
    } else {
      mIsResumeFromSelectMedia = false;
    }

  }


  /**
   * The dialog is built on the first tap, with the follow state taken from mFollowingList at that
   * moment, and reused afterwards. A tap while it is showing does nothing.
   */
  private void showUserProfileDialog() {
    if (mDialogUserInfo != null) {
      if (mDialogUserInfo.isShowing())
        return;
      mDialogUserInfo.show();
    } else {
      mDialogUserInfo = new DialogUserChatInfo(this, mReceiverUserModel, checkUserFollow(mReceiverUserModel.getId()),
              new DialogUserChatInfo.OnItemClickListener() {
                @Override
                public void onFollow(UserModel user) {
                  // The reply arrives in followUserSuccess or unFollowUserSuccess, which refresh
                  // the list and the open dialog.
                  mPresenter.followUser(UserUtils.getTokenForRequest(), user);
                }

                @Override
                public void onUnfollow(UserModel user) {
                  mPresenter.unFollowUser(UserUtils.getTokenForRequest(), user);
                }

                @Override
                public void report(UserModel user) {
                  showReportUserDialog(user);
                }

                @Override
                public void ban(UserModel user) {
                  // Banning first asks for confirmation; only the positive button calls the
                  // presenter.
                  showAlert(getString(R.string.label_do_you_want_to_ban_this_user), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                      mPresenter.banUser(UserUtils.getTokenForRequest(), user.getId());
                    }
                  }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  });
                }

                @Override
                public void onGoToWall(UserModel user) {
                  // Opens the user's social wall with the dialog's user model.
                  Intent intent = new Intent(PrivateChatRoomActivity.this, SocialActivity.class);
                  intent.putExtra("EXTRA_USER_MODEL", user);
                  startActivity(intent);
                }
              });
      mDialogUserInfo.show();
    }
  }

  /**
   * Reused like the profile dialog. On reuse the target id is set again, because the dialog may
   * have been built for another user.
   */
  private void showReportUserDialog(UserModel user) {
    if (mReportUserDialog != null) {
      if (mReportUserDialog.isShowing())
        return;
      mReportUserDialog.setUserId(user.getId());
      mReportUserDialog.show();
    } else {
      mReportUserDialog = new ReportUserDialog(this, user.getId(), new ReportUserDialog.OnItemClickListener() {
        @Override
        public void onClick(String content, int userId) {
          // Skipped when the presenter is already gone after onDestroy.
          if (mPresenter != null) {
            mPresenter.reportUser(UserUtils.getTokenForRequest(), userId, content);
          }
        }
      });
      mReportUserDialog.show();
    }
  }

  @Override
  public void reportUserSuccess() {
    showPopup(getString(R.string.label_report_success), false, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  @Override
  public void banUserSuccess() {
    showPopup(getString(R.string.label_ban_success), false, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Switches to another chat while this screen stays open. Only the int or string user_id extra is
   * read and the old model is kept, so initUserReceiverData sees the ids differ and fetches the
   * new profile.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        mFirstTime = true;
        // The profile dialog was built for the previous user, so a new one is made on the next tap.
        mDialogUserInfo = null;
        mIsMissCall = bundle.getBoolean("EXTRA_MISS_CALL", false);
        mReceiverUserId = bundle.getInt("user_id", -1);
        if (mReceiverUserId == -1) {
          try {
            mReceiverUserId = Integer.parseInt(bundle.getString("user_id"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (mReceiverUserId == -1) {
          onBackPressed();
        }
        // Marked as current before initData, so receivePrivateChat routes messages to the new
        // chat.
        MyApp.getInstance().setCurrentPrivateChatUserId(mReceiverUserId);
        initData();
        setEvents();
      } else {
        // An intent without extras leaves the screen.
        onBackPressed();
      }
    }
  }

  /**
   * Creates a new mListMessage and gives it both to the adapter and to
   * rvPrivateChat.setMediaObjects. The adapter is told which id belongs to the signed-in user.
   */
  private void initRecyclerView() {
    mListMessage = new ArrayList<>();
    mPrivateChatAdapter = new PrivateChatAdapter(UserUtils.getUserObject().getId(), this, mListMessage, initGlide(), new PrivateChatAdapter.OnItemClickListener() {
      @Override
      public void onClickPlayVideo(PrivateMessageModel model, int position) {
        // Tapping a video row starts it in the list's player at that position.
        rvPrivateChat.playVideo(position);
      }

      @Override
      public void onClick(PrivateMessageModel model, int position) {

      }
    });
    mLinearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
    // With stackFromEnd, rows fill from the bottom, so a short chat sits next to the input.
    mLinearLayoutManager.setStackFromEnd(true);
    mLinearLayoutManager.setSmoothScrollbarEnabled(true);
    rvPrivateChat.setMediaObjects(mListMessage);
    rvPrivateChat.setNestedScrollingEnabled(false);
    rvPrivateChat.setHasFixedSize(true);
    rvPrivateChat.setLayoutManager(mLinearLayoutManager);
    rvPrivateChat.setAdapter(mPrivateChatAdapter);
    initScrollListener();
  }

  /**
   * The signature uses the time of the call, which makes this RequestManager's cache keys differ
   * from those of earlier instances. Images cached before this screen was set up are not reused,
   * while ALL still caches them during its life.
   */
  private RequestManager initGlide() {
    RequestOptions option = new RequestOptions();
    option = option.signature(new ObjectKey(System.currentTimeMillis()))
        .diskCacheStrategy(DiskCacheStrategy.ALL);

    return Glide.with(this)
        .setDefaultRequestOptions(option);
  }

  /**
   * True until the first history page has been added; showHistoryChat then scrolls to the bottom
   * instead of inserting row by row.
   */
  private boolean mLoadFirstPageMessage = true;
  /**
   * Lets showHistoryChat redraw row 1 only once per page added at the top.
   */
  private boolean mNotifyItemChange = true;
  /**
   * Set once a page of fewer than 20 items arrives; reloadMessage and initChatData reset it.
   */
  private boolean mLoadMessageDone = false;

  /**
   * Called for the user's own messages. It can clear the text, keeps the input disabled while
   * record mode is open, hides the new-message button, and swaps the spinner for the send button.
   */
  private void showHideSendMessageProgress(boolean isHide) {
    if (isHide) {
      edtMessageInput.setText("");
    }
    edtMessageInput.requestFocus();
    if (recordContainer.getVisibility() == View.VISIBLE) {
      edtMessageInput.setEnabled(false);
    } else {
      edtMessageInput.setEnabled(true);
    }
    showHideNewMessageButton(false);
    progressBarSendMessage.setVisibility(View.GONE);
    ibSendMessage.setVisibility(View.VISIBLE);
  }

  /**
   * On each scroll-to-top event, the new-message button is hidden if the last row is fully
   * visible. The next older page is requested when none is loading, more remain, and the first
   * visible row is within 10 of the top; for example, first visible row 7 with mPage 2 loads page
   * 3.
   */
  private void initScrollListener() {
    rvPrivateChat.setOnScrollLoadMoreMessageListener(new ExoPlayerChatRecyclerView.OnScrollLoadMoreMessageListener() {
      @Override
      public void onScrollToTop() {
        if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == mListMessage.size() - 1) {
          showHideNewMessageButton(false);
        }
        if (!mIsLoading && !mLoadMessageDone && mLinearLayoutManager != null
            && mLinearLayoutManager.findFirstVisibleItemPosition() < 10) {
          mPage += 1;
          loadHistoryChat(mPage);
        }
      }
    });
  }

  private void loadHistoryChat(int page) {
    mIsLoading = true;
    // a null item at the top shows the loading indicator
    if (mListMessage.size() == 0) {
      mListMessage.add(0, null);
      mPrivateChatAdapter.notifyItemInserted(0);
    } else if (mListMessage.get(0) != null) {
      mListMessage.add(0, null);
      mPrivateChatAdapter.notifyItemInserted(0);
    }
    // The page number is sent as a string.
    mPresenter.getHistoryChat(UserUtils.getTokenForRequest(), this.mReceiverUserId, String.valueOf(page));
  }

  /**
   * Empties the list and starts again at page 1 with first-page handling, so the reply fills the
   * list and scrolls to the bottom.
   */
  private void reloadMessage() {
    mListMessage.clear();
    mPrivateChatAdapter.notifyDataSetChanged();
    mPage = 1;
    mLoadMessageDone = false;
    mLoadFirstPageMessage = true;
    loadHistoryChat(mPage);
  }

  /**
   * Showing slides the button in from the right over its width in 500 ms. Hiding sets INVISIBLE at
   * once, slides it out, and sets GONE when the animation ends. A call that would not change the
   * state does nothing.
   */
  private void showHideNewMessageButton(boolean isShow) {
    if (isShow) {
      if (btnScrollToNewMessage.getVisibility() != View.VISIBLE) {
        btnScrollToNewMessage.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                btnScrollToNewMessage.getWidth(),
                0,
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        btnScrollToNewMessage.startAnimation(animate);
      }
    } else {
      if (btnScrollToNewMessage.getVisibility() == View.VISIBLE) {
        btnScrollToNewMessage.setVisibility(View.INVISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,
                btnScrollToNewMessage.getWidth(),
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            btnScrollToNewMessage.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        btnScrollToNewMessage.startAnimation(animate);
      }
    }
  }

  // Handle a private chat message received from the socket
  @Override
  public void receivePrivateChat(UserModelSocket userSender, String content, ExtraDataChatModel extra) {
    // Messages are ignored until the receiver model is known.
    if (mReceiverUserModel == null) return;
    // Messages from other users, and any message while no chat is in front, go to BaseActivity's
    // handling. Messages from this receiver are also added to the list below.
    if (userSender.getId() != mReceiverUserModel.getId() || MyApp.getInstance().getCurrentPrivateChatUserId() < 0)
      super.receivePrivateChat(userSender, content, extra);
    if (userSender.getId() == mReceiverUserModel.getId()) {
      PrivateMessageModel model = new PrivateMessageModel();
      // In this branch the sender's id equals the receiver's. If it is also the signed-in user's
      // id, the ids are filled the other way round.
      if (userSender.getId() == UserUtils.getUserObject().getId()) {
        model.setReceiver(userSender.getId());
        model.setSender(mReceiverUserModel.getId());
      } else {
        model.setSender(userSender.getId());
        model.setReceiver(mReceiverUserModel.getId());
      }
      model.setContent(content);
      model.setName(userSender.getName());
      model.setAvatar(userSender.getAvatar());
      model.setEmail(userSender.getEmail());
      // The device time is stamped locally because the event has no timestamp parameter.
      model.setCreated_at(DateUtils.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
      model.setExtras(extra);
      // showMessage posts to the UI thread and decides whether to scroll or show the new-message
      // button.
      showMessage(model);
    }
  }

  /**
   * Emits a "private" socket event with the receiver as JSON, the kind "chat" and the text. It
   * then adds a local row built from the signed-in user so the message shows at once.
   */
  private void sendChatMessage(String content, UserModel receiver) {
    try {
      SocketManager
              .getInstance()
              .getSocket()
              .emit(
                      "private",
                      new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(receiver))),
                      "chat",
                      content);
      PrivateMessageModel model = new PrivateMessageModel();
      model.setReceiver(mReceiverUserModel.getId());
      model.setSender(UserUtils.getUserObject().getId());
      model.setContent(content);
      model.setName(UserUtils.getUserObject().getName());
      model.setAvatar(UserUtils.getUserObject().getAvatar().getUrl());
      model.setEmail(UserUtils.getUserObject().getEmail());
      model.setCreated_at(DateUtils.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
      showMessage(model);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Send media
   * {type: 1(voice); 2(video); 3(image)}
   */
  private void sendMediaMessage(String content, ExtraDataChatModel extraDataChatModel, UserModel receiver) {
    try {
      SocketManager
              .getInstance()
              .getSocket()
              .emit(
                      "private",
                      new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(receiver))),
                      "chat",
                      content, new JSONObject(MyApp.getGSon().toJson(extraDataChatModel)));
      PrivateMessageModel model = new PrivateMessageModel();
      model.setReceiver(mReceiverUserModel.getId());
      model.setSender(UserUtils.getUserObject().getId());
      model.setContent(content);
      model.setName(UserUtils.getUserObject().getName());
      model.setAvatar(UserUtils.getUserObject().getAvatar().getUrl());
      model.setEmail(UserUtils.getUserObject().getEmail());
      model.setCreated_at(DateUtils.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
      model.setExtras(extraDataChatModel);
      showMessage(model);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Send media and reload message
   * {type: 1(voice); 2(video); 3(image)}
   */
  private void sendMediaMessageAndReload(String content, ExtraDataChatModel extraDataChatModel, UserModel receiver) {
    try {
      SocketManager
              .getInstance()
              .getSocket()
              .emit(
                      "private",
                      new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(receiver))),
                      "chat",
                      content, new JSONObject(MyApp.getGSon().toJson(extraDataChatModel)));
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          reloadMessage();
        }
      }, 1000);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Cleared here too, so the next onResume reloads normally.
    mIsResumeFromSelectMedia = false;
  }

  @Override
  public void showMessage(PrivateMessageModel model) {
    // Posted to the UI thread so it can be called from socket callbacks as well as from UI code.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The user's own messages clear the input and jump to the bottom. For another user's
        // message, the new-message button shows unless the last row is visible: with 40 rows and
        // last visible index 39 the button stays hidden and the list scrolls.
        if (model.getSender() == UserUtils.getUserObject().getId()) {
          showHideSendMessageProgress(true);
          mLinearLayoutManager.scrollToPositionWithOffset(mListMessage.size()-1, 0);
        } else {
          if (mLinearLayoutManager.findLastVisibleItemPosition() == mListMessage.size() - 1) {
            showHideNewMessageButton(false);
          } else {
            showHideNewMessageButton(true);
          }
        }
        mListMessage.add(model);
        mIsHasNewMessage = true;
        mNewMessageContent = model.getContent();
        // The new row is added at the end, and the row before it is redrawn because it now has a
        // row after it.
        mPrivateChatAdapter.notifyItemInserted(mListMessage.size() - 1);
        if (mListMessage.size() > 1) {
          mPrivateChatAdapter.notifyItemChanged(mListMessage.size() - 2);
        }
        // While the button is showing, the list stays where the user is reading.
        if (btnScrollToNewMessage.getVisibility() == View.VISIBLE) {
          return;
        }
        mLinearLayoutManager.scrollToPositionWithOffset(mListMessage.size()-1, 0);
      }
    });
  }


  @Override
  public void onBackPressed() {
    // Stops audio playback, the list player and any recording, and discards an unsent clip before
    // leaving.
    PlayAudioManager.killMediaPlayer();
    resetRecordTime();
    rvPrivateChat.releasePlayer();
    if (ibToggleRecord.getAudioRecord() != null && audioRecorder != null) {
      actionStopRecord();
    }
    ibRemoveRecord.performClick();

    // The parent comes from the manifest's parent activity declaration; null means none is
    // declared.
    Intent upIntent = NavUtils.getParentActivityIntent(this);
    // When the parent must be recreated, or this is the task root, the parent stack is rebuilt
    // rather than just finishing; without a parent the screen just finishes.
    if (upIntent != null && (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot())) {
      // This activity is the only one in its task, so rebuild the parent stack
      TaskStackBuilder.create(this)
          .addNextIntentWithParentStack(upIntent)
          .startActivities();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void errorNotification(String content) {

  }

  @Override
  public void updateUserProfile(UserModelSocket user) {

  }

  @Override
  public void receiveBroadcastChat(UserModelSocket user, String data) {
  }

  @Override
  public void onInternetConnectionStateChange(int state) {
  }

  @Override
  public void onSocketEventFailed() {
  }

  @Override
  public void onSocketConnectionStateChange(int state) {
    super.onSocketConnectionStateChange(state);

  }

  @Override
  public void getUserFollowSuccess(FollowerUser response) {
    // Replaces the list; a null response or a null following field leaves it empty.
    mFollowingList.clear();
    if (response != null && response.getFollowing() != null)
      mFollowingList.addAll(response.getFollowing());
  }

  /**
   * Linear scan of mFollowingList for the id; it is false when the list has not loaded yet.
   */
  private boolean checkUserFollow(int userId) {
    if (mFollowingList != null) {
      for (UserModel user : mFollowingList) {
        if (user.getId() == userId)
          return true;
      }
    }
    return false;
  }

  /**
   * Asks for the signed-in user's follow data; the reply arrives in getUserFollowSuccess.
   */
  public void getListFollower() {
    mPresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
  }

  @Override
  public void followUserSuccess(UserModel user) {
    // Refreshes the follow list, updates the dialog if it is open, and shows a toast with the
    // user's name.
    getListFollower();
    if (mDialogUserInfo != null && mDialogUserInfo.isShowing()) {
      mDialogUserInfo.followSuccess();
    }
    showErrorMessage(getString(R.string.label_you_have_followed, user.getName()));
  }

  @Override
  public void unFollowUserSuccess(UserModel user) {
    // Same steps as followUserSuccess, for an unfollow.
    getListFollower();
    if (mDialogUserInfo != null && mDialogUserInfo.isShowing()) {
      mDialogUserInfo.unfollowSuccess();
    }
    showErrorMessage(getString(R.string.label_you_have_unfollowed, user.getName()));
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
  public void showErrorMessage(String message) {
    // All errors from the presenter and this screen are shown as a toast.
    showErrorMessageToast(this, message, false);
  }

  @Override
  public void showErrorMessageWithCode(String message, int code) {
    // An error with a code also deletes any picked media file, so a failed upload leaves no copy
    // behind. The message is then passed to the three-argument overload.
    if (mMediaFile != null && mMediaFile.exists()) {
      mMediaFile.delete();
      mMediaFile = null;
    }
    showErrorMessageWithCode(message, code, true);
  }
}
