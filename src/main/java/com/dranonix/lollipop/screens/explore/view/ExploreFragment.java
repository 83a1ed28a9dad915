/*
 * Shows a paginated two-column grid of users, a slide-up panel with one user's details and
 * actions, and a drop-down user search, all driven by an explore presenter that calls back into
 * this view's methods. onViewCreated runs initData, which attaches the presenter, builds the grid
 * and its scroll listener, requests page 1 and wires the search box, and then setEvents attaches
 * the click handlers. The paging state in mPage, mIsLoading and mIsLoadDone is shared by loadData,
 * the scroll listener, showListUser and the error callback, and a null list entry stands for the
 * loading footer. Each page that arrives also reloads the following list, which decides whether
 * the panel offers Follow or Followed, and mClickedUser, set when the panel is filled, is the
 * target of every panel action.
 */
package com.dranonix.lollipop.screens.explore.view;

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
import com.dranonix.lollipop.screens.explore.ExploreContract;
import com.dranonix.lollipop.screens.explore.ExplorePresenter;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view side of the explore contract: the presenter is created and attached in initData and
 * detached in onDestroy.
 */
public class ExploreFragment extends BaseFragment implements ExploreContract.View {

    public static final String TAG = "ExploreFragment";
    @BindView(R.id.rv_list_user_explore)
    RecyclerView rvListUser;
    @BindView(R.id.fab_scroll_to_top)
    FloatingActionButton fabScrollToTop;
    @BindView(R.id.slide_up_panel)
    View slideUpView;
    @BindView(R.id.tv_block)
    TextView tvBlock;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.btn_follow)
    Button btnFollow;
    @BindView(R.id.btn_followed)
    Button btnFollowed;
    @BindView(R.id.btn_wall)
    Button btnWall;
    @BindView(R.id.btn_message)
    Button btnMessage;
    @BindView(R.id.btn_ban_user)
    Button btnBanUser;
    @BindView(R.id.iv_user_detail_avatar)
    ImageView ivUserDetailAvatar;
    @BindView(R.id.tv_user_detail_id)
    TextView tvUserDetailId;
    @BindView(R.id.tv_user_detail_name)
    TextView tvUserDetailName;
    @BindView(R.id.tv_user_detail_intro)
    TextView tvUserIntro;
    @BindView(R.id.btn_close_slide_panel)
    ImageButton iBtnCloseSlidePanel;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.pb_search)
    ProgressBar pbSearch;
    @BindView(R.id.act_search)
    AppCompatAutoCompleteTextView actSearch;
    @BindView(R.id.tv_cancel_search)
    TextView tvCancelSearch;
    @BindView(R.id.autocomplete_container)
    RelativeLayout autocompleteContainer;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.iv_search_icon)
    ImageView ivSearchIcon;
    @BindView(R.id.iv_search_user)
    ImageView ivSearchUser;

    /**
     * Null until initData runs; getListFollower, the report listener and onDestroy check for null,
     * while the click handlers call it directly.
     */
    private ExploreContract.Presenter mExplorePresenter;
    /**
     * Built over slideUpView in initSlidePanel and starting hidden; both the back press and the
     * close button hide it only when it is visible.
     */
    private SlideUp slideUp;
    private ListUserExploreAdapter mListUserAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Passed to the adapter at construction and then changed in place, with an adapter notify call
     * after each change; a trailing null entry is the loading footer, so code that reads the last
     * element checks it for null.
     */
    private List<UserModel> mUserModelArrayList;
    private UserModel mUser;
    /**
     * The user currently shown in the panel, set by setupSlidePanelData and never cleared, so
     * follow, message, wall, report and ban all act on the last user shown.
     */
    private UserModel mClickedUser;
    /**
     * One-based page number: the scroll listener raises it, resetData sets it back to 1, and a
     * failed later page lowers it again.
     */
    private int mPage = 1;
    /**
     * Set by loadData and cleared by showListUser or the error callback; while true the scroll
     * listener requests no further page.
     */
    private boolean mIsLoading = false;
    /**
     * Set once a page returns fewer than 20 users; only resetData clears it, so after that only a
     * pull to refresh loads more.
     */
    private boolean mIsLoadDone = false;
    /**
     * Serves twice: as the last visible position past which the scroll-to-top button shows, and as
     * how many items before the end the next page is requested.
     */
    private int mVisibleThreshold = 12;
    private OnFragmentInteractionListener mListener;
    private SearchUserAdapter mSearchUserAdapter;
    private Handler mSearchHandler;
    private ReportUserDialog mReportUserDialog;
    /**
     * Avatar corner radius in pixels, read from a dimension resource in initData and 0 before
     * then.
     */
    int radius = 0;
    /**
     * True while the search bar is open; showSearchResult fills the adapter only while it is true,
     * so results that arrive after cancel are not put into the adapter.
     */
    private boolean mIsShowSearchView = false;
    /**
     * Replaced as a whole by getUserFollowSuccess and scanned by checkUserFollow; it stays empty
     * until the first response, so until then the panel offers Follow for every user.
     */
    private List<UserModel> mFollowingList = new ArrayList<>();

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The arguments bundle is empty and nothing here reads it.
     */
    public static ExploreFragment newInstance() {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true when it hid a visible panel, consuming the back press; otherwise returns false
     * and leaves the press unhandled here.
     */
    @Override
    public boolean onFragmentBackPress() {
        if (slideUp != null && slideUp.isVisible()) {
            slideUp.hide();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        // Binding has to happen here, before onViewCreated calls initData, which touches the bound
        // views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData creates the presenter, adapters, panel and grid layout manager that the
        // handlers installed by setEvents later use.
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
     * Presenter callback with one page of users: it first drops the trailing footer on later
     * pages, marks loading done on a short page, then appends. For example, with 20 users plus a
     * footer and a page 2 of 15 users, the footer is removed, mIsLoadDone becomes true since 15 <
     * 20, and the 15 users are added starting at index 20.
     */
    @Override
    public void showListUser(List<UserModel> userModels) {
        // Each page also refreshes the following list, so Follow or Followed is up to date when
        // the panel is next opened.
        mExplorePresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
        mIsLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // Only later pages added a footer in loadData; page 1 uses the swipe indicator instead.
        if (mPage > 1) {
            if (mUserModelArrayList.size() > 0) {
                if (mUserModelArrayList.get(mUserModelArrayList.size() - 1) == null) {
                    mUserModelArrayList.remove(mUserModelArrayList.size() - 1);
                    // After removal the size equals the footer's old index, so this reports the
                    // position that was removed.
                    mListUserAdapter.notifyItemRemoved(mUserModelArrayList.size());
                }
            }
        }
        // 20 matches the page size requested in loadData. If the last page holds exactly 20 users,
        // one more request is made, and its shorter (possibly empty) answer then marks loading
        // done.
        if (userModels.size() < 20) {
            mIsLoadDone = true;
        }
        // An empty page adds nothing; loading is already marked done by the check above, since 0 <
        // 20.
        if (userModels.size() > 0) {
            int last = mUserModelArrayList.size();
            mUserModelArrayList.addAll(userModels);
            // The adapter drops the current user after the append, so the inserted count reported
            // below is what the list grew by, which may differ from the number received.
            mListUserAdapter.removeCurrentUser();
            mListUserAdapter.notifyItemRangeInserted(last, mUserModelArrayList.size() - last);
        }
    }

    /**
     * Sets up the autocomplete search: typing at least three non-blank characters schedules a
     * debounced search, the keyboard's search action searches at once, and picking a suggestion
     * fills and opens the panel.
     */
    private void initSearchView() {
        mSearchUserAdapter = new SearchUserAdapter(getContext(), R.layout.item_list_user_search);
        // The three-character threshold matches the length check in onTextChanged.
        actSearch.setThreshold(3);
        actSearch.setHint(getString(R.string.label_hint_search_user));
        actSearch.setAdapter(mSearchUserAdapter);
        mSearchUserAdapter.setListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onClick(UserModel userModel) {
                actSearch.dismissDropDown();
                setupSlidePanelData(userModel);
                slideUp.show();
            }
        });
        actSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int before) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each qualifying change cancels the pending message and reposts it 400 ms later,
                // so typing "abcd" quickly gives one search 400 ms after the last key.
                // mSearchHandler is only assigned further down in this method, but it is first
                // read here on a text change, after setup is done.
                if (s.toString().trim().length() >= 3) {
                    mSearchHandler.removeMessages(100);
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
                // The search action skips the three-character minimum, so any non-blank text
                // searches; it returns true for this action even when the text is blank and false
                // for every other action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(actSearch.getText().toString().trim())) {
                        toggleProgressBarSearch(true);
                        if (mSearchUserAdapter != null) {
                            // Old suggestions are cleared before the new request so they do not
                            // stay visible while it is pending.
                            mSearchUserAdapter.clearData();
                        }
                        mExplorePresenter.search(UserUtils.getTokenForRequest(), actSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs on the thread that created the fragment's views; message 100 is the debounce
        // message shared with the text watcher above.
        mSearchHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A queued message searches whatever text is present when it runs, because only
                // emptiness is checked here, not the three-character length.
                if (message.what == 100) {
                    if (!TextUtils.isEmpty(actSearch.getText().toString().trim())) {
                        toggleProgressBarSearch(true);
                        if (mSearchUserAdapter != null) {
                            mSearchUserAdapter.clearData();
                        }
                        mExplorePresenter.search(UserUtils.getTokenForRequest(), actSearch.getText().toString().trim());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Swaps the search icon and the progress bar; it goes through runOnUiThread on getActivity(),
     * so the fragment must be attached to an activity when it is called.
     */
    private void toggleProgressBarSearch(final boolean isSearching) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSearching) {
                    ivSearchIcon.setVisibility(View.GONE);
                    pbSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearchIcon.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the progress bar's layout space, so the
                    // search bar does not shift when searching stops.
                    pbSearch.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The null check makes this a no-op before initData has created the presenter.
     */
    public void getListFollower() {
        if(mExplorePresenter != null) {
            mExplorePresenter.getUserFollow(UserUtils.getTokenForRequest(), UserUtils.getUserObject().getId());
        }
    }

    /**
     * Presenter callback for search results: it stops the spinner and opens the drop-down, and
     * fills the adapter only while the search bar is open.
     */
    @Override
    public void showSearchResult(List<UserModel> userModels) {
        toggleProgressBarSearch(false);
        actSearch.showDropDown();
        if (mSearchUserAdapter != null && mIsShowSearchView) {
            mSearchUserAdapter.setData(userModels);
        }
    }

    /**
     * Detaches this view from the presenter created in initData; the presenter is null if the view
     * was never created.
     */
    @Override
    public void onDestroy() {
        if (mExplorePresenter != null) {
            mExplorePresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * The panel starts hidden at the bottom, can be dragged, hides the soft keyboard when shown,
     * and responds to touches within 520 dp.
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
     * Fills the panel and records the user as mClickedUser; the follow buttons follow
     * mFollowingList as last loaded, and the ban button shows only in god mode.
     */
    private void setupSlidePanelData(UserModel userModel) {
        mClickedUser = userModel;
        tvUserDetailName.setText(userModel.getName());
        // Concatenating with "" turns the int id into a String, so the CharSequence form of
        // setText is used instead of the resource-id form.
        tvUserDetailId.setText("" + userModel.getId());
        tvUserIntro.setText(userModel.getBio());
        if (checkUserFollow(userModel.getId())) {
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

        // Glide center-crops and then rounds the corners by radius pixels; DiskCacheStrategy.DATA
        // caches the downloaded source data rather than the transformed result.
        Glide.with(getContext())
                .load(userModel.getAvatar().getUrl())
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.logo_default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivUserDetailAvatar);
    }

    /**
     * Presenter callback after a report: a popup whose only button dismisses it.
     */
    @Override
    public void reportUserSuccess() {
        showPopup(getString(R.string.label_report_success), false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Presenter callback after a ban: a popup whose only button dismisses it.
     */
    @Override
    public void banUserSuccess() {
        showPopup(getString(R.string.label_ban_success), false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * One dialog is created on first use and reused after that: while it is showing, further calls
     * do nothing, otherwise it is pointed at the new user id and shown again.
     */
    private void showReportUserDialog(final UserModel userModel) {
        if (mReportUserDialog != null) {
            if (mReportUserDialog.isShowing()) {
                return;
            }
            mReportUserDialog.setUserId(userModel.getId());
            mReportUserDialog.show();
        } else {
            mReportUserDialog = new ReportUserDialog(getActivity(), userModel.getId(), new ReportUserDialog.OnItemClickListener() {
                @Override
                public void onClick(String descr, int userId) {
                    if (mExplorePresenter != null) {
                        // The description and id come from the dialog's callback, not from
                        // mClickedUser.
                        mExplorePresenter.reportUser(UserUtils.getTokenForRequest(), userId, descr);
                    }
                }
            });
            mReportUserDialog.show();
        }
    }

    /**
     * The order matters: radius is read before any panel is filled, the presenter is attached
     * before loadData uses it, and the list and adapter exist before loadData adds a footer or a
     * page arrives.
     */
    @Override
    public void initData() {
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.image_corner_radius);
        initSlidePanel();
        mUser = SharedPrefsUtil.getInstance().get("SP_USER_INFO_OBJECT", UserModel.class);
        tvTitle.setText(R.string.title_explore);
        mExplorePresenter = new ExplorePresenter();
        mExplorePresenter.attachView(this);
        initRecyclerView();
        mPage = 1;
        loadData(mPage);
        initSearchView();
    }

    /**
     * Every panel and search handler below returns early when the base class's doubleClick() is
     * true.
     */
    @Override
    public void setEvents() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // resetData runs first so that mPage is 1 and the list is empty when page 1 is
                // requested.
                resetData();
                loadData(mPage);
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                if (mClickedUser != null) {
                    // The buttons are switched only when followUserSuccess calls back, not at the
                    // moment of the click.
                    mExplorePresenter.followUser(UserUtils.getTokenForRequest(), mClickedUser);
                }
            }
        });
        btnFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                if (mClickedUser != null) {
                    // As with follow, the buttons change only in unFollowUserSuccess.
                    mExplorePresenter.unFollowUser(UserUtils.getTokenForRequest(), mClickedUser);
                }
            }
        });
        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                if (mClickedUser != null) {
                    showReportUserDialog(mClickedUser);
                }
            }
        });
        btnBanUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                if (mClickedUser != null) {
                    // Banning needs confirmation: the positive button dismisses the alert and then
                    // bans mClickedUser as it stands at that moment, and the negative one only
                    // dismisses.
                    showAlert(getString(R.string.label_do_you_want_to_ban_this_user), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            mExplorePresenter.banUser(UserUtils.getTokenForRequest(), mClickedUser.getId());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            }
        });
        // Hidden at first; the scroll listener shows it once the list has scrolled past the
        // threshold.
        fabScrollToTop.hide();
        fabScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabScrollToTop.hide();
                // Time per pixel is 200 divided by the last visible position and by densityDpi, so
                // the further down the list is, the faster the scroll. For example, at position 40
                // and 420 dpi that is about 0.012 ms per pixel, against 25/420 ≈ 0.06 for the
                // default.
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(rvListUser.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 200f / mGridLayoutManager.findLastVisibleItemPosition() / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(0);
                mGridLayoutManager.startSmoothScroll(smoothScroller);
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                if (mClickedUser != null) {
                    Intent intent = new Intent(getActivity(), PrivateChatRoomActivity.class);
                    // The clicked user is passed whole as the "EXTRA_USER_MODEL" extra to the chat
                    // screen.
                    intent.putExtra("EXTRA_USER_MODEL", mClickedUser);
                    startActivity(intent);
                }
            }
        });
        iBtnCloseSlidePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                if (slideUp != null && slideUp.isVisible()) {
                    slideUp.hide();
                }
            }
        });
        // Opening search: the flag is set first so results are accepted, then the bar slides down,
        // takes focus and the keyboard, and the trigger icon hides.
        ivSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                mIsShowSearchView = true;
                toggleProgressBarSearch(false);
                slideDown(layoutSearch);
                actSearch.requestFocus();
                AppCommonUtils.showKeyBoard(getContext(), actSearch);
                ivSearchUser.setVisibility(View.GONE);
            }
        });
        // Closing search: the flag is cleared before the text, so results still in flight are not
        // put into the adapter; clearing the text schedules no search, since its length is below
        // three.
        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
                mIsShowSearchView = false;
                AppCommonUtils.hideKeyBoard(getContext(), actSearch);
                actSearch.setText("");
                actSearch.clearFocus();
                mSearchUserAdapter.clearData();
                autocompleteContainer.requestFocus();
                slideUp(layoutSearch);
            }
        });
        // Text and suggestions are cleared only when there is text, but the keyboard is shown
        // either way.
        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick()) {
                    return;
                }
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
        btnWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) {
                    return;
                }
                if (mClickedUser != null) {
                    Intent intent = new Intent(getActivity(), SocialActivity.class);
                    // The clicked user is passed to the wall screen under the same extra key as
                    // the chat screen.
                    intent.putExtra("EXTRA_USER_MODEL", mClickedUser);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Puts paging back to its starting state for a pull to refresh; re-adding the scroll listener
     * is harmless, since initScrollListener removes every earlier listener first.
     */
    private void resetData() {
        mUserModelArrayList.clear();
        mListUserAdapter.notifyDataSetChanged();
        mIsLoading = false;
        mIsLoadDone = false;
        mPage = 1;
        initScrollListener();
    }

    /**
     * Page 1 shows the swipe indicator; later pages append a null footer unless one is already
     * last, then request 20 users. For example, with 40 users the footer goes in at index 40 and
     * the adapter is told of that insertion.
     */
    private void loadData(int page) {
        mIsLoading = true;
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            // A null entry acts as the loading footer
            if (mUserModelArrayList.size() == 0) {
                mUserModelArrayList.add(0, null);
                mListUserAdapter.notifyItemInserted(0);
            } else {
                // This avoids a second footer when one is already at the end.
                if (mUserModelArrayList.get(mUserModelArrayList.size() - 1) != null) {
                    mUserModelArrayList.add(null);
                    mListUserAdapter.notifyItemInserted(mUserModelArrayList.size() - 1);
                }
            }

        }
        // The page size 20 has to stay in step with the < 20 check in showListUser.
        mExplorePresenter.getListUser(UserUtils.getTokenForRequest(), page, 20);
    }

    /**
     * Switches the buttons at once and reloads the following list, so reopening the panel for this
     * user shows Followed; the message goes through the same toast as errors.
     */
    @Override
    public void followUserSuccess(UserModel userModel) {
        btnFollow.setVisibility(View.GONE);
        btnFollowed.setVisibility(View.VISIBLE);
        getListFollower();
        showErrorMessage(getString(R.string.label_you_have_followed, userModel.getName()));
    }

    /**
     * The mirror of followUserSuccess: it shows Follow again and reloads the following list.
     */
    @Override
    public void unFollowUserSuccess(UserModel userModel) {
        btnFollow.setVisibility(View.VISIBLE);
        btnFollowed.setVisibility(View.GONE);
        getListFollower();
        showErrorMessage(getString(R.string.label_you_have_unfollowed, userModel.getName()));
    }

    /**
     * Builds a two-column vertical grid over mUserModelArrayList; taps on items are ignored while
     * the panel is already visible.
     */
    private void initRecyclerView() {
        mUserModelArrayList = new ArrayList<>();
        mListUserAdapter = new ListUserExploreAdapter(getContext(), mUserModelArrayList, new ListUserExploreAdapter.OnItemClickListener() {
            @Override
            public void onClick(UserModel userModel) {
                if (doubleClick()) {
                    return;
                }
                if (!slideUp.isVisible()) {
                    setupSlidePanelData(userModel);
                    slideUp.show();
                }
            }
        });
        mGridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        rvListUser.setNestedScrollingEnabled(false);
        rvListUser.setHasFixedSize(true);
        rvListUser.setLayoutManager(mGridLayoutManager);
        rvListUser.setAdapter(mListUserAdapter);
        initScrollListener();
    }

    /**
     * Removes all earlier scroll listeners before adding one, so repeated calls never stack
     * listeners or double page loads.
     */
    private void initScrollListener() {
        rvListUser.clearOnScrollListeners();
        rvListUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button shows once the last visible position passes 12.
                int lastVisiblePosition = mGridLayoutManager.findLastVisibleItemPosition();

                // Both direction branches apply the same rule, so any vertical scroll updates the
                // button, while a zero dy leaves it as it is.
                if (dy < 0) {
                    if (lastVisiblePosition <= mVisibleThreshold) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }
                if (dy > 0) {
                    if (lastVisiblePosition <= mVisibleThreshold) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }
                // The next page is requested once no more than 12 items lie past the last visible
                // one. For example, with 20 items loaded and position 8 the last visible, 20 <= 8
                // + 12 holds and page 2 is requested; loadData then sets mIsLoading, which stops
                // repeats until the answer arrives.
                if (!mIsLoading && !mIsLoadDone) {
                    int totalItemCount = mGridLayoutManager.getItemCount();
                    int lastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
                    if (!mIsLoading && !mIsLoadDone && (totalItemCount <= (lastVisibleItemPosition + mVisibleThreshold))) {
                        mPage++;
                        LogManager.e(TAG, "load more page: " + mPage);
                        loadData(mPage);
                    }
                }
            }
        });
    }

    /**
     * Slides the view in from one view height above its place over 400 ms; setFillAfter keeps it
     * at the end position.
     */
    protected void slideDown(final View v) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -v.getHeight(),
                0);
        animate.setDuration(400);
        animate.setFillAfter(true);
        // slideUp leaves the view INVISIBLE, so it is shown again before sliding in.
        v.setVisibility(View.VISIBLE);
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
        v.startAnimation(animate);
    }

    /**
     * Slides the view up by its own height over 400 ms; without fill-after it would jump back at
     * the end, so onAnimationEnd makes it INVISIBLE and brings back the search icon.
     */
    protected void slideUp(final View view) {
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
     * Replaces the following list; a null response or a null following list leaves it empty.
     */
    @Override
    public void getUserFollowSuccess(FollowerUser followerUser) {
        mFollowingList.clear();
        if (followerUser != null && followerUser.getFollowing() != null) {
            mFollowingList.addAll(followerUser.getFollowing());
        }
    }

    /**
     * A linear scan by id that returns false when the list is empty.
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
     * Shows the base class's loading indicator with an empty message.
     */
    @Override
    public void showProgress() {
        showLoadingProgress(getContext(), "", true);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    /**
     * Also used to show the success messages in the follow and unfollow callbacks.
     */
    @Override
    public void showErrorMessage(String message) {
        showErrorMessageToast(getContext(), message, true);
    }

    /**
     * The shared failure path, whether a page, a search or an action failed: it lowers mPage,
     * clears the loading flag and resets both spinners before showing the coded error.
     */
    @Override
    public void showErrorMessageWithCode(String errorMessage, int errorCode) {
        // A failed later page is stepped back so the next scroll requests it again.
        if (mIsLoading && mPage > 1) {
            mPage--;
        }
        // With mIsLoading false, the scroll listener can request a page again on the next scroll.
        mIsLoading = false;
        toggleProgressBarSearch(false);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showErrorMessageWithCode(getContext(), errorMessage, errorCode, true);
    }
}
