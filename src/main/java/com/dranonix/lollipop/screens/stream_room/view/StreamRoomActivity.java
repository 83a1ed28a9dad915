/*
 * Runs one live room screen. It shows either a grid of up to four real-time video streams or, when
 * the room has a media link, a recorded video in ExoPlayer, together with chat, hearts, gifts, VIP
 * join banners and the viewer list. onCreate binds the views and asks the presenter for the room.
 * showRoom then joins the socket room and sets the client role, and the profile callback
 * showUserProfile picks either the video player or showStream, which joins the RTC channel. RTC
 * callbacks add and remove surfaces in mUidsList, the one map that drives the grid, the
 * owner-present check and the four-streamer cap. Socket callbacks come in on other threads and hop
 * to the UI thread before touching views or the queues.
 */
package com.dranonix.lollipop.screens.stream_room.view;

import android.Manifest;
import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ralrinor.com.heartfloat.HeartFloatLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.agrawalsuneet.dotsloader.loaders.AllianceLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.bottomsheet.BottomSheetHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.agora.stats.LocalStatsData;
import com.dranonix.lollipop.agora.stats.RemoteStatsData;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.RtcBaseActivity;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.common.socket.SocketEventUseCase;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.custom_view.EditTextBackEvent;
import com.dranonix.lollipop.custom_view.EditTextImeBackListener;
import com.dranonix.lollipop.custom_view.ExoPlayerViewManager;
import com.dranonix.lollipop.custom_view.ReportUserDialog;
import com.dranonix.lollipop.custom_view.agora.FaceBeautificationPopupWindow;
import com.dranonix.lollipop.custom_view.agora.GridVideoViewContainer;
import com.dranonix.lollipop.custom_view.agora.RecyclerItemClickListener;
import com.dranonix.lollipop.model.gift.GiftUserAnimationModel;
import com.dranonix.lollipop.model.socket.stream_room.RoomMessageModel;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.screens.stream_room.StreamRoomContract;
import com.dranonix.lollipop.screens.stream_room.StreamRoomPresenter;
import com.dranonix.lollipop.screens.stream_room.chat.ListRoomChatAdapter;
import com.dranonix.lollipop.screens.stream_room.gift.view.GiftFragment;
import com.dranonix.lollipop.screens.stream_room.gift.view.GiftViewPagerAdapter;
import com.dranonix.lollipop.screens.stream_room.list_user.ListUserAdapter;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;
import com.wunderlist.slidinglayer.SlidingLayer;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import thuannv.heartslayout.HeartDrawable;
import thuannv.heartslayout.HeartsLayout;

/**
 * Acts both as the presenter's view and as the listener for the gift fragment. Presenter results
 * such as showRoom, showUserProfile, stopStream and the follow callbacks arrive through the first
 * interface. sendGift arrives through the second. The RTC callbacks are overrides inherited from
 * RtcBaseActivity.
 */
public class StreamRoomActivity extends RtcBaseActivity implements StreamRoomContract.View, GiftFragment.OnFragmentGiftInteractionListener {

    private static final String TAG = "StreamRoomActivity";

    /**
     * Values for mLayoutType. switchToDefaultVideoView always resets it to DEFAULT.
     * doHideTargetView redraws the grid in SMALL only when the target uid is the grid's first
     * item.
     */
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;

    public static final int VIEW_TYPE_DEFAULT = 0;

    /**
     * Maps each RTC uid to its renderer surface, the local surface included under
     * config().getUid(). Its size counts the streamers, checked against MAX_STREAMER_IN_ROOM
     * before any request or accept. It also decides whether the top margin view shows: more than
     * one entry shows it. A viewer in the audience role never has an entry.
     */
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();

    public int mViewType = VIEW_TYPE_DEFAULT;

    /**
     * Toggle states, each flipped by its click handler just before the matching engine call. The
     * log lines in those handlers and in notifyHeadsetPlugged read them.
     */
    private volatile boolean mVideoMuted = false;
    private volatile boolean mAudioMuted = false;
    private volatile boolean mMixingAudio = false;
    /**
     * Stays -1 until notifyHeadsetPlugged stores the routing value the engine reports.
     */
    private volatile int mAudioRouting = -1;
    private volatile boolean mFullScreen = false;
    private boolean mIsLandscape = false;
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;

    /**
     * Streamer cap. It limits the priority loop in switchToDefaultVideoView, blocks the join
     * button for viewers, and makes the host's accept turn into a reject once mUidsList holds this
     * many surfaces.
     */
    private static final int MAX_STREAMER_IN_ROOM = 4;

    private static final Logger log = LoggerFactory.getLogger(StreamRoomActivity.class);

    private VideoEncoderConfiguration.VideoDimensions mVideoDimension;

    private FaceBeautificationPopupWindow mFaceBeautificationPopupWindow;

    @BindView(R.id.root_view)
    LinearLayout rootView;

    @BindView(R.id.tv_user_detail_intro)
    TextView tvUserIntro;

    @BindView(R.id.iv_arrow)
    ImageView ivArrow;

    @BindView(R.id.tv_gift_count)
    TextView tvGiftCount;

    @BindView(R.id.iv_gift_image)
    ImageView ivGiftImage;

    @BindView(R.id.civ_avatar_sender_gift)
    CircleImageView civAvatarSenderGift;

    @BindView(R.id.vp_gift)
    ViewPager viewPagerGift;

    @BindView(R.id.tabLayout_gift)
    TabLayout tabLayoutGift;

    @BindView(R.id.hl_heart)
    HeartsLayout heartsLayout;

    @BindView(R.id.iv_current_gift)
    ImageView ivCurrentGift;

    @BindView(R.id.floatGift)
    HeartFloatLayout floatLayoutGift;

    @BindView(R.id.btn_message)
    Button btnPrivateMessage;

    @BindView(R.id.btn_wall)
    Button btnWall;

    @BindView(R.id.btn_send)
    Button btnSendMessage;

    @BindView(R.id.edt_message)
    EditTextBackEvent edtMessage;

    @BindView(R.id.rv_list_user)
    RecyclerView rvListUser;

    @BindView(R.id.rv_chat_message)
    RecyclerView rvChat;

    @BindView(R.id.vip_join_content)
    LinearLayout llContentVipJoin;

    @BindView(R.id.civ_vip_avatar)
    CircleImageView civAvatarVip;

    @BindView(R.id.tv_vip_name)
    TextView tvVipName;

    @BindView(R.id.slidingLayer1)
    SlidingLayer slidingLayer;

    @BindView(R.id.slide_up_panel)
    View slideUpView;

    @BindView(R.id.iv_heart)
    ImageView ivHeart;

    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.iv_gift)
    ImageView ivGift;

    @BindView(R.id.iv_join_stream)
    ImageView ivJoinStream;

    @BindView(R.id.iv_stop_stream)
    ImageView ivStopStream;

    @BindView(R.id.ll_contain_chat_input)
    LinearLayout llContentChatInput;

    @BindView(R.id.content_gift)
    RelativeLayout rlContentGift;

    @BindView(R.id.rl_contain_function_button)
    RelativeLayout rlContentFunctionButton;

    @BindView(R.id.ll_content_chat_input_and_button)
    LinearLayout llContentChatInputAndButton;

    @BindView(R.id.send_gift_content)
    LinearLayout llContentSendGift;

    @BindView(R.id.btn_follow)
    Button btnFollow;

    @BindView(R.id.btn_followed)
    Button btnFollowed;

    @BindView(R.id.iv_follow)
    ImageView ivFollow;

    @BindView(R.id.iv_vip_crown)
    ImageView ivVipCrown;

    @BindView(R.id.iv_car)
    ImageView ivCarVip;
    @BindView(R.id.iv_god_mode)
    ImageView ivVipGod;

    @BindView(R.id.btn_ban_user)
    Button btnBanUser;

    @BindView(R.id.iv_follow_done)
    ImageView ivFollowDone;

    @BindView(R.id.btn_close_slide_panel)
    ImageButton iBtnCloseSlidePanel;

    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.progressBar)
    AllianceLoader progressBarSendMessage;

    @BindView(R.id.video_player_container)
    ConstraintLayout videoPlayerContainer;

    @BindView(R.id.frame_host_container)
    FrameLayout frameLayoutHostContainer;

    @BindView(R.id.video_view)
    PlayerView exoPlayerView;

    @BindView(R.id.iv_full_screen_slide)
    ImageView ivFullScreenSlide;
    @BindView(R.id.iv_full_screen)
    ImageView ivFullScreen;
    @BindView(R.id.tv_info)
    TextView tvNumberUserInRoom;

    @BindView(R.id.tv_stream_end)
    TextView tvStreamEnd;

    @BindView(R.id.tv_user_detail_name)
    TextView tvUserDetailName;

    @BindView(R.id.iv_user_detail_avatar)
    ImageView ivUserDetailAvatar;

    @BindView(R.id.tv_user_detail_id)
    TextView tvUserDetailId;

    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer gridVideoViewContainer;

    @BindView(R.id.iv_switch_camera)
    ImageView ivSwitchCamera;

    @BindView(R.id.iv_back)
    ImageView btnBack;

    @BindView(R.id.frame_media_container)
    FrameLayout frameMediaContainer;

    @BindView(R.id.tv_kick_user)
    TextView tvKickUser;
    @BindView(R.id.tv_report)
    TextView tvReport;

    @BindView(R.id.view_margin_top_grid_video_container)
    View viewMarginTopGridVideoContainer;

    @BindView(R.id.tv_coin)
    TextView tvIdolCoin;

    @BindView(R.id.tv_idol_name)
    TextView tvIdolName;

    @BindView(R.id.iv_play_button)
    ImageView ivPlayButton;

    @BindView(R.id.iv_thumbnail)
    ImageView ivThumbnail;

    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;

    @BindView(R.id.tv_block)
    TextView tvBlock;

    @BindView(R.id.tv_waiting_for_host)
    TextView tvWaitForHostStream;

    /**
     * Timings in milliseconds. The gift panel slides in 500. A new gift banner stays 2000 before
     * sliding out. A repeat of the banner on screen restarts the wait at 3 × 500 = 1500. A VIP
     * banner stays 3500.
     */
    private static final int SHOW_HIDE_GIFT_LIST_TIME_MILISECONDS = 500;
    private static final int SEND_GIFT_DELAY_MILISECONDS = 2000;
    private static final int SEND_GIFT_ANIMATION_TIME_MILISECONDS = 500;
    private static final int VIP_JOIN_DELAY_MILISECONDS = 3500;
    private Handler handlerChat;

    private List<GiftModel> mGiftModelList = new ArrayList<>();
    private Drawable mCurrentGiftDrawable = null;
    private GiftViewPagerAdapter giftViewPagerAdapter;
    /**
     * True while slideUp or slideDown runs. Back press, the outside-touch check and the kick
     * handler test it so they don't start a second slide over one still in progress.
     */
    private boolean isAnimationGiftListSlide = false;

    /**
     * Busy flags for the two banners. While one is true, a new gift or VIP only waits in its
     * queue; the slide-out end handler clears the flag and starts the next queued entry.
     */
    private boolean isAnimationSendGift = false;
    private boolean isAnimationVipJoinSlide = false;
    private boolean isAnimationVipJoin = false;

    /**
     * Gift banner queue keyed by GiftUserAnimationModel id. A LinkedHashMap keeps insertion order,
     * so the first entry is the banner on screen and later entries wait in arrival order. Repeats
     * of a queued key bump its count rather than adding a new entry.
     */
    private LinkedHashMap<String, GiftUserAnimationModel> giftUserAnimationModelHashMap = new LinkedHashMap<>();
    /**
     * VIP banner queue keyed by user id, in join order. A user already queued is not added again
     * until their banner slides out and removes them.
     */
    private LinkedHashMap<Integer, UserModelSocket> vipJoinAnimationHashMap = new LinkedHashMap<>();

    /**
     * Each banner keeps its pending slide-out runnable. This lets a repeated gift cancel the
     * scheduled exit and post a new one. Both handlers are replaced with main-looper handlers each
     * time a banner is scheduled.
     */
    private Handler handlerSendGiftSlideOut = new Handler();
    private Handler handlerVipJoinSlideOut = new Handler();
    private Runnable runnableSendGiftSlideOut;
    private Runnable runnableVipJoinSlideOut;

    private UserModel mUserModel;
    private LinearLayoutManager mLinearLayoutManagerChat;
    private LinearLayoutManager mLinearLayoutManagerUser;
    private ListUserAdapter mListUserAdapter;
    private List<UserModelSocket> mListUser;
    private ArrayList<RoomMessageModel> mListMessage;
    private ListRoomChatAdapter mListMessageAdapter;
    private StreamRoomPresenter mStreamRoomPresenter;
    /**
     * Plays the VIP join sound. initData and showVipJoinAnimation create it again from the raw
     * resource, and the other teardown paths stop and release it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    private UserModel mIdolModel;
    private UserModel mClickedUser;
    private SlideUp slideUp;
    int radius = 0;

    private Random mRandom = new Random();
    private Handler mUIHandler;
    private List<Drawable> mDrawables = new ArrayList<>();

    /**
     * Playback position state. TIME_UNSET is ExoPlayer's "no value" marker. mIsDurationWasSet
     * makes the first STATE_READY seek happen once per player setup.
     */
    private long mCurrentPlayTimeDuration = C.TIME_UNSET;
    private boolean mIsDurationWasSet = false;
    private long mCurrentPlayTime = C.TIME_UNSET;
    private boolean mIsPlayError = false;
    private ImageView volumeControl;
    private ExoPlayerViewManager.VolumeState mVolumeState;
    private Player.EventListener mExoPlayerEventListener;

    /**
     * Gate for the send button. showHideSendMessageProgress(false) clears it when a message goes
     * out, and the sender's own echo in showChatMessage sets it again, so only one message is in
     * flight at a time.
     */
    private boolean isMessageSent = true;
    private BottomSheet sheet;
    private RoomModel mRoomModel;
    private int mRoomId = 0;
    /**
     * Current RTC client role, per the comment on isBroadcaster. It starts as audience and only
     * doConfigEngine changes it.
     */
    private int mCRole = Constants.CLIENT_ROLE_AUDIENCE;
    private static final int MAX_LENGTH_MESSAGE = 200;

    private static final int SHOW_HIDE_SEND_MESSAGE_PROGRESS_DELAY_TIME_MILISECONDS = 1000;
    /**
     * Drag state shared by the root and grid touch listeners. xPrec is the x of the press, and
     * distance is how far the finger has moved left from it.
     */
    private int distance = 0;
    private int xPrec = 0;
    private static final int MAX_DISTANCE_TO_OPEN_SLIDE_LAYOUT = 300;
    private ReportUserDialog mReportUserDialog;
    private List<UserModel> mFollowingList = new ArrayList<>();
    /**
     * The host keeps join requests in arrival order and shows them one popup at a time while
     * mShowingJoinStreamRequestPopup is true. mSentJoinStreamRequest stops a viewer from sending a
     * second request before an answer comes.
     */
    private List<UserModelSocket> mListJoinStreamRequest = new ArrayList<>();
    private boolean mSentJoinStreamRequest = false;
    private boolean mShowingJoinStreamRequestPopup = false;

    /**
     * Built once when the class loads. ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain
     * matches the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * The order matters. ButterKnife must bind before anything touches a view. initUIAndEvent
     * calls the presenter that initData creates. setEvents attaches listeners to views that
     * initData has already set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stream_room);
        ButterKnife.bind(this);

        connectSocket();
        initData();
        if (mUserModel == null)
            return;
        initUIAndEvent(getIntent());
        setEvents();
    }

    /**
     * Also runs again from onNewIntent, so it resets the join-request state and builds new
     * adapters and lists rather than reusing the previous room's. The slide panel and gift pager
     * are built here before any presenter callback can fill them.
     */
    @Override
    public void initData() {
        mListJoinStreamRequest = new ArrayList<>();
        mShowingJoinStreamRequestPopup = false;
        mSentJoinStreamRequest = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(StreamRoomActivity.this, R.raw.vip_join_room);
        // Posted so it runs after slidingLayer has been laid out, when opening without animation
        // has real sizes to work with. The full-screen shortcut shows only for rooms with a media
        // link, and before the room loads isStreamVideo is false.
        slidingLayer.post(new Runnable() {
            @Override
            public void run() {
                slidingLayer.openLayer(false);
                if(isStreamVideo()){
                    ivFullScreenSlide.setVisibility(View.VISIBLE);
                }else{
                    ivFullScreenSlide.setVisibility(View.GONE);
                }
            }
        });


        AppCommonUtils.hideKeyBoard(this, edtMessage);
        mUserModel = UserUtils.getUserObject();
        // With no stored user, finishActivity is asked to leave and the rest of the setup is
        // skipped.
        if (mUserModel == null) {
            showErrorMessageToast(StreamRoomActivity.this, "User not found", true);
            setResult(Activity.RESULT_OK);
            finishActivity();
            return;
        }
        mStreamRoomPresenter = new StreamRoomPresenter();
        mStreamRoomPresenter.attachView(this);

        initChatRecyclerView();
        initUserRecyclerView();
        initGiftViewPager();
        initHeartDrawables();
        initSlidePanel();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Drops the "room connected" socket subscription whenever the screen is stopped. onRestart
     * reconnects the room when the socket has dropped.
     */
    @Override
    protected void onStop() {
        SocketEventUseCase.removeSocketEvent("room connected");
        super.onStop();
    }

    /**
     * Reuses this instance for a new room. An intent with extras repeats the whole setup. One
     * without extras leaves the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if(intent.getExtras()!=null){
                initData();
                if (mUserModel == null)
                    return;
                initUIAndEvent(intent);
                setEvents();
            }else{
                finishActivity();
            }
        }
    }

    /**
     * Detaches this activity from RTC events and releases the engine before leaving. If there is a
     * parent that doesn't need a new task and this isn't the task root, a plain finish returns to
     * the caller. Otherwise, as when the room was opened as the task root, the parent stack is
     * rebuilt and started.
     */
    private void finishActivity() {
        removeRtcEventHandler(this);
        application().releaseAgora();
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        // shouldUpRecreateTask is true when the parent would be in another task. isTaskRoot is
        // true when nothing sits below this screen, so finishing alone would leave no screen to
        // return to.
        if (upIntent != null && !NavUtils.shouldUpRecreateTask(this, upIntent) && !isTaskRoot()) {
            finish();
        } else {
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        }
    }

    /**
     * Sends the room id, title and a kicked flag back. They go as the activity result when
     * returning to the caller, or as extras on the rebuilt parent intent. The normal path goes
     * through finishActivity, which also releases the engine.
     */
    private void finishActivityAfterBeingKicked(RoomModel roomModel) {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null && !NavUtils.shouldUpRecreateTask(this, upIntent) && !isTaskRoot()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXTRA_ROOM_ID", roomModel.getId());
            returnIntent.putExtra("EXTRA_ROOM_NAME", roomModel.getTitle());
            returnIntent.putExtra("EXTRA_IS_KICKED",true);
            setResult(Activity.RESULT_OK, returnIntent);
            finishActivity();
        } else {
            upIntent.putExtra("EXTRA_ROOM_ID", roomModel.getId());
            upIntent.putExtra("EXTRA_ROOM_NAME", roomModel.getTitle());
            upIntent.putExtra("EXTRA_IS_KICKED",true);
            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
        }
    }

    /**
     * A room with a non-empty media link is treated as recorded video for ExoPlayer. Any other
     * room, including one not loaded yet, counts as an RTC stream.
     */
    private boolean isStreamVideo() {
        return mRoomModel!=null && !TextUtils.isEmpty(mRoomModel.getMediaLink());
    }

    /**
     * True only when both the signed-in user and the room are known and the user owns the room.
     * Before showRoom stores the room it is false, so early callbacks treat the user as a viewer.
     */
    private boolean isHostBroadcaster() {
        return mUserModel != null && mRoomModel != null && mUserModel.getId() == mRoomModel.getUser().getId();
    }

    /**
     * Gets the room either from a serialized RoomModel or from a string id. Both paths ask the
     * presenter for fresh room info, which comes back through showRoom. The grid listener is set
     * first, so it is in place even when the intent is bad.
     */
    protected void initUIAndEvent(Intent intent) {

        initGridVideoContainer();

        if (intent == null) {
            showErrorMessage(getString(R.string.error_incorrect_info));
            setResult(Activity.RESULT_OK);
            finishActivity();
            return;
        } else {
            // A passed RoomModel wins. ACTION_KEY_ROOM_ID is read only when it is absent.
            mRoomModel = (RoomModel) intent.getSerializableExtra("ACTION_KEY_ROOM_MODEL");
             if(mRoomModel==null){
                 String roomId = intent.getStringExtra("ACTION_KEY_ROOM_ID");
                 if (roomId == null) {
                     showErrorMessage(getString(R.string.error_incorrect_info));
                     setResult(Activity.RESULT_OK);
                     finishActivity();
                     return;
                 }else{
                     try {
                         // For example "42" becomes mRoomId 42 and getRoomInfo(token, 42). "abc"
                         // throws, shows the incorrect-info error and leaves.
                         mRoomId = Integer.parseInt(roomId);
                     } catch (Exception e) {
                         e.printStackTrace();
                         showErrorMessage(getString(R.string.error_incorrect_info));
                         setResult(Activity.RESULT_OK);
                         finishActivity();
                         return;
                     }
                     mStreamRoomPresenter.getRoomInfo(UserUtils.getTokenForRequest(), mRoomId);
                 }
             }else{
                 mStreamRoomPresenter.getRoomInfo(UserUtils.getTokenForRequest(), mRoomModel.getId());
             }

        }
    }

    /**
     * Installs empty tap, double-tap and long-press handlers, so item clicks in the grid do
     * nothing.
     */
    private void initGridVideoContainer() {

        gridVideoViewContainer.setItemEventHandler(new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemDoubleClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Keeps the role in three places: mCRole for isBroadcaster checks here, config() for the base
     * activity, and the engine itself. Role values follow the comment on isBroadcaster.
     */
    private void doConfigEngine(int cRole) {
        mCRole = cRole;
        config().setClientRole(cRole);
        rtcEngine().setClientRole(cRole);
    }

    /**
     * Viewers only. After joining, the UI thread waits one second and then checks that the owner's
     * surface is in mUidsList. The owner's onUserJoined arrives as a separate callback, and the
     * wait gives it time to add that surface. Without the owner, the viewer gets a "stream ended"
     * popup that leaves the room.
     */
    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        Log.d("JoinChannel", "Success");
        if (!isHostBroadcaster()) {
            StreamRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new Handler on the UI thread binds to the main looper, so the check runs
                    // there one second later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRoomOwnerInRoom()) {
                                StreamRoomActivity.this.showPopup(StreamRoomActivity.this.getString(R.string.label_this_stream_was_end),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                StreamRoomActivity.this.finishActivity();
                                            }
                                        });
                            }
                        }
                    }, 1000);

                }
            });
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Masking with 0xFFFFFFFFL logs the uid as unsigned, since the engine hands uids over as
        // Java ints.
        log.debug("onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        doRemoveRemoteUi(uid);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        log.debug("onUserJoined " + (uid & 0xFFFFFFFFL));
        doRenderRemoteUi(uid);
    }

    /**
     * Runs on the UI thread. A uid matching the owner's user id makes the grid visible. This works
     * because showStream sets each client's RTC uid to its app user id. A uid already in the map
     * is ignored, so repeat join events don't create a second surface.
     */
    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // This check comes before the duplicate check, so the grid is shown again even
                // when the owner's surface already exists.
                if (uid == mRoomModel.getUser().getId()) {
                    gridVideoViewContainer.setVisibility(View.VISIBLE);
                }

                // Repeat joins stop here, before a second surface is created or the grid is
                // rebuilt.
                if (mUidsList.containsKey(uid)) {
                    return;
                }

                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                mUidsList.put(uid, surface);

                boolean useDefaultLayout = mLayoutType == LAYOUT_TYPE_DEFAULT;

                // Remote surfaces are drawn on top and as media overlays. The local preview in
                // showLocalStream turns both off, so remote streams draw above it.
                surface.setZOrderOnTop(true);
                surface.setZOrderMediaOverlay(true);
                // RENDER_MODE_HIDDEN fills the surface and crops any overflow, keeping the aspect
                // ratio. The last argument is passed through unchanged.
                rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid, 1));

                if (useDefaultLayout) {
                    log.debug("doRenderRemoteUi LAYOUT_TYPE_DEFAULT " + (uid & 0xFFFFFFFFL));
                    switchToDefaultVideoView();
                }
            }
        });
    }

    /**
     * Rebuilds the grid from the whole uid map with the owner's id and orientation, then sets
     * engine priorities. In the grid's order, the first remote uid gets 50 and the rest get 100.
     * The local uid is skipped.
     */
    private void switchToDefaultVideoView() {
        if (mUidsList.size() > 1) {
            viewMarginTopGridVideoContainer.setVisibility(View.VISIBLE);
        } else {
            viewMarginTopGridVideoContainer.setVisibility(View.GONE);
        }
        gridVideoViewContainer.initViewContainer(this, mRoomModel.getUser().getId(), mUidsList, mIsLandscape);
        mLayoutType = LAYOUT_TYPE_DEFAULT;

        // The first remote user gets high priority (50), the others normal priority (100)
        boolean setRemoteUserPriorityFlag = false;
        // Only the first four grid items get a priority. For example, with items [owner 20, local
        // 10, guest 30], 20 gets 50, 10 is skipped as local and 30 gets 100.
        int sizeLimit = mUidsList.size();
        if (sizeLimit > MAX_STREAMER_IN_ROOM) {
            sizeLimit = MAX_STREAMER_IN_ROOM;
        }
        for (int i = 0; i < sizeLimit; i++) {
            int uid = gridVideoViewContainer.getItem(i).mUid;
            // config().getUid() is this client's own uid, set in showStream.
            if (config().getUid() != uid) {
                if (!setRemoteUserPriorityFlag) {
                    setRemoteUserPriorityFlag = true;
                    rtcEngine().setRemoteUserPriority(uid, 50);
                    log.debug("setRemoteUserPriority USER_PRIORITY_HIGH " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
                } else {
                    rtcEngine().setRemoteUserPriority(uid, 100);
                    log.debug("setRemoteUserPriority USER_PRIORITY_NORANL " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
                }
            }
        }
    }

    /**
     * Stores the routing value the engine reports and updates the speaker icon found by id. Only
     * routing 3 gets the mic icon; every other value gets the mute icon.
     */
    public void notifyHeadsetPlugged(final int routing) {
        log.info("notifyHeadsetPlugged " + routing + " " + mVideoMuted);

        mAudioRouting = routing;

        ImageView iv = findViewById(R.id.switch_speaker_id);

        // The comparison uses the stored field, which was just set from the argument.
        if (mAudioRouting == 3) {
            iv.setImageResource(R.drawable.ic_mic_button);
        } else {
            iv.setImageResource(R.drawable.ic_mute_button);
        }
    }

    /**
     * Engine callbacks arrive off the UI thread, so the update is posted. It does nothing when the
     * screen is finishing or stats are off. Slot 0 of the stats manager holds the local entry.
     */
    @Override
    public void onLocalVideoStats(final IRtcEngineEventHandler.LocalVideoStats stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (!statsManager().isEnabled()) return;

                // The stats manager may not have made this entry yet; a null skips the update.
                LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
                if (data == null) return;

                if (mVideoDimension != null) {
                    data.setWidth(mVideoDimension.width);
                    data.setHeight(mVideoDimension.height);
                }
                data.setFramerate(stats.sentFrameRate);
            }
        });
    }

    /**
     * Copies the call-wide numbers (last-mile delay, bitrates, CPU, packet loss) into the local
     * stats entry, guarded like onLocalVideoStats.
     */
    @Override
    public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (!statsManager().isEnabled()) return;

                LocalStatsData data = (LocalStatsData) statsManager().getStatsData(0);
                if (data == null) return;

                data.setLastMileDelay(stats.lastmileDelay);
                data.setVideoSendBitrate(stats.txVideoKBitRate);
                data.setVideoRecvBitrate(stats.rxVideoKBitRate);
                data.setAudioSendBitrate(stats.txAudioKBitRate);
                data.setAudioRecvBitrate(stats.rxAudioKBitRate);
                data.setCpuApp(stats.cpuAppUsage);
                data.setCpuTotal(stats.cpuTotalUsage);
                data.setSendLoss(stats.txPacketLossRate);
                data.setRecvLoss(stats.rxPacketLossRate);
            }
        });
    }

    @Override
    public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }


    /**
     * Looks up the entry by the remote uid and copies size, rendered frame rate and delay. Uids
     * with no stats entry are skipped.
     */
    @Override
    public void onRemoteVideoStats(final IRtcEngineEventHandler.RemoteVideoStats stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (!statsManager().isEnabled()) return;

                // Remote entries are keyed by uid, unlike the local one at slot 0.
                RemoteStatsData data = (RemoteStatsData) statsManager().getStatsData(stats.uid);
                if (data == null) return;

                data.setWidth(stats.width);
                data.setHeight(stats.height);
                data.setFramerate(stats.rendererOutputFrameRate);
                data.setVideoDelay(stats.delay);
            }
        });
    }

    /**
     * Runs on the UI thread. When the owner leaves, a local co-streamer first goes back to the
     * audience role, then every surface is dropped and the grid hidden. Any other uid is removed
     * alone; a uid that was never rendered returns early with no redraw.
     */
    private void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The owner's uid equals the owner's user id, as in doRenderRemoteUi.
                if (uid == mRoomModel.getUser().getId()) {
                    if (isBroadcaster(mCRole)) {
                        stopLocalStream();
                    }

                    mUidsList.clear();
                    gridVideoViewContainer.setVisibility(View.GONE);
                } else {
                    // remove returns null for a uid never added; that case ends here with nothing
                    // to redraw.
                    if (mUidsList.remove(uid) == null) {
                        return;
                    }
                }
                // With bigBgUid fixed at -1, only mLayoutType decides whether the grid is rebuilt.
                int bigBgUid = -1;
                log.debug("doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL) + " " + mLayoutType);
                if (mLayoutType == LAYOUT_TYPE_DEFAULT || uid == bigBgUid) {
                    switchToDefaultVideoView();
                }

                // Tells everyone that the owner stopped streaming. Pressing OK closes the room for
                // viewers, while the host stays on the screen.
                if (mRoomModel != null && uid == mRoomModel.getUser().getId()) {
                    StreamRoomActivity.this.showPopup(StreamRoomActivity.this.getString(R.string.label_alert),
                            StreamRoomActivity.this.getString(R.string.label_streamer_stop_stream),
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The host's own screen stays open; the host leaves through
                                    // back press or stopStream.
                                    if(!isHostBroadcaster()){
                                        StreamRoomActivity.this.setResult(Activity.RESULT_OK);
                                        StreamRoomActivity.this.finishActivity();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Same as doRemoveRemoteUi without the owner handling. It drops the given uid's surface and
     * rebuilds the grid if it was present.
     */
    private void doRemoveLocalUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (mUidsList.remove(uid) == null) {
                    return;
                }
                int bigBgUid = -1;
                log.debug("doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL) + " " + mLayoutType);
                if (mLayoutType == LAYOUT_TYPE_DEFAULT || uid == bigBgUid) {
                    switchToDefaultVideoView();
                }
            }
        });
    }

    /**
     * Makes the hardware volume keys adjust the voice-call stream while this screen has focus.
     */
    private void optional() {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Presenter callback with the room details. Viewers get the join button. If the socket is
     * connected, the room's socket channel is joined. joinRoom then sets the role and requests the
     * owner's profile and the gift list. A null room shows an error and leaves.
     */
    @Override
    public void showRoom(RoomModel roomModel) {
        if (roomModel != null) {
            this.mRoomModel = roomModel;
            if(!isHostBroadcaster()){
                ivJoinStream.setVisibility(View.VISIBLE);
                ivStopStream.setVisibility(View.GONE);
            }
            // connectSocket returns whether the socket is usable. When it isn't, this step is
            // skipped, and onRestart or later calls retry it.
            if (connectSocket()) {
                if (mRoomModel != null) {
                    connectRoomStreamSocket(mRoomModel.getId());
                }
            }
            joinRoom(mRoomModel);
        } else {
            showErrorMessage(getString(R.string.error_incorrect_info));
            setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    /**
     * Uses the app user id as the RTC uid, so uids from the engine can be compared directly with
     * user ids. A broadcaster, here only the host, schedules its local preview before joining the
     * channel, which is named by the room id string.
     */
    @Override
    public void showStream() {
        // Must run before isBroadcaster and joinChannel read config().getUid().
        config().setUid(mUserModel.getId());
        if (isBroadcaster(mCRole)) {
            showLocalStream();
        }

        joinChannel(mRoomModel.getIdString(), config().getUid());
        optional();
    }

    /**
     * Starts publishing only when the grid is visible, which happens once the owner's surface
     * exists. It switches to the broadcaster role, shows switch-camera, and sets the join/stop
     * buttons by role. After two seconds the local preview surface is created and added to the
     * grid unless it is already there.
     */
    private void showLocalStream() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A viewer accepted before the owner's stream is visible gets nothing here, and
                // mSentJoinStreamRequest has already been cleared.
                if (gridVideoViewContainer.getVisibility() == View.VISIBLE) {
                    doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER);
                    ivSwitchCamera.setVisibility(View.VISIBLE);
                    if (isHostBroadcaster()) {
                        gridVideoViewContainer.setVisibility(View.VISIBLE);
                        ivJoinStream.setVisibility(View.GONE);
                        ivStopStream.setVisibility(View.GONE);
                    } else {
                        if(isBroadcaster(mCRole)){
                            ivJoinStream.setVisibility(View.GONE);
                            ivStopStream.setVisibility(View.VISIBLE);
                        }else{
                            ivJoinStream.setVisibility(View.VISIBLE);
                            ivStopStream.setVisibility(View.GONE);
                        }
                    }
                    if (mUidsList.get(config().getUid()) != null) {
                        // The local view already exists
                    } else {
                        // The two-second wait runs after the role change; the surface is then
                        // created, bound by preview and added to the map on the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                                preview(true, surface, config().getUid());
                                // Not on top, so remote surfaces set on top in doRenderRemoteUi
                                // stay visible over the local preview.
                                surface.setZOrderOnTop(false);
                                surface.setZOrderMediaOverlay(false);
                                mUidsList.put(config().getUid(), surface);
                                if (mUidsList.size() > 1) {
                                    viewMarginTopGridVideoContainer.setVisibility(View.VISIBLE);
                                } else {
                                    viewMarginTopGridVideoContainer.setVisibility(View.GONE);
                                }
                                gridVideoViewContainer.initViewContainer(StreamRoomActivity.this, mRoomModel.getUser().getId(), mUidsList, mIsLandscape);
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * Finds the local surface under uid 0 or this client's uid; returns null when neither key is
     * present.
     */
    private SurfaceView getLocalView() {
        for (HashMap.Entry<Integer, SurfaceView> entry : mUidsList.entrySet()) {
            if (entry.getKey() == 0 || entry.getKey() == config().getUid()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * On the UI thread, a co-streamer goes back to the audience role and gets the join button
     * again. The host keeps its role and buttons. In both cases the local surface is removed one
     * second later through doRemoveLocalUi.
     */
    private void stopLocalStream() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isHostBroadcaster()) {
                    doConfigEngine(Constants.CLIENT_ROLE_AUDIENCE);
                    ivJoinStream.setVisibility(View.VISIBLE);
                    ivStopStream.setVisibility(View.GONE);
                    ivSwitchCamera.setVisibility(View.GONE);
                }
                // The local surface is removed one second after the role switch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRemoveLocalUi(config().getUid());
                    }
                }, 1000);
            }
        });
    }

    private void hideLocalView(boolean next) {
        doHideTargetView(config().getUid(), next);
    }

    /**
     * Builds a one-entry status map, 1 to hide and 0 to show, and asks the grid to redraw that
     * uid. In SMALL layout this happens only when the target is the grid's first item.
     */
    private void doHideTargetView(int targetUid, boolean hide) {
        HashMap<Integer, Integer> status = new HashMap<>();
        status.put(targetUid, hide ? 1 : 0);
        if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
            gridVideoViewContainer.notifyUiChanged(mUidsList, targetUid, status, null);
        } else if (mLayoutType == LAYOUT_TYPE_SMALL) {
            if (gridVideoViewContainer.getItem(0).mUid == targetUid) {
                gridVideoViewContainer.notifyUiChanged(mUidsList, targetUid, status, null);
            }
        }
    }

    /**
     * Needs a local surface that is attached to a parent; otherwise it logs and returns. It flips
     * mVideoMuted, turns video off or on in the engine, and hides or shows the local tile to
     * match.
     */
    public void onVideoMuteClicked(View view) {
        log.info("onVoiceChatClicked " + view + " " + mUidsList.size() + " video_status: " + mVideoMuted
                + " audio_status: " + mAudioMuted);
        if (mUidsList.size() == 0) {
            return;
        }

        // A surface with no parent isn't in the grid yet, so there is no tile to hide.
        SurfaceView surface = getLocalView();
        if (surface == null || surface.getParent() == null) {
            log.warn("onVoiceChatClicked " + view + " " + surface);
            return;
        }

        RtcEngine rtcEngine = rtcEngine();
        mVideoMuted = !mVideoMuted;
        if (mVideoMuted) {
            rtcEngine.disableVideo();
        } else {
            rtcEngine.enableVideo();
        }
        ImageView iv = (ImageView) view;
        iv.setImageResource(mVideoMuted ? R.drawable.ic_camera : R.drawable.ic_camera);

        hideLocalView(mVideoMuted);
    }

    /**
     * Mutes or unmutes the local audio stream. It does nothing while no surface exists.
     */
    public void onVoiceMuteClicked(View view) {
        log.info("onVoiceMuteClicked " + view + " " + mUidsList.size() + " video_status: " + mVideoMuted
                + " audio_status: " + mAudioMuted);

        if (mUidsList.size() == 0) {
            return;
        }

        // The assignment inside the call flips the flag first and then passes the new value. For
        // example, false becomes true, so audio is muted.
        rtcEngine().muteLocalAudioStream(mAudioMuted = !mAudioMuted);
        ImageView iv = (ImageView) view;
        iv.setImageResource(mAudioMuted ? R.drawable.ic_mute_button : R.drawable.ic_mic_button);
    }

    /**
     * Starts or stops mixing the bundled asset track into the outgoing audio, flipping
     * mMixingAudio and the icon. It does nothing when the map is empty.
     */
    public void onMixingAudioClicked(View view) {
        log.info("onMixingAudioClicked " + view + " " + mUidsList.size() + " video_status: " + mVideoMuted
                + " audio_status: " + mAudioMuted + " mixing_audio: " + mMixingAudio);

        if (mUidsList.size() == 0) {
            return;
        }

        mMixingAudio = !mMixingAudio;
        RtcEngine rtcEngine = rtcEngine();
        if (mMixingAudio) {
            rtcEngine.startAudioMixing("/assets/qt.mp3", false, false, -1);
        } else {
            rtcEngine.stopAudioMixing();
        }

        ImageView iv = (ImageView) view;
        iv.setImageResource(mMixingAudio ? R.drawable.ic_mic_button : R.drawable.ic_mute_button);
    }

    /**
     * Always false for the host. For a viewer it is true only when the owner's surface is in
     * mUidsList. onJoinChannelSuccess uses it to decide whether the stream has ended.
     */
    private boolean isRoomOwnerInRoom() {
        boolean result = false;
        if (!isHostBroadcaster() && mUidsList != null && mRoomModel != null && mRoomModel.getUser() != null) {
            if (mUidsList.get(mRoomModel.getUser().getId()) != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Appends a row and scrolls to it. The previous row is rebound as well, so the adapter can
     * redraw it next to the new one. When the sender is this user, the message is the echo of
     * their own send, which re-enables the input and clears it.
     */
    public void showChatMessage(RoomMessageModel roomMessage) {
        mListMessage.add(roomMessage);
        mListMessageAdapter.notifyItemInserted(mListMessage.size() - 1);
        if (mListMessage.size() > 1) {
            // Only when a previous row exists; with one message there is nothing above to rebind.
            mListMessageAdapter.notifyItemChanged(mListMessage.size() - 2);
        }
        // This is how isMessageSent gets set back to true after sendChatMessage.
        if (roomMessage.getSender().getId() == mUserModel.getId()) {
            showHideSendMessageProgress(true, true);
        }
        rvChat.scrollToPosition(mListMessage.size() - 1);
    }

    @Override
    public void onSocketConnectionStateChange(int state) {
        super.onSocketConnectionStateChange(state);
        // A send waiting for its echo gets the input back when the socket cannot connect.
        if (state == SocketManager.STATE_DISCONNECTED && !isMessageSent) {
            showHideSendMessageProgress(true, false);
        }
    }


    /**
     * Presenter callback after the stop request. A broadcaster emits stop_room for the room, and
     * every client emits leave with its user id, before the activity closes.
     */
    @Override
    public void stopStream() {
        connectSocket();
        if (isBroadcaster(mCRole)) {
            SocketManager.getInstance().getSocket().emit("broadcast", "stop_room", mRoomModel.getIdString());
        }
        SocketManager.getInstance().getSocket().emit("leave",""+mUserModel.getId());
        setResult(Activity.RESULT_OK);
        finishActivity();
    }

    /**
     * Back closes the user panel first, then the gift list, and only then the room. The host asks
     * the presenter to stop the stream and leaves in its stopStream callback. A viewer leaves at
     * once.
     */
    @Override
    public void onBackPressed() {
        if (slideUp != null && slideUp.isVisible()) {
            slideUp.hide();
        } else {
            if (!isAnimationGiftListSlide && rlContentGift.getVisibility() == View.VISIBLE) {
                slideUp(llContentChatInputAndButton, null);
                slideDown(rlContentGift, null);
            } else {
                if (mStreamRoomPresenter != null) {
                    if (isHostBroadcaster()) {
                        mStreamRoomPresenter.stopStream(UserUtils.getTokenForRequest(), mRoomModel);
                    }
                }
                if(!isHostBroadcaster()){
                    setResult(Activity.RESULT_OK);
                    finishActivity();
                }
            }
        }
    }

    /**
     * Receives the owner's profile (joinRoom asks for the owner's id). It shows the coins, name
     * and avatar, loads the follow list and fills the slide panel. If the owner is the signed-in
     * user, the fresher model replaces mUserModel and the gift and heart buttons are hidden.
     * Finally it starts either the video player or the RTC stream.
     */
    @Override
    public void showUserProfile(UserModel userModel) {
        mIdolModel = userModel;
        tvIdolCoin.setText(mRoomModel.getUser().getDiamondString());
        getListFollower();
        ivSwitchCamera.setVisibility(View.GONE);
        // Only the owner gets switch-camera at this point; viewers get it later in
        // showLocalStream.
        if (mIdolModel.getId() == mUserModel.getId()) {
            mUserModel = mIdolModel;
            ivGift.setVisibility(View.GONE);
            ivHeart.setVisibility(View.GONE);
            ivSwitchCamera.setVisibility(View.VISIBLE);
        }
        tvIdolName.setText(mIdolModel.getName());
        Glide.with(this)
                .load(mIdolModel.getAvatar().getUrl())
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.logo_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(civAvatar);
        setupSlidePanelData(mIdolModel);
        // The event listener must exist before initVideoPlayer hands it to the player manager,
        // hence the order of these two calls.
        if(isStreamVideo()){
            videoPlayerContainer.setVisibility(View.VISIBLE);
            frameLayoutHostContainer.setVisibility(View.GONE);
            initExoPlayerEventListener();
            initVideoPlayer();
        }else{
            videoPlayerContainer.setVisibility(View.GONE);
            frameLayoutHostContainer.setVisibility(View.VISIBLE);
            showStream();
        }

    }

    @Override
    public void showMyProfile(UserModel userModel) {
        mUserModel = userModel;
        UserUtils.saveUserObject(userModel);
    }

    /**
     * Called from onResume through the presenter. A deactivated account goes through banUser,
     * which tears the room down only when the id is the signed-in user's.
     */
    @Override
    public void myProfileCheckActivated(UserModel userModel) {
        if (userModel != null && !userModel.isActivated()) {
            banUser(userModel.getId());
        }
    }

    /**
     * Releases the shared video player for video rooms and the VIP sound player, and detaches the
     * presenter so later callbacks don't reach this screen.
     */
    @Override
    protected void onDestroy() {
        if(isStreamVideo()){
            saveCurrentPlayData();
            ExoPlayerViewManager.getInstance(this).releaseVideoPlayer();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(mStreamRoomPresenter!=null){
            mStreamRoomPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * The signature is the time of this call. Every load through this manager shares that key, and
     * a new manager gets a new key, so cached entries from earlier instances aren't reused.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions();
        options.signature(new ObjectKey(System.currentTimeMillis()));
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        return Glide.with(this)
                .setDefaultRequestOptions(options);
    }

    /**
     * Horizontal viewer list. Tapping anyone other than yourself fills the profile panel from the
     * socket user and slides it up.
     */
    private void initUserRecyclerView() {
        mListUser = new ArrayList<>();
        mListUserAdapter = new ListUserAdapter(StreamRoomActivity.this, mListUser, new ListUserAdapter.OnItemClickListener() {
            @Override
            public void onClick(UserModelSocket userModelSocket, int position) {
                if (userModelSocket != null && userModelSocket.getId() != UserUtils.getUserObject().getId()) {
                    UserModel userModel = UserModel.fromUserModelSocket(userModelSocket);
                    setupSlidePanelData(userModel);
                    slideUp.show();
                }
            }
        });

        mLinearLayoutManagerUser = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvListUser.setNestedScrollingEnabled(false);
        rvListUser.setHasFixedSize(true);
        rvListUser.setLayoutManager(mLinearLayoutManagerUser);
        rvListUser.setAdapter(mListUserAdapter);
    }

    /**
     * The stored user id tells the adapter which rows are the user's own messages. stackFromEnd
     * anchors short lists to the bottom so new messages appear above the input.
     */
    private void initChatRecyclerView() {
        mListMessage = new ArrayList<>();
        int userId = SharedPrefsUtil.getInstance().get("SP_USER_ID", Integer.class, -1).intValue();
        mListMessageAdapter = new ListRoomChatAdapter(userId, StreamRoomActivity.this, mListMessage, initGlide(), new ListRoomChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(RoomMessageModel message, int position) {
            }
        });

        mLinearLayoutManagerChat = new LinearLayoutManager(getApplicationContext());
        // Makes the list fill from the bottom, next to the input.
        mLinearLayoutManagerChat.setStackFromEnd(true);
        mLinearLayoutManagerChat.setSmoothScrollbarEnabled(true);
        rvChat.setNestedScrollingEnabled(false);
        rvChat.setHasFixedSize(true);
        rvChat.setLayoutManager(mLinearLayoutManagerChat);
        rvChat.setAdapter(mListMessageAdapter);
    }


    /**
     * Wires the message input. Tapping it hides the function buttons, the send button posts
     * non-empty text when no send is pending, and a length filter caps input at
     * MAX_LENGTH_MESSAGE.
     */
    private void setEventChatList() {
        edtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlContentFunctionButton.getVisibility() == View.VISIBLE) {
                    rlContentFunctionButton.setVisibility(View.GONE);
                }
            }
        });

        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = edtMessage.getText().toString();
                // Both checks are needed. Empty text is ignored, and isMessageSent stays false
                // until the echo of the previous message arrives.
                if (!TextUtils.isEmpty(message) && isMessageSent) {
                    sendChatMessage(message, mRoomModel.getIdString());
                    showHideSendMessageProgress(false, false);
                }
            }
        });
        // The filter array replaces any filters already on the field.
        edtMessage.setFilters(new InputFilter[]
                {
                        new InputFilter.LengthFilter(MAX_LENGTH_MESSAGE)
                        {
                            @Override
                            public CharSequence filter(CharSequence source, int start,
                                                       int end, Spanned dest, int dstart, int dend)
                            {

                                // LengthFilter returns null when the edit fits and the cut-down
                                // text otherwise. For example, pasting "abc" with 199 characters
                                // present keeps "a", returns it, and the toast fires.
                                CharSequence keep = super.filter(source, start, end, dest, dstart, dend);

                                if (keep != null)
                                {
                                    showErrorMessageToast(StreamRoomActivity.this, getString(R.string.toast_limit_150_characters), true);
                                }

                                return keep;
                            }
                        }
                });
    }

    /**
     * Emits the message event with the room id, type "chat" and the text. Nothing is added
     * locally; the row appears when the server echoes it through receiveRoomMessageChat.
     */
    private void sendChatMessage(String roomMessage, String idRoom) {
        if (connectSocket()) {
            SocketManager.getInstance().getSocket().emit("message", idRoom, "chat", roomMessage);
        }
    }

    /**
     * The gift goes out as Gson-serialized JSON under type "gift" on the same message event.
     */
    private void sendGiftSocket(String idRoom, GiftModel giftModel) {
        if (connectSocket()) {
            SocketManager.getInstance().getSocket().emit("message", idRoom, "gift", MyApp.getGSon().toJson(giftModel));
        }
    }

    private void sendHeartSocket(String idRoom) {
        if (connectSocket()) {
            SocketManager.getInstance().getSocket().emit("message", idRoom, "hearth", "");
        }
    }

    /**
     * Wires the chat, gift and keyboard-back controls that swap the bottom bar among buttons,
     * keyboard and gift panel.
     */
    private void setEventFunctionButton() {
        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMessage.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up even though focus was moved by code rather
                // than by a tap.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp(rlContentGift, null);
                slideDown(llContentChatInputAndButton, null);
            }
        });

        edtMessage.setOnEditTextImeBackListener(new EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                if (rlContentFunctionButton.getVisibility() == View.GONE) {
                    rlContentFunctionButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Makes the view visible, then slides it up from its own height to its place in 500 ms, and
     * clears isAnimationGiftListSlide when done. A view not yet laid out has height 0 and doesn't
     * visibly move.
     */
    public void slideUp(View view, Animation.AnimationListener listener) {
        isAnimationGiftListSlide = true;
        view.setVisibility(View.VISIBLE);

        // Arguments are fromX, toX, fromY, toY. Starting at y = height puts the view just below
        // its final position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(SHOW_HIDE_GIFT_LIST_TIME_MILISECONDS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationGiftListSlide = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Slides the view down by its height over 500 ms, then hides it. The chat-input row becomes
     * INVISIBLE so it keeps its space; other views become GONE.
     */
    public void slideDown(View view, Animation.AnimationListener animationListener) {
        isAnimationGiftListSlide = true;

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(SHOW_HIDE_GIFT_LIST_TIME_MILISECONDS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationGiftListSlide = false;
                // Keeping the chat row's space stops the layout above it from jumping while the
                // gift panel is open.
                if (view.getId() == R.id.ll_content_chat_input_and_button) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Sees every touch before child views do. A press outside the visible gift panel closes it.
     * Any touch outside the chat input restores the function buttons and hides the keyboard. The
     * event still goes on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isAnimationGiftListSlide && rlContentGift.getVisibility() == View.VISIBLE) {
            Rect viewRect = new Rect();
            rlContentGift.getGlobalVisibleRect(viewRect);
            if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                slideUp(llContentChatInputAndButton, null);
                slideDown(rlContentGift, null);
            }
        }

        // Checked for every action, not only presses, so moves and releases outside the input also
        // hide the keyboard.
        Rect viewRect = new Rect();
        llContentChatInput.getGlobalVisibleRect(viewRect);
        if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            if (rlContentFunctionButton.getVisibility() == View.GONE) {
                rlContentFunctionButton.setVisibility(View.VISIBLE);
            }
            AppCommonUtils.hideKeyBoard(this, edtMessage);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * false means a send has started: the input is locked, and if the echo hasn't come back within
     * one second the send button gives way to a spinner. true means ready: the input is unlocked,
     * optionally cleared and focused, and the button comes back.
     */
    private void showHideSendMessageProgress(boolean isShow, boolean isResetEdtChat) {
        edtMessage.setFocusable(isShow);
        edtMessage.setFocusableInTouchMode(isShow);
        edtMessage.setClickable(isShow);
        isMessageSent = isShow;
        if (!isShow) {
            handlerChat = new Handler(Looper.getMainLooper());
            // The runnable checks isMessageSent again, so an echo within one second means the
            // spinner never appears.
            handlerChat.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isMessageSent) {
                        btnSendMessage.setVisibility(View.INVISIBLE);
                        progressBarSendMessage.setVisibility(View.VISIBLE);
                    }
                }
            }, SHOW_HIDE_SEND_MESSAGE_PROGRESS_DELAY_TIME_MILISECONDS);
        } else {
            if (isResetEdtChat) {
                edtMessage.setText("");
            }
            edtMessage.requestFocus();
            edtMessage.setEnabled(true);
            progressBarSendMessage.setVisibility(View.GONE);
            btnSendMessage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the profile panel hidden at the bottom, with drag gestures, keyboard hiding on show
     * and a 520 dp touch area. The corner radius loaded here rounds the panel's avatar.
     */
    private void initSlidePanel() {
        radius = getResources().getDimensionPixelSize(R.dimen.image_corner_radius);
        slideUp = new SlideUpBuilder(slideUpView)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .withTouchableAreaDp(520)
                .build();
    }

    /**
     * Fills the profile panel for a user and remembers them in mClickedUser for the follow,
     * message, wall, report and ban buttons. The follow button state comes from mFollowingList,
     * which must already be loaded to be accurate.
     */
    private void setupSlidePanelData(UserModel model) {
        mClickedUser = model;
        tvUserDetailName.setText(model.getName());
        tvUserDetailId.setText("" + model.getId());
        tvUserIntro.setText(model.getBio());
        if (checkUserFollow(model.getId())) {
            btnFollowed.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.GONE);
        } else {
            btnFollowed.setVisibility(View.GONE);
            btnFollow.setVisibility(View.VISIBLE);
        }
        // Kick is offered to the owner looking at anyone else, or to any god-mode user. The
        // listener captures this model, so each panel fill replaces it.
        if ((UserUtils.getUserObject().getId() == mRoomModel.getUser().getId()
                && model.getId() != mRoomModel.getUser().getId()) || UserUtils.isGodMode()) {
            tvKickUser.setVisibility(View.VISIBLE);
            tvKickUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStreamRoomPresenter.kickUser(UserUtils.getTokenForRequest(), UserModelSocket.fromUserModel(model), mRoomModel.getId());
                }
            });
        } else {
            tvKickUser.setVisibility(View.GONE);
            tvKickUser.setOnClickListener(null);
        }
        if (UserUtils.isGodMode()) {
            btnBanUser.setVisibility(View.VISIBLE);
        } else {
            btnBanUser.setVisibility(View.GONE);
        }

        Glide.with(this)
                .load(model.getAvatar().getUrl())
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.logo_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivUserDetailAvatar);
    }

    /**
     * Reuses one dialog and changes only its target user id. A dialog already showing is left
     * alone. The submit listener sends the reason and id to the presenter.
     */
    private void showReportUserDialog(UserModel userModel) {
        if (mReportUserDialog != null) {
            if (mReportUserDialog.isShowing()) {
                return;
            }
            mReportUserDialog.setUserId(userModel.getId());
            mReportUserDialog.show();
        } else {
            mReportUserDialog = new ReportUserDialog(StreamRoomActivity.this, userModel.getId(),
                    new ReportUserDialog.OnItemClickListener() {
                        @Override
                        public void onClick(String reason, int userId) {
                            if (mStreamRoomPresenter != null) {
                                mStreamRoomPresenter.reportUser(UserUtils.getTokenForRequest(), userId, reason);
                            }
                        }
                    });

            mReportUserDialog.show();
        }
    }

    @Override
    public void reportUserSuccess() {
        showPopup(getString(R.string.label_report_success),
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The success popup is posted 1.5 seconds later on the main looper.
     */
    @Override
    public void banUserSuccess() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StreamRoomActivity.this.showPopup(getString(R.string.label_ban_success),
                        false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }, 1500);

    }

    /**
     * Sets up a single "Gift" tab and the gift pager. The page fragment reports taps back through
     * sendGift. The adapter's first fragment is the one showListGift fills.
     */
    private void initGiftViewPager() {
        floatLayoutGift.setSize(48f, 48f);
        tabLayoutGift.addTab(tabLayoutGift.newTab().setText("Gift"));

        giftViewPagerAdapter = new GiftViewPagerAdapter
                (getSupportFragmentManager(), tabLayoutGift.getTabCount(), this);
        viewPagerGift.setAdapter(giftViewPagerAdapter);
        viewPagerGift.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutGift));

        tabLayoutGift.setupWithViewPager(viewPagerGift);
        tabLayoutGift.getTabAt(0).setIcon(R.drawable.ic_tab_gift);
    }

    /**
     * Asks for phone state and camera. When all are granted it runs initData again. If any is
     * permanently denied the screen closes. Rationale prompts continue at once with no explanation
     * shown.
     */
    private void requestPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            initData();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            setResult(Activity.RESULT_OK);
                            finishActivity();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Builds the share sheet for the room and unlocks the message input. It sets the role to 1 for
     * the owner and 2 for everyone else, then requests the owner's profile and the gift list.
     * Their callbacks, showUserProfile and showListGift, continue the setup.
     */
    private void joinRoom(RoomModel roomModel) {
        if (roomModel != null) {
            sheet = getShareActions("https://live.example/room/" + mRoomModel.getId())
                    .title("Share this stream to")
                    .limit(R.integer.no_limit)
                    .build();
            showHideSendMessageProgress(true, false);
            // Compares the room owner's id with the signed-in user's, the same test as
            // isHostBroadcaster.
            if (mRoomModel.getUser().getId() == mUserModel.getId()) {
                doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER);
            } else {
                doConfigEngine(Constants.CLIENT_ROLE_AUDIENCE);
            }
            mStreamRoomPresenter.getUserProfile(UserUtils.getTokenForRequest(), roomModel.getUser().getId());
            mStreamRoomPresenter.getListGift(UserUtils.getTokenForRequest());
        }
    }

    /**
     * Runs from onCreate and from onNewIntent. Each set*Listener call replaces the earlier
     * listener, so calling it twice doesn't stack handlers.
     */
    @Override
    public void setEvents() {
        setEventChatList();
        setEventFunctionButton();

        // Any scroll hides the full-screen shortcut; only onOpened shows it again, and only for
        // video rooms.
        slidingLayer.setOnScrollListener(new SlidingLayer.OnScrollListener() {
            @Override
            public void onScroll(int offset) {
                ivFullScreenSlide.setVisibility(View.GONE);
            }
        });

        slidingLayer.setOnInteractListener(new SlidingLayer.OnInteractListener() {
            @Override
            public void onOpen() {
                ivFullScreenSlide.setVisibility(View.GONE);
            }

            @Override
            public void onShowPreview() {
                ivFullScreenSlide.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                ivFullScreenSlide.setVisibility(View.GONE);
            }

            // The shortcut shows only when the layer is fully open and the room has a media link.
            @Override
            public void onOpened() {
                if(isStreamVideo()){
                    ivFullScreenSlide.setVisibility(View.VISIBLE);
                }else{
                    ivFullScreenSlide.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPreviewShowed() {
                ivFullScreenSlide.setVisibility(View.GONE);
            }

            @Override
            public void onClosed() {
                ivFullScreenSlide.setVisibility(View.GONE);
            }
        });


        // Dragging to the left previews the sliding layer and opens it past a threshold
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN is what delivers the later MOVE and UP events to
                // this listener. For example, pressing at x 800 and moving to 450 gives distance
                // 350. On release that is over 300, so the layer opens. Moving only to 600 gives
                // 200, and the layer closes.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        distance = 0;
                        xPrec = (int) event.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        distance = xPrec - (int) event.getX();
                        if (distance > 0) {
                            slidingLayer.setPreviewOffsetDistance(distance);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The preview offset and drag state are reset after either outcome, so the
                        // next drag starts from zero.
                        if(distance>MAX_DISTANCE_TO_OPEN_SLIDE_LAYOUT){
                            slidingLayer.openLayer(true);
                        }else{
                            slidingLayer.closeLayer(false);
                        }
                        slidingLayer.setPreviewOffsetDistance(0);
                        distance = 0;
                        xPrec = 0;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Same drag handling over the video grid
        gridVideoViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same drag logic as the root listener, sharing distance and xPrec. A drag over
                // the video grid also previews and opens the sliding layer.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        distance = 0;
                        xPrec = (int) event.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        distance = xPrec - (int) event.getX();
                        if (distance > 0) {
                            slidingLayer.setPreviewOffsetDistance(distance);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if(distance>MAX_DISTANCE_TO_OPEN_SLIDE_LAYOUT){
                            slidingLayer.openLayer(true);
                        }else{
                            slidingLayer.closeLayer(false);
                        }
                        slidingLayer.setPreviewOffsetDistance(0);
                        distance = 0;
                        xPrec = 0;
                        return true;
                    default:
                        return false;
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doubleClick comes from the base activity; when it returns true, the tap is
                // dropped so a quick second tap doesn't fire again.
                if(doubleClick()){
                    return;
                }
                onBackPressed();
            }
        });

        ivHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHeartSocket(mRoomModel.getIdString());
            }
        });

        iBtnCloseSlidePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (slideUp != null && slideUp.isVisible()) {
                    slideUp.hide();
                }
            }
        });

        civAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mIdolModel != null) {
                    setupSlidePanelData(mIdolModel);
                    if (slideUp != null && !slideUp.isVisible()) {
                        slideUp.show();
                    }
                }
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                // The sheet is normally built in joinRoom. It is built here only if the room
                // arrived without that step.
                if (sheet == null && mRoomModel != null) {
                    sheet = getShareActions("https://live.example/room/" + mRoomModel.getId())
                            .title("Share this stream to")
                            .limit(R.integer.no_limit)
                            .build();
                }
                if (sheet != null) {
                    sheet.show();
                }
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mClickedUser != null) {
                    mStreamRoomPresenter.followUser(UserUtils.getTokenForRequest(), mClickedUser);
                }
            }
        });

        btnFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mClickedUser != null) {
                    mStreamRoomPresenter.unFollowUser(UserUtils.getTokenForRequest(), mClickedUser);
                }
            }
        });

        btnPrivateMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mClickedUser != null) {
                    Intent privateChatPage = new Intent(StreamRoomActivity.this, PrivateChatRoomActivity.class);
                    privateChatPage.putExtra("EXTRA_USER_MODEL", mClickedUser);
                    privateChatPage.putExtra("EXTRA_CALL_FROM_BACKGROUND", true);
                    startActivity(privateChatPage);
                }
            }
        });

        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mIdolModel != null) {
                    mStreamRoomPresenter.followUser(UserUtils.getTokenForRequest(), mIdolModel);
                }
            }
        });

        ivFollowDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mIdolModel != null) {
                    mStreamRoomPresenter.unFollowUser(UserUtils.getTokenForRequest(), mIdolModel);
                }
            }
        });

        ivSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtcEngine().switchCamera();
            }
        });

        // Viewer request to join as a co-streamer. The host is ignored. A full room or a request
        // already pending gets an explanation. Otherwise a confirm dialog emits a private
        // join_request aimed at the owner, carrying the room id.
        ivJoinStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if(isHostBroadcaster()){
                    return;
                }
                // mUidsList counts only streamers, so four surfaces mean the room is full.
                if (mUidsList.size() >= MAX_STREAMER_IN_ROOM) {
                    showPopup(getString(R.string.label_the_room_was_full_with_4_streamers_you_cannot_join),
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    if (mSentJoinStreamRequest) {
                        showPopup(getString(R.string.label_you_already_sent_the_request_please_wait),
                                false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        if (mRoomModel != null) {
                            showAlert(getString(R.string.label_ask_to_join_stream),
                                    getString(R.string.label_do_you_want_to_join_stream, mRoomModel.getUser().getName()),
                                    false,
                                    getString(R.string.button_cancel),
                                    getString(R.string.button_ask_to_join),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Set before emitting, so even if the emit throws,
                                                // later taps get the "already sent" popup until the
                                                // accept, reject or stop handlers clear it.
                                                mSentJoinStreamRequest = true;
                                                connectSocket();
                                                SocketManager.getInstance().getSocket()
                                                        .emit("private",
                                                                new JSONObject(MyApp.getGSon().toJson(UserModelSocket.fromUserModel(mRoomModel.getUser()))),
                                                                "join_request",
                                                                mRoomModel.getIdString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }

            }
        });

        // Clears the pending-request flag and, when the user is streaming, drops back to the
        // audience role through stopLocalStream.
        ivStopStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                mSentJoinStreamRequest = false;
                if (isBroadcaster(mCRole)) {
                    stopLocalStream();
                }
            }
        });


        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mClickedUser != null) {
                    showReportUserDialog(mClickedUser);
                }
            }
        });

        btnBanUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mClickedUser != null) {
                    showAlert(getString(R.string.label_do_you_want_to_ban_this_user),
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mStreamRoomPresenter.banUser(UserUtils.getTokenForRequest(), mClickedUser.getId());
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        btnWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()){
                    return;
                }
                if (mClickedUser != null) {
                    Intent intentSocial = new Intent(StreamRoomActivity.this, SocialActivity.class);
                    intentSocial.putExtra("EXTRA_USER_MODEL", mClickedUser);
                    startActivity(intentSocial);
                }
            }
        });
    }

    /**
     * For video rooms, sends the shared player to the background when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(isStreamVideo()) {
            saveCurrentPlayData();
            ExoPlayerViewManager.getInstance(this).goToBackground();
        }
    }


    /**
     * Brings the player back to the foreground and restarts playback for video rooms. Every resume
     * also re-checks that the account is still active.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isStreamVideo()) {
            ExoPlayerViewManager.getInstance(this).goToForeground();
            playVideo();
        }
        // The result comes through myProfileCheckActivated.
        if (mStreamRoomPresenter != null) {
            mStreamRoomPresenter.getMyProfileToCheckActivated(UserUtils.getTokenForRequest());
        }
    }

    /**
     * If the socket is missing or disconnected when the screen comes back, it reconnects and joins
     * the room channel again. A live connection is left as it is.
     */
    @Override
    protected void onRestart() {
        Log.d(TAG, "reconnect socket");
        if (SocketManager.getInstance().getSocket() == null
                || !SocketManager.getInstance().getSocket().connected()) {
            if (connectSocket()) {
                if (mRoomModel != null) {
                    connectRoomStreamSocket(mRoomModel.getId());
                }
            }
        }
        super.onRestart();
    }

    /**
     * Prepares the shared player, attaches the listener built in initExoPlayerEventListener and
     * hides the controls. It wires the full-screen buttons and volume toggle, then starts
     * playback. The slide shortcut just clicks the main full-screen button, so both open the same
     * screen.
     */
    private void initVideoPlayer() {
        ExoPlayerViewManager.getInstance(this).setPlayerEventListener(mExoPlayerEventListener);
        ExoPlayerViewManager.getInstance(this).prepareExoPlayer(this);
        exoPlayerView.hideController();
        ivFullScreen.setOnClickListener(view -> {
            Intent intent = new Intent(this, FullScreenVideoActivity.class);
            intent.putExtra("video_uri", mRoomModel.getMediaLink());
            startActivity(intent);
        });
        ivFullScreenSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFullScreen.performClick();
            }
        });
        volumeControl = exoPlayerView.findViewById(R.id.exo_volume);
        volumeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVolume(volumeControl);
            }
        });

        // The icon starts from the manager's stored volume state, so a mute set earlier is shown
        // correctly.
        mVolumeState = ExoPlayerViewManager.getInstance(this).getVolumeState();
        if (mVolumeState == ExoPlayerViewManager.VolumeState.OFF) {
            volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);
        } else {
            volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);
        }

        playVideo();
    }

    private void initExoPlayerEventListener() {
        mExoPlayerEventListener = new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean b) {

            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The manager is marked as playing only when playback is both requested and ready.
                // A pause only logs here.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    ExoPlayerViewManager.getInstance(StreamRoomActivity.this).setPlayerPlaying(true);
                } else if (!playWhenReady) {
                    LogManager.e(TAG, "Pause");
                }
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        if (ivPlayButton != null && !playWhenReady) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(View.VISIBLE);
                                    ivPlayButton.bringToFront();
                                }
                            });
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        LogManager.e(TAG, "onPlayerStateChanged: Buffering video: ");
                        if (ivPlayButton != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(View.GONE);
                                }
                            });
                        }

                        break;
                    case Player.STATE_READY:
                        // The first STATE_READY after setup seeks once: to the saved position if
                        // it is below the duration, otherwise to TIME_UNSET. mIsDurationWasSet
                        // stops later ready states from seeking again.
                        if (!mIsDurationWasSet && mCurrentPlayTimeDuration < ExoPlayerViewManager.getInstance(StreamRoomActivity.this).getPlayer().getDuration()) {
                            ExoPlayerViewManager.getInstance(StreamRoomActivity.this).getPlayer().seekTo(mCurrentPlayTimeDuration);
                            mIsDurationWasSet = true;
                        } else if (!mIsDurationWasSet) {
                            mCurrentPlayTimeDuration = C.TIME_UNSET;
                            ExoPlayerViewManager.getInstance(StreamRoomActivity.this).getPlayer().seekTo(mCurrentPlayTimeDuration);
                            mIsDurationWasSet = true;
                        }
                        LogManager.e(TAG, "onPlayerStateChanged: Ready to play: ");
                        mIsPlayError = false;
                        if (ivPlayButton != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(View.GONE);
                                }
                            });
                        }

                        break;
                    // At the end the end label shows and the manager is marked as not playing.
                    case Player.STATE_ENDED:
                        LogManager.d(TAG, "onPlayerStateChanged: Video ended.");
                        tvStreamEnd.setVisibility(View.VISIBLE);
                        ExoPlayerViewManager.getInstance(StreamRoomActivity.this).setPlayerPlaying(false);
                        saveCurrentPlayData();
                        break;
                    default:
                        if (ivPlayButton != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ivPlayButton.setVisibility(View.VISIBLE);
                                    ivPlayButton.bringToFront();
                                }
                            });
                        }
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            // Source, renderer and unexpected failures are handled the same way: mark the error,
            // show the thumbnail and play button, and toast. Each logs the message of its own
            // underlying exception.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        mIsPlayError = true;
                        showErrorWhenPlayError();
                        LogManager.e(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_RENDERER:
                        mIsPlayError = true;
                        showErrorWhenPlayError();
                        LogManager.e(TAG, "TYPE_RENDERER: " + error.getRendererException().getMessage());
                        break;

                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        mIsPlayError = true;
                        showErrorWhenPlayError();
                        LogManager.e(TAG, "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                        break;
                }
            }
        };

    }

    /**
     * Swaps between ON and OFF, keeping mVolumeState, the manager and the icon in step. A null
     * state changes nothing.
     */
    private void toggleVolume(ImageView volumeControl) {
        if (mVolumeState == ExoPlayerViewManager.VolumeState.OFF) {
            mVolumeState = ExoPlayerViewManager.VolumeState.ON;
            ExoPlayerViewManager.getInstance(this).
                    setVolumeControl(ExoPlayerViewManager.VolumeState.ON);
            volumeControl.setImageResource(R.drawable.ic_volume_up_white_24dp);
        } else if (mVolumeState == ExoPlayerViewManager.VolumeState.ON) {
            mVolumeState = ExoPlayerViewManager.VolumeState.OFF;
            ExoPlayerViewManager.getInstance(this).
                    setVolumeControl(ExoPlayerViewManager.VolumeState.OFF);
            volumeControl.setImageResource(R.drawable.ic_volume_off_white_24dp);
        }

    }

    /**
     * Hides the thumbnail and play button and asks the manager to prepare the room's media link,
     * starting from mCurrentPlayTime. An empty link does nothing.
     */
    private void playVideo() {
        if (!TextUtils.isEmpty(mRoomModel.getMediaLink())) {
            if (ivThumbnail != null) {
                ivThumbnail.setVisibility(View.GONE);
            }
            if (ivPlayButton != null) {
                ivPlayButton.setVisibility(View.GONE);
                ivPlayButton.bringToFront();
            }

            ExoPlayerViewManager.getInstance(this).prepareDataSourceAndPlay(exoPlayerView, mRoomModel.getMediaLink(), mCurrentPlayTime);
        }
    }

    /**
     * Hides the player view and brings the play button and thumbnail forward; the toast uses the
     * application context.
     */
    private void showErrorWhenPlayError() {
        mIsPlayError = true;
        if (ivThumbnail != null) {
            ivThumbnail.setVisibility(View.VISIBLE);
        }
        if (ivPlayButton != null) {
            ivPlayButton.setVisibility(View.VISIBLE);
            ivPlayButton.bringToFront();
            exoPlayerView.setVisibility(View.GONE);
        }
        Toast.makeText(getApplicationContext(), getString(R.string.error_video_source_error), Toast.LENGTH_SHORT).show();
    }

    private void saveCurrentPlayData() {
    }

    /**
     * Keeps a copy of the gifts and passes them to the first page's fragment. If that fragment
     * doesn't exist yet, only the copy is updated.
     */
    @Override
    public void showListGift(List<GiftModel> models) {
        mGiftModelList.clear();
        mGiftModelList.addAll(models);
        GiftFragment giftFragment = (GiftFragment) giftViewPagerAdapter.getRegisteredFragment(0);
        if (giftFragment != null) {
            giftFragment.showListGift(models);
        }
    }

    /**
     * Checks the locally held diamond balance against the gift price before asking the server. The
     * image load here fills mCurrentGiftDrawable for the floating gift animation. The current time
     * goes along with the request.
     */
    @Override
    public void sendGift(GiftModel giftModel, int position) {
        if (mUserModel.getDiamond() < giftModel.getPrice()) {
            showErrorMessageToast(this, getString(R.string.error_you_dont_have_enough_diamond), true);
            return;
        }

        // The returned drawable is not used; the call matters because its load listener stores the
        // image.
        getDrawableUrl(giftModel.getImage().getUrl());
        mStreamRoomPresenter.sendGift(UserUtils.getTokenForRequest(),
                giftModel.getId(),
                mIdolModel.getId(),
                position,
                System.currentTimeMillis());
    }

    /**
     * After the server accepts the gift, the room is told over the socket, and the user's profile
     * is fetched again so the diamond balance shown is the server's.
     */
    @Override
    public void sendGiftSuccess(int giftId, int position, long timestamp) {
        for (GiftModel giftModel : mGiftModelList) {
            if (giftModel.getId() == giftId) {
                sendGiftSocket(mRoomModel.getIdString(), giftModel);
                break;
            }
        }
        mStreamRoomPresenter.getMyProfile(UserUtils.getTokenForRequest());
    }

    @Override
    public void sendGiftFail(int errorCode, String reason) {
        showErrorMessage(reason);
    }

    /**
     * Loads the image into ivCurrentGift, and its listener stores the drawable once Glide has it.
     * Returning false from both callbacks lets Glide still set the image on the target.
     */
    private Drawable getDrawableUrl(String drawableUrl) {
        Glide.with(getApplicationContext())
                .load(drawableUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mCurrentGiftDrawable = resource;
                        return false;
                    }
                })
                .into(ivCurrentGift);
        // This is the value held when the request was issued; the listener updates the field when
        // the image is ready.
        return mCurrentGiftDrawable;
    }

    /**
     * Plays one gift banner. With isPostGift true, the same sender and gift is already on screen:
     * only the count text changes and the slide-out timer restarts at 1500 ms. With false, avatar
     * and gift image load, the banner slides in from the left and slides out after 2000 ms. Each
     * slide-out removes its key and, when it ends, starts the next queued entry. For example, A's
     * rose showing, then B's lily, then A's rose again gives [A-rose ×2, B-lily]. A is extended,
     * then B follows.
     */
    private void showSendGiftAnimation(GiftUserAnimationModel giftUserAnimationModel, boolean isPostGift) {
        if (isPostGift) {
            // Cancelling the earlier exit keeps two slide-outs from running for one banner.
            if (handlerSendGiftSlideOut != null && runnableSendGiftSlideOut != null) {
                handlerSendGiftSlideOut.removeCallbacks(runnableSendGiftSlideOut);
            }
            tvGiftCount.setText("x" + giftUserAnimationModel.getGiftModel().getCount());
            runnableSendGiftSlideOut = new Runnable() {
                @Override
                public void run() {
                    // The flag is set again when the exit starts, so a gift arriving during the
                    // slide-out waits for the end handler.
                    isAnimationSendGift = true;
                    giftUserAnimationModelHashMap.remove(giftUserAnimationModel.getId());
                    TranslateAnimation animation = new TranslateAnimation(0, llContentSendGift.getWidth(), 0, 0);
                    animation.setDuration(SEND_GIFT_ANIMATION_TIME_MILISECONDS);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isAnimationSendGift = false;
                            // The next banner is whichever key is now first in insertion order.
                            if (!giftUserAnimationModelHashMap.isEmpty()) {
                                Map.Entry<String, GiftUserAnimationModel> entry = giftUserAnimationModelHashMap.entrySet().iterator().next();
                                showSendGiftAnimation(entry.getValue(), false);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    llContentSendGift.startAnimation(animation);
                }
            };
            handlerSendGiftSlideOut = new Handler(Looper.getMainLooper());
            handlerSendGiftSlideOut.postDelayed(runnableSendGiftSlideOut, SHOW_HIDE_GIFT_LIST_TIME_MILISECONDS * 3);

        } else {
            // A fresh banner loads the sender avatar and the gift image before sliding in.
            Glide.with(getApplicationContext())
                    .load(giftUserAnimationModel.getUserModelSocket().getAvatar())
                    .placeholder(R.drawable.logo_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(civAvatarSenderGift);

            Glide.with(getApplicationContext())
                    .load(giftUserAnimationModel.getGiftModel().getImage().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivGiftImage);
            tvGiftCount.setText("x" + giftUserAnimationModel.getGiftModel().getCount());
            // Slides from one banner-width to the left into place; fillAfter keeps it in the final
            // position.
            TranslateAnimation animation = new TranslateAnimation(-llContentSendGift.getWidth(), 0, 0, 0);
            animation.setDuration(SEND_GIFT_ANIMATION_TIME_MILISECONDS);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Set just before the slide-in, so gifts arriving now are only queued.
            isAnimationSendGift = true;
            llContentSendGift.startAnimation(animation);

            runnableSendGiftSlideOut = new Runnable() {
                @Override
                public void run() {
                    giftUserAnimationModelHashMap.remove(giftUserAnimationModel.getId());

                    TranslateAnimation animation = new TranslateAnimation(0, llContentSendGift.getWidth(), 0, 0);
                    animation.setDuration(SEND_GIFT_ANIMATION_TIME_MILISECONDS);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isAnimationSendGift = false;
                            if (!giftUserAnimationModelHashMap.isEmpty()) {
                                Map.Entry<String, GiftUserAnimationModel> entry = giftUserAnimationModelHashMap.entrySet().iterator().next();
                                showSendGiftAnimation(entry.getValue(), false);

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    llContentSendGift.startAnimation(animation);
                }
            };
            handlerSendGiftSlideOut = new Handler(Looper.getMainLooper());
            handlerSendGiftSlideOut.postDelayed(runnableSendGiftSlideOut, SEND_GIFT_DELAY_MILISECONDS);
        }

    }

    /**
     * Plays one VIP banner: avatar, crown and car image, name and join sound. It slides in from
     * the right, waits 3.5 seconds, slides out to the left, removes the user from the queue and
     * chains to the next one.
     */
    private void showVipJoinAnimation(UserModelSocket userModelSocket) {
        Glide.with(getApplicationContext())
                .load(userModelSocket.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.logo_default_avatar)
                .into(civAvatarVip);

        if (userModelSocket.getVip() != null) {
            ivVipCrown.setImageResource(userModelSocket.getVip().getVipCrownResourceId());
            // God users show the car image in ivVipGod, and ivCarVip is hidden; other VIPs use
            // ivCarVip.
            if(userModelSocket.isGod()){
                ivCarVip.setVisibility(View.GONE);
                ivVipGod.setVisibility(View.VISIBLE);
                ivVipGod.setImageResource(userModelSocket.getVip().getVipCarResourceId());
            }else{
                ivCarVip.setVisibility(View.VISIBLE);
                ivVipGod.setVisibility(View.GONE);
                ivCarVip.setImageResource(userModelSocket.getVip().getVipCarResourceId());
            }
        }

        tvVipName.setText(userModelSocket.getName());
        TranslateAnimation animation = new TranslateAnimation(llContentVipJoin.getWidth(), 0, 0, 0);
        animation.setDuration(SEND_GIFT_ANIMATION_TIME_MILISECONDS);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        isAnimationVipJoin = true;
        // The sound player is released and created again each time, so every banner plays the
        // sound from the start.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(StreamRoomActivity.this, R.raw.vip_join_room);
            mediaPlayer.start();
        }
        llContentVipJoin.startAnimation(animation);
        // The exit step that removes this user from the queue and starts the next banner once its
        // own animation ends.
        runnableVipJoinSlideOut = new Runnable() {
            @Override
            public void run() {
                vipJoinAnimationHashMap.remove(userModelSocket.getId());

                TranslateAnimation animation = new TranslateAnimation(0, -llContentVipJoin.getWidth(), 0, 0);
                animation.setDuration(SEND_GIFT_ANIMATION_TIME_MILISECONDS);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimationVipJoin = false;
                        if (!vipJoinAnimationHashMap.isEmpty()) {
                            Map.Entry<Integer, UserModelSocket> entry = vipJoinAnimationHashMap.entrySet().iterator().next();
                            showVipJoinAnimation(entry.getValue());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llContentVipJoin.startAnimation(animation);
            }
        };
        handlerVipJoinSlideOut = new Handler(Looper.getMainLooper());
        handlerVipJoinSlideOut.postDelayed(runnableVipJoinSlideOut, VIP_JOIN_DELAY_MILISECONDS);
    }

    /**
     * Decodes the six heart bitmaps once, in the order of drawableResIds. Hearts shown later draw
     * from this list. The loop bound matches the array length.
     */
    private void initHeartDrawables() {
        mUIHandler = new Handler();
        int[] drawableResIds = {
                R.drawable.ic_heart_blue,
                R.drawable.ic_heart_pink,
                R.drawable.ic_heart_green,
                R.drawable.ic_heart_white,
                R.drawable.ic_heart_red,
                R.drawable.ic_heart_yellow,
        };

        Resources resources = getResources();
        for (int i = 0; i < 6; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableResIds[i]);
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            mDrawables.add(drawable);
        }
    }

    /**
     * A short-lived thread posts one heart to the UI handler, which adds a randomly coloured
     * HeartDrawable to heartsLayout. Each incoming heart message starts one such thread.
     */
    private void startReceivingHearts() {
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int numberDrawable = mRandom.nextInt(mDrawables.size());
                        Drawable drawable = mDrawables.get(numberDrawable);
                        heartsLayout.add(new HeartDrawable(drawable));
                    }
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        });
        sender.start();
    }


    /**
     * The socket's room-joined event ends the loading indicator.
     */
    @Override
    public void roomConnected(int roomId) {
        hideProgress();
    }

    /**
     * Replaces the whole viewer list from the socket snapshot and updates the count. The adapter
     * then removes the current user when broadcasting, or the owner otherwise. An exception is
     * caught and printed.
     */
    @Override
    public void roomListUser(List<UserModelSocket> userModelSockets) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "list room event");
                try {
                    if (mListUser != null) {
                        mListUser.clear();
                    }
                    mListUser.addAll(userModelSockets);
                    tvNumberUserInRoom.setText("" + mListUser.size());
                    if (mListUserAdapter != null) {
                        if(isBroadcaster(mCRole)){
                            mListUserAdapter.removeCurrentUser(mUserModel.getId());
                        }else{
                            mListUserAdapter.removeCurrentUser(mRoomModel.getUser().getId());
                        }
                        mListUserAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Messages for other rooms are dropped. Type 1 is the code used for chat rows.
     */
    @Override
    public void receiveRoomMessageChat(int roomId, String content, UserModelSocket userModelSocket) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (roomId == mRoomModel.getId()) {
                        RoomMessageModel roomMessage = new RoomMessageModel(roomId, content, userModelSocket, 1);
                        showChatMessage(roomMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each heart message for this room adds one floating heart.
     */
    @Override
    public void receiveRoomMessageHeart(int roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomId == mRoomModel.getId()) {
                    startReceivingHearts();
                }

            }
        });
    }

    /**
     * Adds a gift notice to chat (type 4), queues or extends the sender's gift banner, and floats
     * the gift image. All of this runs only for this room.
     */
    @Override
    public void receiveRoomMessageGift(int roomId, GiftModel giftModel, UserModelSocket userModelSocket) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomId == mRoomModel.getId()) {
                    getDrawableUrl(giftModel.getImage().getUrl());
                    RoomMessageModel roomMessage = new RoomMessageModel(roomId, getString(R.string.label_sends_gift, giftModel.getTitle()), userModelSocket,
                            4);
                    showChatMessage(roomMessage);

                    GiftUserAnimationModel giftUserAnimationModel = new GiftUserAnimationModel(userModelSocket, giftModel);
                    // A repeat from the same sender and gift increments the queued count. If that
                    // entry is on screen (the first key), the banner is only extended; otherwise a
                    // new banner starts only when none is playing.
                    if (giftUserAnimationModelHashMap.containsKey(giftUserAnimationModel.getId())) {
                        int giftCount = giftUserAnimationModelHashMap.get(giftUserAnimationModel.getId())
                                .getGiftModel().getCount() + 1;
                        giftUserAnimationModelHashMap.get(giftUserAnimationModel.getId()).getGiftModel().setCount(giftCount);
                        Map.Entry<String, GiftUserAnimationModel> entry = giftUserAnimationModelHashMap.entrySet().iterator().next();
                        String key = entry.getValue().getId();
                        // The first entry in insertion order is the banner being shown, so a match
                        // means the repeat belongs to it.
                        if (key.equalsIgnoreCase(giftUserAnimationModel.getId())) {
                            showSendGiftAnimation(giftUserAnimationModelHashMap.get(giftUserAnimationModel.getId()), true);
                        } else {
                            if(!isAnimationSendGift){
                                showSendGiftAnimation(giftUserAnimationModelHashMap.get(giftUserAnimationModel.getId()), false);
                            }
                        }
                    } else {
                        // A new sender-and-gift pair goes to the end of the queue and plays at
                        // once only when the banner area is free.
                        giftUserAnimationModelHashMap.put(giftUserAnimationModel.getId(), giftUserAnimationModel);
                        if (!isAnimationSendGift) {
                            showSendGiftAnimation(giftUserAnimationModelHashMap.get(giftUserAnimationModel.getId()), false);
                        }
                    }

                    // Uses the last drawable getDrawableUrl finished loading.
                    floatLayoutGift.launchHeart(mCurrentGiftDrawable);
                }
            }
        });
    }

    /**
     * Adds a "joined" chat row (type 2). A VIP with VIP data is queued for a banner unless already
     * queued. The user goes to the front of the viewer list unless already present, and the count
     * is updated either way.
     */
    @Override
    public void roomMemberJoin(UserModelSocket userModelSocket) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "joinUser " + userModelSocket.getName());
                RoomMessageModel roomMessage = new RoomMessageModel(mRoomModel.getId(),
                        getString(R.string.label_joined_the_room),
                        userModelSocket,
                        2);
                showChatMessage(roomMessage);

                // Both checks are needed; showVipJoinAnimation reads the VIP data for the crown
                // and car.
                if (userModelSocket.getVip() != null && userModelSocket.isVip()) {
                    if (!vipJoinAnimationHashMap.containsKey(userModelSocket.getId())) {
                        vipJoinAnimationHashMap.put(userModelSocket.getId(), userModelSocket);
                        if (!isAnimationVipJoin) {
                            showVipJoinAnimation(vipJoinAnimationHashMap.get(userModelSocket.getId()));
                        }
                    }
                }

                // The scan keeps a repeated join event from listing someone twice.
                boolean addUser = true;
                for (UserModelSocket modelSocket : mListUser) {
                    if (userModelSocket.getId() == modelSocket.getId()) {
                        addUser = false;
                        break;
                    }
                }
                if (addUser) {
                    mListUser.add(0, userModelSocket);
                    mListUserAdapter.notifyItemInserted(0);
                    rvListUser.scrollToPosition(0);
                }
                tvNumberUserInRoom.setText("" + mListUser.size());
            }
        });
    }

    /**
     * Removes the leaving user, updates the count and adds a "has left" row (type 3). A user not
     * found in the adapter gets no row.
     */
    @Override
    public void roomMemberLeave(UserModelSocket userModelSocket) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userModelSocket == null) {
                    return;
                }
                if (mListUserAdapter != null && mListUser.size() > 0) {
                    // The adapter finds the row; a negative position means not listed.
                    int position = mListUserAdapter.getUserPosition(userModelSocket);
                    if (position >= 0) {
                        mListUser.remove(position);
                        tvNumberUserInRoom.setText("" + mListUser.size());
                        mListUserAdapter.notifyItemRemoved(position);
                        RoomMessageModel roomMessage = new RoomMessageModel(mRoomModel.getId(),
                                getString(R.string.label_has_left_the_room),
                                userModelSocket,
                                3);
                        showChatMessage(roomMessage);
                    }
                }
            }
        });
    }

    /**
     * Owner side of a kick after the server accepts it. It closes the panel, tells the room over
     * the socket with the kicked user as JSON, and shows a notice.
     */
    @Override
    public void kickUserSuccess(UserModelSocket kickedUser) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (slideUp != null && slideUp.isVisible()) {
                    slideUp.hide();
                }
                try {
                    connectSocket();
                    SocketManager.getInstance()
                            .getSocket()
                            .emit("message",
                                    "" + mRoomModel.getId(),
                                    "kick",
                                    new JSONObject(MyApp.getGSon().toJson(kickedUser)));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showErrorMessage(getString(R.string.label_user_has_been_kick_out, kickedUser.getName()));
            }
        });
    }

    /**
     * Acts only when the kick is for this room and this user. It closes the panels, releases
     * players and sound, tells the socket the user left, releases the engine, and a second later
     * leaves with the kicked extras.
     */
    @Override
    public void receiveRoomMessageKick(UserModelSocket kickedUser, UserModelSocket ownerRoom, int roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Other clients also receive the kick message but do nothing here.
                    if (roomId == mRoomModel.getId() && kickedUser.getId() == UserUtils.getUserObject().getId()) {
                        if (slideUp != null && slideUp.isVisible()) {
                            slideUp.hide();
                        }
                        if (!isAnimationGiftListSlide && rlContentGift.getVisibility() == View.VISIBLE) {
                            slideUp(llContentChatInputAndButton, null);
                            slideDown(rlContentGift, null);
                        }
                        if(isStreamVideo()){
                            saveCurrentPlayData();
                            ExoPlayerViewManager.getInstance(StreamRoomActivity.this).releaseVideoPlayer();
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }

                        if (isHostBroadcaster()) {
                            SocketManager.getInstance().getSocket().emit("broadcast", "stop_room", mRoomModel.getIdString());
                        }
                        SocketManager.getInstance().getSocket().emit("leave",""+mUserModel.getId());
                        removeRtcEventHandler(StreamRoomActivity.this);
                        StreamRoomActivity.this.application().releaseAgora();
                        // finishActivityAfterBeingKicked runs one second after the leave emit.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishActivityAfterBeingKicked(mRoomModel);
                            }
                        }, 1000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * An incoming video call while in a room is refused: the caller gets a private end_call with
     * the busy text, and a missed-call notification is sent for them.
     */
    @Override
    public void requestCall(UserModelSocket userModelSocket) {
        Log.d(TAG, "request call");
        try {
            if (connectSocket()) {
                SocketManager.getInstance().getSocket().emit("private",
                        new JSONObject(MyApp.getGSon().toJson(userModelSocket)),
                        "end_call",
                        "Busy call");
            }
            if (userModelSocket != null) {
                sendNotification(userModelSocket.getId(), userModelSocket.getName(), userModelSocket,
                        getString(R.string.label_miss_video_call_from, userModelSocket.getName()), "miss_call");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Voice-call version: emits end_call_voice and sends a miss_call_voice notification.
     */
    @Override
    public void requestCallVoice(UserModelSocket userModelSocket) {
        Log.d(TAG, "request call voice");
        try {
            if (connectSocket()) {
                SocketManager.getInstance().getSocket().emit("private",
                        new JSONObject(MyApp.getGSon().toJson(userModelSocket)),
                        "end_call_voice",
                        "Busy call");

            }
            if (userModelSocket != null) {
                sendNotification(userModelSocket.getId(), userModelSocket.getName(), userModelSocket,
                        getString(R.string.label_miss_call_from, userModelSocket.getName()), "miss_call_voice");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorNotification() {

    }

    /**
     * Wraps the text in a plain-text SEND intent and returns an unbuilt sheet, so the caller can
     * set the title and limit.
     */
    private BottomSheet.Builder getShareActions(String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        return BottomSheetHelper.shareAction(this, shareIntent);
    }

    @Override
    public void onInternetConnectionStateChange(int internetState) {

    }

    @Override
    public void onSocketEventFailed() {

    }

    /**
     * Replaces mFollowingList with the server's following list, or leaves it empty. A broadcaster
     * sees no follow icons. A viewer sees the icon matching whether the owner is followed.
     */
    @Override
    public void getUserFollowSuccess(FollowerUser followerUser) {
        mFollowingList.clear();
        if (followerUser != null && followerUser.getFollowing() != null) {
            mFollowingList.addAll(followerUser.getFollowing());
        }
        // While in the broadcaster role, no follow icons show.
        if(isBroadcaster(mCRole)){
            ivFollowDone.setVisibility(View.GONE);
            ivFollow.setVisibility(View.GONE);
        }else{
            if (checkUserFollow(mIdolModel.getId())) {
                ivFollowDone.setVisibility(View.VISIBLE);
                ivFollow.setVisibility(View.GONE);
            } else {
                ivFollowDone.setVisibility(View.GONE);
                ivFollow.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Linear scan by id over the cached following list; false when it is empty.
     */
    private boolean checkUserFollow(int userId) {
        if (mFollowingList != null) {
            for (UserModel userModel : mFollowingList) {
                if (userModel.getId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The panel buttons flip at once. The header icons change only when the followed user is the
     * owner. The list is fetched again so later panel fills see the change.
     */
    @Override
    public void followUserSuccess(UserModel userModel) {
        btnFollow.setVisibility(View.GONE);
        btnFollowed.setVisibility(View.VISIBLE);

        if (mIdolModel != null && mIdolModel.getId() == userModel.getId()) {
            ivFollow.setVisibility(View.GONE);
            ivFollowDone.setVisibility(View.VISIBLE);
        }
        getListFollower();
        showErrorMessage(getString(R.string.label_you_have_followed, userModel.getName()));
    }

    /**
     * Mirror of followUserSuccess for unfollowing.
     */
    @Override
    public void unFollowUserSuccess(UserModel userModel) {
        btnFollow.setVisibility(View.VISIBLE);
        btnFollowed.setVisibility(View.GONE);

        if (mIdolModel != null && mIdolModel.getId() == userModel.getId()) {
            ivFollow.setVisibility(View.VISIBLE);
            ivFollowDone.setVisibility(View.GONE);
        }
        getListFollower();
        showErrorMessage(getString(R.string.label_you_have_unfollowed, userModel.getName()));
    }

    /**
     * The result arrives in getUserFollowSuccess.
     */
    public void getListFollower() {
        mStreamRoomPresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
    }

    @Override
    public void showProgress() {
        showLoadingProgress(this, "", false);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String message) {
        showErrorMessageToast(getApplicationContext(), message, true);
    }

    /**
     * Code 6 is room not found, and the screen closes. Other codes go to the base class's toast.
     */
    @Override
    public void showErrorMessageWithCode(String message, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Error code 6: room not found
                if(errorCode==6){
                    showErrorMessageToast(StreamRoomActivity.this, getString(R.string.error_room_not_found), true);
                    setResult(Activity.RESULT_OK);
                    finishActivity();
                }else{
                    showErrorMessageWithCode(message, errorCode, true);
                }
            }
        });

    }

    /**
     * Shows the first queued join request. Reject emits join_reject. Accept emits join_accept,
     * unless the room already has four streamers, in which case a notice is shown and the request
     * is rejected. Each path removes the head, clears the showing flag and shows the next request.
     */
    private void showJoinStreamRequestPopup() {
        if (mListJoinStreamRequest.size() > 0) {
            mShowingJoinStreamRequestPopup = true;
            UserModelSocket requestUser = mListJoinStreamRequest.get(0);
            showAlert(getString(R.string.label_ask_to_join_stream),
                    getString(R.string.label_user_want_to_join_stream_do_you_agree, requestUser.getName()),
                    false,
                    getString(R.string.button_reject),
                    getString(R.string.button_accept),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                connectSocket();
                                SocketManager.getInstance().getSocket()
                                        .emit("private", new JSONObject(MyApp.getGSon().toJson(requestUser)), "join_reject",
                                                mRoomModel.getIdString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialog.dismiss();

                            // The head is removed only after answering, so a request waiting
                            // behind the popup keeps its place.
                            mListJoinStreamRequest.remove(0);
                            mShowingJoinStreamRequestPopup = false;
                            if(mListJoinStreamRequest.size()>0){
                                showJoinStreamRequestPopup();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Checked at accept time, since streamers may have joined while the
                            // popup was open.
                            if (mUidsList.size() >= MAX_STREAMER_IN_ROOM) {
                                showPopup(getString(R.string.label_the_room_was_full_with_4_streamers_you_cannot_accept),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    connectSocket();
                                                    SocketManager.getInstance().getSocket()
                                                            .emit("private", new JSONObject(MyApp.getGSon().toJson(requestUser)), "join_reject",
                                                                    mRoomModel.getIdString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                dialog.dismiss();

                                                mListJoinStreamRequest.remove(0);
                                                mShowingJoinStreamRequestPopup = false;
                                                if(mListJoinStreamRequest.size()>0){
                                                    showJoinStreamRequestPopup();
                                                }
                                            }
                                        });
                            } else {
                                try {
                                    connectSocket();
                                    SocketManager.getInstance().getSocket()
                                            .emit("private", new JSONObject(MyApp.getGSon().toJson(requestUser)), "join_accept",
                                                    mRoomModel.getIdString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mListJoinStreamRequest.remove(0);
                                mShowingJoinStreamRequestPopup = false;
                                if(mListJoinStreamRequest.size()>0){
                                    showJoinStreamRequestPopup();
                                }
                            }
                        }
                    });
        } else {
            mShowingJoinStreamRequestPopup = false;
        }
    }

    /**
     * Host only. A request for this room is queued unless the same user is already waiting, and
     * the popup opens if none is showing.
     */
    @Override
    public void joinStreamRequest(UserModelSocket userModelSocket, int roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isHostBroadcaster()) {
                    if (userModelSocket != null && mUserModel != null && mRoomModel != null) {
                        if (roomId == mRoomModel.getId()) {
                            if (mListJoinStreamRequest != null) {
                                // alreadyQueued becomes true when the user is already in the
                                // queue, which blocks adding them again.
                                boolean alreadyQueued = false;
                                for (UserModelSocket modelSocket : mListJoinStreamRequest) {
                                    if (modelSocket.getId() == userModelSocket.getId()) {
                                        alreadyQueued = true;
                                        break;
                                    }
                                }
                                if (!alreadyQueued) {
                                    mListJoinStreamRequest.add(userModelSocket);
                                }
                            }

                            // While a popup is open the request only waits; the answer handlers
                            // chain to it.
                            if (!mShowingJoinStreamRequestPopup) {
                                showJoinStreamRequestPopup();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Viewer side of an accept. It clears the pending flag, and if the answer is for this room it
     * starts the local stream.
     */
    @Override
    public void joinStreamAccept(UserModelSocket userModelSocket, int roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSentJoinStreamRequest = false;
                if (!isHostBroadcaster()) {
                    if (userModelSocket != null && mUserModel != null && mRoomModel != null) {
                        if (roomId == mRoomModel.getId()) {
                            showLocalStream();
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the pending flag so the viewer may ask again, and shows the rejection.
     */
    @Override
    public void joinStreamReject(UserModelSocket userModelSocket, int roomId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSentJoinStreamRequest = false;
                showPopup(getString(R.string.label_rejected),
                        getString(R.string.label_room_owner_has_rejected_your_request),
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Acts only for the signed-in user's own id. It releases players and sound, stops the room if
     * this user hosts it, emits leave and releases the engine. One second later the base class
     * handles the ban.
     */
    @Override
    public void banUser(int idUser) {
        if (UserUtils.getUserObject() != null && UserUtils.getUserObject().getId() == idUser) {
            if(isStreamVideo()){
                saveCurrentPlayData();
                ExoPlayerViewManager.getInstance(this).releaseVideoPlayer();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (isHostBroadcaster()) {
                SocketManager.getInstance().getSocket().emit("broadcast", "stop_room", mRoomModel.getIdString());
            }
            SocketManager.getInstance().getSocket().emit("leave",""+mUserModel.getId());
            removeRtcEventHandler(StreamRoomActivity.this);
            application().releaseAgora();
            // The base class's banUser runs one second after the leave emit.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    StreamRoomActivity.super.banUser(idUser);
                }
            }, 1000);
        }
    }

    // Client role 1 is broadcaster, 2 is audience
    private boolean isBroadcaster(int cRole) {
        return cRole == Constants.CLIENT_ROLE_BROADCASTER;
    }
}
