/*
 * Shows the signed-in user's followed users in a two-column grid, and lets any of them be acted on
 * through a slide-up detail panel. initData runs from onViewCreated: it builds the panel, attaches
 * a FollowingPresenter, sets up the grid and requests the list; setEvents then wires the buttons,
 * and onResume requests the list again through reloadData. The presenter answers through the
 * FollowingContract.View callbacks, and getUserFollowSuccess refills mFollowingList in place, the
 * same list object that was passed to the grid adapter. Tapping a grid item or a search suggestion
 * stores that user in mClickedUser, which the follow, unfollow, report, ban, message and wall
 * buttons all read. A search bar slides down from the top, runs debounced searches for three or
 * more characters and shows the matches in an autocomplete dropdown.
 */
package com.dranonix.lollipop.screens.following.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseFragment;
import com.dranonix.lollipop.custom_view.ReportUserDialog;
import com.dranonix.lollipop.screens.explore.view.ListUserExploreAdapter;
import com.dranonix.lollipop.screens.explore.view.SearchUserAdapter;
import com.dranonix.lollipop.screens.following.FollowingContract;
import com.dranonix.lollipop.screens.following.FollowingPresenter;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowingFragment extends BaseFragment implements FollowingContract.View {
    public static final String TAG = "FollowingFragment";

    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;

    @BindView(R.id.rv_list_following)
    RecyclerView rvListUser;

    @BindView(R.id.fab_scroll_to_top)
    FloatingActionButton fabScrollToTop;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.slide_up_panel)
    View slideUpView;

    @BindView(R.id.iv_user_detail_avatar)
    ImageView ivUserDetailAvatar;

    @BindView(R.id.tv_user_detail_name)
    TextView tvUserDetailName;

    @BindView(R.id.tv_user_detail_id)
    TextView tvUserDetailId;

    @BindView(R.id.tv_user_detail_intro)
    TextView tvUserIntro;

    @BindView(R.id.tv_report)
    TextView tvReport;

    @BindView(R.id.tv_block)
    TextView tvBlock;

    @BindView(R.id.btn_close_slide_panel)
    ImageButton iBtnCloseSlidePanel;

    @BindView(R.id.btn_follow)
    Button btnFollow;

    @BindView(R.id.btn_followed)
    Button btnFollowed;

    @BindView(R.id.btn_message)
    Button btnMessage;

    @BindView(R.id.iv_search_user)
    ImageView ivSearchUser;

    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;

    @BindView(R.id.act_search)
    AppCompatAutoCompleteTextView actSearch;

    @BindView(R.id.autocomplete_container)
    RelativeLayout autocompleteContainer;

    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;

    @BindView(R.id.pb_search)
    ProgressBar pbSearch;

    @BindView(R.id.tv_cancel_search)
    TextView tvCancelSearch;

    @BindView(R.id.btn_wall)
    Button btnWall;

    @BindView(R.id.btn_ban_user)
    Button btnBanUser;

    @BindView(R.id.iv_search_icon)
    ImageView ivSearchIcon;

    @BindView(R.id.iv_empty_view)
    ImageView ivEmptyView;

    /**
     * Null until initData creates and attaches it; reloadData and onDestroy check for null before
     * using it.
     */
    private FollowingContract.Presenter mPresenter;
    private GridLayoutManager mGridLayoutManager;
    private ListUserExploreAdapter mListUserAdapter;
    private ReportUserDialog mReportUserDialog;
    private UserModel mUser;

    /**
     * Paging state: resetData sets mPage back to 0 and both flags to false, loadData sets
     * mIsLoading, and the list and error callbacks clear it.
     */
    private int mPage = 0;
    private boolean mIsLoading = false;
    private boolean mIsLoadDone = false;
    /**
     * Grid position above which the scroll-to-top button is shown: a last visible position of 21
     * or more shows it, and 20 or less hides it.
     */
    private int mVisibleThreshold = 20;
    
    /**
     * Avatar corner radius in pixels, read from R.dimen.image_corner_radius in initData; until
     * then it stays 0, which means no rounding.
     */
    int radius = 0;
    private SearchUserAdapter mSearchUserAdapter;
    /**
     * User whose details the slide-up panel currently shows. Only setupSlidePanelData sets it, and
     * each panel button reads it, so an action always targets the last user opened.
     */
    private UserModel mClickedUser;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private SlideUp slideUp;

    /**
     * Debounce handler created in initSearchView; a message with what 100 runs a search with
     * whatever text the field holds at that moment.
     */
    private Handler mSearchHandler;
    /**
     * True from the moment the search bar opens until Cancel is tapped; showSearchResult drops
     * results while it is false.
     */
    private boolean mIsShowSearchView = false;

    /**
     * List shown by the grid. initRecyclerView replaces it with a fresh list and passes that
     * object to the adapter, so later code changes it in place rather than reassigning it.
     */
    private List<UserModel> mFollowingList = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    public FollowingFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle stays empty because the fragment takes no parameters.
     */
    public static FollowingFragment newInstance() {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Consumes the back press only to close an open detail panel; returning false lets the host
     * handle back as usual.
     */
    @Override
    public boolean onFragmentBackPress() {
        if (slideUp != null && slideUp.isVisible()) {
            slideUp.hide();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_following, container, false);
        // Fills every @BindView field from the inflated layout; initData, called from
        // onViewCreated, relies on these fields being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData creates the panel, presenter, grid layout manager and search adapter that the
        // listeners registered in setEvents use later.
        initData();
        setEvents();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the whole list with the server's following list. When that list has no entries, the
     * grid is swapped for the empty-state image. It also ends the loading flag and the refresh
     * spinner that loadData started.
     */
    @Override
    public void getUserFollowSuccess(FollowerUser followerUser) {
        mFollowingList.clear();
        mIsLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        mFollowingList.addAll(followerUser.getFollowing());
        mListUserAdapter.notifyDataSetChanged();
        if (mFollowingList.size() > 0) {
            rvListUser.setVisibility(View.VISIBLE);
            ivEmptyView.setVisibility(View.GONE);
        } else {
            rvListUser.setVisibility(View.GONE);
            ivEmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A suggestion tap opens the detail panel, typing schedules a delayed search, and the
     * keyboard's search key searches at once. It must run after initSlidePanel, because the
     * suggestion click calls slideUp.show().
     */
    private void initSearchView() {
        mSearchUserAdapter = new SearchUserAdapter(getContext(), R.layout.item_list_user_search);
        // Matches the three-character minimum used by the text watcher below, so the dropdown and
        // the search both start at the same length.
        actSearch.setThreshold(3);
        actSearch.setHint(getString(R.string.label_hint_search_user));
        actSearch.setAdapter(mSearchUserAdapter);

        mSearchUserAdapter.setListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onClick(UserModel userModel) {
                // Closes the dropdown before the panel is filled with this user and slid in.
                actSearch.dismissDropDown();
                setupSlidePanelData(userModel);
                slideUp.show();
            }
        });

        actSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so spaces do not count toward the minimum: "ab " has length 2 and
                // schedules nothing.
                String key = s.toString().trim();
                if (key.length() >= 3) {
                    // debounce: search 400 ms after the last change
                    mSearchHandler.removeMessages(100);
                    // Removing the pending message first means only the last change within 400 ms
                    // searches. Typing "ann" and then "anna" 200 ms later cancels the first
                    // message, and one search fires 400 ms after "anna". Shorter keys schedule
                    // nothing, but they leave an already pending message in place.
                    mSearchHandler.sendEmptyMessageDelayed(100, 400);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        actSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search key. It searches at once, without the delay
                // or the length minimum, as long as the trimmed text is not empty. Returning true
                // marks the action as handled, even when the text was empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = actSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {

                        toggleProgressBarSearch(true);
                        if (mSearchUserAdapter != null) {
                            // Old suggestions are cleared before the request, so earlier matches
                            // are not shown while the new search runs.
                            mSearchUserAdapter.clearData();
                        }
                        mPresenter.search(UserUtils.getTokenForRequest(),
                                actSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // Created without an explicit Looper, so it uses the looper of the thread running
        // initSearchView (the main thread here), where touching actSearch is allowed. It reads the
        // text when the message fires, not when it was posted.
        mSearchHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    String key = actSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        toggleProgressBarSearch(true);
                        if (mSearchUserAdapter != null) {
                            mSearchUserAdapter.clearData();
                        }
                        mPresenter.search(UserUtils.getTokenForRequest(), actSearch.getText()
                                .toString().trim());
                    }
                }

                // Returning false lets the Handler's own handleMessage run too; for a plain
                // Handler that method is empty.
                return false;
            }
        });
    }

    /**
     * Swaps the search icon for the spinner while a search runs, and back again when it ends.
     * Posting through runOnUiThread lets presenter callbacks call it from any thread. The spinner
     * uses INVISIBLE, so its space in the bar is kept.
     */
    private void toggleProgressBarSearch(final boolean searching) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searching) {
                    ivSearchIcon.setVisibility(View.GONE);
                    pbSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearchIcon.setVisibility(View.VISIBLE);
                    pbSearch.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void showSearchResult(List<UserModel> userModels) {
        // Ends the spinner and opens the dropdown, but fills the adapter only while the search bar
        // is open, so results arriving after Cancel leave the cleared list empty.
        toggleProgressBarSearch(false);
        actSearch.showDropDown();
        if (mSearchUserAdapter != null) {
            if (mIsShowSearchView) {
                mSearchUserAdapter.setData(userModels);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches this view from the presenter before the fragment is destroyed; the null check
        // covers a fragment destroyed before initData ran.
        if(mPresenter != null){
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Builds the detail panel hidden at the bottom, with drag gestures enabled over a 520 dp
     * touchable area. It hides the soft keyboard when shown, so opening a user from search drops
     * the keyboard.
     */
    private void initSlidePanel() {
        slideUp = new SlideUpBuilder(slideUpView)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .withTouchableAreaDp(520)
                .build();
    }

    /**
     * Fills the panel for one user and records that user in mClickedUser. Follow or Followed is
     * chosen by checkUserFollow against the loaded list, so a searched user who is not in the list
     * gets Follow. The ban button appears only in god mode.
     */
    private void setupSlidePanelData(UserModel userModel) {
        mClickedUser = userModel;
        tvUserDetailName.setText(userModel.getName());
        // Concatenating an empty string turns the int id into text; setText with a bare int would
        // be read as a string resource id.
        tvUserDetailId.setText(userModel.getId() + "");
        tvUserIntro.setText(userModel.getBio());

        if (checkUserFollow(userModel.getId())) {
            //user has followed
            btnFollowed.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.GONE);
        } else {
            btnFollowed.setVisibility(View.GONE);
            btnFollow.setVisibility(View.VISIBLE);
        }

        if (UserUtils.isGodMode()) {
            btnBanUser.setVisibility(View.VISIBLE);
        } else {
            btnBanUser.setVisibility(View.GONE);
        }

        // Center-crops the avatar, then rounds its corners by radius pixels.
        // DiskCacheStrategy.DATA caches the fetched image data on disk rather than the transformed
        // result.
        Glide.with(getContext())
                .load(userModel.getAvatar().getUrl())
                .transform(new CenterCrop(),
                        new RoundedCorners(radius))
                .placeholder(R.drawable.logo_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivUserDetailAvatar);
    }

    /**
     * Show report user dialog
     */
    private void showReportUserDialog(UserModel userModel) {
        // One dialog instance is reused: later calls only swap in the new user id and show it, and
        // a call made while it is already on screen does nothing.
        if (mReportUserDialog != null) {
            if (mReportUserDialog.isShowing()) {
                return;
            }
            mReportUserDialog.setUserId(userModel.getId());
            mReportUserDialog.show();
        } else {
            // The dialog passes the chosen reason and the user id back to this listener, which
            // sends the report through the presenter. The listener is attached once, when the
            // dialog is first created.
            mReportUserDialog = new ReportUserDialog(getActivity(), userModel.getId(), new ReportUserDialog.OnItemClickListener() {
                @Override
                public void onClick(String reason, int userId) {
                    if (mPresenter != null) {
                        mPresenter.reportUser(UserUtils.getTokenForRequest(),
                                userId,
                                reason);
                    }
                }
            });
            mReportUserDialog.show();
        }
    }

    @Override
    public void reportUserSuccess() {
        // Confirms the report in a popup whose only button closes it; banUserSuccess does the same
        // for a ban.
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

    @Override
    public void initData() {
        // The order matters. radius is read before any panel is filled, the panel exists before a
        // search suggestion can show it, and the presenter and grid exist before loadData, whose
        // answer refreshes the adapter.
        radius = getContext().getResources()
                .getDimensionPixelSize(R.dimen.image_corner_radius);
        initSlidePanel();
        mUser = SharedPrefsUtil.getInstance().get("SP_USER_INFO_OBJECT", UserModel.class);
        tvTitle.setText(R.string.title_following);
        mPresenter = new FollowingPresenter();
        mPresenter.attachView(this);
        initRecyclerView();
        mPage = 0;
        loadData(mPage);
        initSearchView();
    }

    @Override
    public void setEvents() {
        // A pull-to-refresh empties the grid and resets the paging state, then requests the list
        // again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetData();
                loadData(0);
            }
        });

        /**
         * Follow user
         */
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button here returns early when doubleClick() is true, before doing anything
                // else.
                if(doubleClick()) return;
                if (mClickedUser != null) {
                    // Success arrives in followUserSuccess, which flips the buttons and requests
                    // the list again.
                    mPresenter.followUser(UserUtils.getTokenForRequest(), mClickedUser);
                }
            }
        });

        /**
         * Unfollowed user
         */
        btnFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                if (mClickedUser != null) {
                    mPresenter.unFollowUser(UserUtils.getTokenForRequest(), mClickedUser);
                }
            }
        });

        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                if (mClickedUser != null) {
                    showReportUserDialog(mClickedUser);
                }
            }
        });

        /**
         * Ban user
         */
        btnBanUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                if (mClickedUser != null) {
                    // The ban is sent only from the confirm button. It reads mClickedUser at that
                    // moment, so it targets whoever the panel shows when the user confirms.
                    showAlert(getString(R.string.label_do_you_want_to_ban_this_user), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mPresenter.banUser(UserUtils.getTokenForRequest(), mClickedUser.getId());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Hidden at start; the scroll listener shows it once the grid scrolls past
        // mVisibleThreshold.
        fabScrollToTop.hide();
        fabScrollToTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fabScrollToTop.hide();
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(rvListUser.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The speed scales with how far down the grid is, so a longer trip to the
                        // top still ends quickly. With a last visible position of 40 at 440 dpi,
                        // this gives 200 / 40 / 440 ≈ 0.0114 ms per pixel, against 200 / 22 / 440
                        // ≈ 0.0207 near the threshold.
                        return 200.0F / mGridLayoutManager.findLastVisibleItemPosition() / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(0);
                mGridLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                if (mClickedUser != null) {
                    // Hides the panel, then opens the chat screen with the clicked user in the
                    // EXTRA_USER_MODEL extra.
                    if (slideUp != null && slideUp.isVisible()) {
                        slideUp.hide();
                    }
                    Intent intent = new Intent(getActivity(), PrivateChatRoomActivity.class);
                    intent.putExtra("EXTRA_USER_MODEL", mClickedUser);
                    startActivity(intent);
                }
            }
        });

        iBtnCloseSlidePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                if (slideUp != null && slideUp.isVisible()) {
                    slideUp.hide();
                }
            }
        });

        ivSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                // Sets the flag before any search can return, so its results are accepted. It also
                // resets the spinner that slideUp left showing when the bar was last closed.
                mIsShowSearchView = true;
                toggleProgressBarSearch(false);
                slideDown(layoutSearch);
                actSearch.requestFocus();
                AppCommonUtils.showKeyBoard(getContext(), actSearch);
                // The search button stays hidden while the bar is open; slideUp shows it again
                // when the bar closes.
                ivSearchUser.setVisibility(View.GONE);
            }
        });

        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                // Clearing the flag first makes showSearchResult drop late results. Setting the
                // text to empty fires the watcher with length 0, which schedules no search.
                mIsShowSearchView = false;
                AppCommonUtils.hideKeyBoard(getContext(), actSearch);
                actSearch.setText("");
                actSearch.clearFocus();
                mSearchUserAdapter.clearData();
                // Focus moves to the container, so the field holds no focus while the bar slides
                // away.
                autocompleteContainer.requestFocus();
                slideUp(layoutSearch);
            }
        });

        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                // Only a non-empty field is cleared and its suggestions dropped; the keyboard is
                // shown in both cases so the user can type again.
                if (!TextUtils.isEmpty(actSearch.getText().toString())) {
                    actSearch.setText("");
                    toggleProgressBarSearch(false);
                    if (mSearchUserAdapter != null) {
                        mSearchUserAdapter.clearData();
                    }
                }
                AppCommonUtils.showKeyBoard(getContext(), actSearch);
            }
        });

        /**
         * Go to user wall
         */
        btnWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doubleClick()) return;
                if(mClickedUser != null){
                    Intent intent = new Intent(getActivity(), SocialActivity.class);
                    // Opens the user's wall with the same extra key as the chat screen; unlike
                    // Message, this leaves the panel open.
                    intent.putExtra("EXTRA_USER_MODEL", mClickedUser);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Each resume empties the grid and requests the list again. On first display this comes
        // right after the request that initData already sent.
        reloadData();
        super.onResume();
    }

    public void reloadData(){
        // Skipped until initData has created the presenter and ButterKnife has bound the grid.
        if (mPresenter != null && rvListUser != null) {
            resetData();
            loadData(0);
        }
    }

    /**
     * Reload data
     */
    private void resetData() {
        // Does nothing before the grid is bound. It rebuilds the grid if the adapter is missing,
        // then empties it and resets the flags and mPage to 0.
        if (rvListUser != null) {
            mFollowingList.clear();
            if (mListUserAdapter == null) {
                initRecyclerView();
            }
            mListUserAdapter.notifyDataSetChanged();
            mIsLoading = false;
            mIsLoadDone = false;
            mPage = 0;
        }
    }

    private void loadData(int page) {
        // Sets the loading flag and the refresh spinner, then requests the following list of the
        // signed-in user. The reply lands in getUserFollowSuccess or showErrorMessageWithCode, and
        // both clear the flag and the spinner.
        mIsLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
    }

    @Override
    public void followUserSuccess(UserModel userModel) {
        // The buttons flip at once, and the list is requested again so that checkUserFollow sees
        // the new state the next time the panel opens. The success text is shown through the
        // error-message toast.
        btnFollow.setVisibility(View.GONE);
        btnFollowed.setVisibility(View.VISIBLE);
        mPresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
        showErrorMessage(getString(R.string.label_you_have_followed, userModel.getName()));
    }

    @Override
    public void unFollowUserSuccess(UserModel userModel) {
        // Mirror of followUserSuccess for an unfollow: the buttons flip back and the list is
        // requested again.
        btnFollow.setVisibility(View.VISIBLE);
        btnFollowed.setVisibility(View.GONE);
        mPresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
        showErrorMessage(getString(R.string.label_you_have_unfollowed, userModel.getName()));
    }

    @Override
    public void showProgress() {
        showLoadingProgress(getContext(), "", true);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String error) {
        showErrorMessageToast(getContext(), error, true);
    }

    private void initRecyclerView() {
        // A fresh list is created and passed to the adapter; from now on the field points at that
        // same object.
        mFollowingList = new ArrayList<>();
        mListUserAdapter = new ListUserExploreAdapter(getContext(), mFollowingList,
                new ListUserExploreAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(UserModel userModel) {
                        if(doubleClick()) return;
                        // Ignored while the panel is open, so a second tap cannot replace the user
                        // being shown.
                        if (!slideUp.isVisible()) {
                            setupSlidePanelData(userModel);
                            slideUp.show();
                        }
                    }
                });
        mGridLayoutManager = new GridLayoutManager(getContext(),
                2, RecyclerView.VERTICAL, false);
        rvListUser.setNestedScrollingEnabled(false);
        rvListUser.setHasFixedSize(true);
        rvListUser.setLayoutManager(mGridLayoutManager);
        rvListUser.setAdapter(mListUserAdapter);

        // Runs after the layout manager is set, because the scroll listener reads
        // mGridLayoutManager.
        initScrollListener();
    }

    @Override
    public void showErrorMessageWithCode(String error, int errorCode) {
        // This callback serves every presenter call, so any failure ends the list loading state
        // and the search spinner alike. The four-argument call resolves to the base-class
        // overload, not back to this method.
        mIsLoading = false;
        toggleProgressBarSearch(false);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showErrorMessageWithCode(getContext(), error, errorCode, true);
    }

    private void initScrollListener() {
        // Clearing first keeps a single listener even when initRecyclerView runs again from
        // resetData.
        rvListUser.clearOnScrollListeners();
        rvListUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();

                // Both directions apply the same rule: for any scroll with dy other than zero, the
                // button shows when the last visible position is above 20 (25 shows it, 12 hides
                // it). Layout passes with dy zero leave it unchanged.
                if (dy < 0) {
                    if (lastVisibleItem <= mVisibleThreshold) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }

                if (dy > 0) {
                    if (lastVisibleItem <= mVisibleThreshold) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }
                if (!mIsLoading && !mIsLoadDone) {
                }
            }
        });
    }

    /**
     * Makes the bar visible and slides it over 400 ms from one full height above its place into
     * position. The height is read at call time, so a bar not yet laid out (height 0) appears
     * without moving.
     */
    protected void slideDown(final View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -view.getHeight(),
                0);
        animate.setDuration(400);
        // The end state is kept so the bar stays in place after the slide. slideUp does not keep
        // its end state, so it hides the view when the animation ends, and it is shown again here.
        animate.setFillAfter(true);
        view.setVisibility(View.VISIBLE);
        animate.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(animate);
    }

    /**
     * Reverse of slideDown: moves the bar up by its own height over 400 ms. When the animation
     * ends, it hides the bar, shows the search button again and switches the bar to its spinner
     * state.
     */
    protected void slideUp(final View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                -view.getHeight());
        animate.setDuration(400);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                ivSearchUser.setVisibility(View.VISIBLE);
                toggleProgressBarSearch(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Kiểm tra user có đang follow user được click hay không.
     */
    private boolean checkUserFollow(int id) {
        // Scans the loaded list linearly by id, so it reflects only what getUserFollowSuccess last
        // stored; an empty list gives false.
        if (mFollowingList != null) {
            for (UserModel userModel :
                    mFollowingList) {
                if (userModel.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
