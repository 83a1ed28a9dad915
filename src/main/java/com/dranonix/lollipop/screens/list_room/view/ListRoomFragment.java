/*
 * Displays a paged two-column grid of rooms and a slide-in room search, acting as the view for
 * ListRoomPresenter. Page requests go out through loadData and come back through showListRoom,
 * which appends rooms to the list the adapter shares. The scroll listener requests further pages,
 * and mPage, mIsLoading and mIsLoadDone coordinate those calls. Tapping a room first asks the
 * presenter for that room's jail map, and getRoomJailSuccess then either opens StreamRoomActivity
 * or shows a ban popup. Search text is debounced through a Handler, results arrive in
 * showSearchResult, and a kicked flag from the stream room or the host intent produces a ban
 * popup.
 */
package com.dranonix.lollipop.screens.list_room.view;

import android.app.Activity;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.internal.LinkedTreeMap;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseFragment;
import com.dranonix.lollipop.screens.list_room.ListRoomContract;
import com.dranonix.lollipop.screens.list_room.ListRoomPresenter;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.dranonix.lollipop.utils.UserUtils;

import io.agora.rtc.Constants;

import java.util.ArrayList;
import java.util.List;

public class ListRoomFragment extends BaseFragment implements ListRoomContract.View {
    public static final String TAG = "ListRoomFragment";
    @BindView(R.id.act_search)
    AppCompatAutoCompleteTextView actSearch;
    @BindView(R.id.tv_cancel_search)
    TextView tvCancelSearch;
    @BindView(R.id.rv_list_room)
    RecyclerView rvListRoom;
    @BindView(R.id.iv_search_user)
    ImageView ivSearchUser;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fab_scroll_to_top)
    FloatingActionButton fabScrollToTop;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.iv_empty_view)
    ImageView ivEmptyView;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.iv_search_icon)
    ImageView ivSearchIcon;
    @BindView(R.id.pb_search)
    ProgressBar pbSearch;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.autocomplete_container)
    RelativeLayout autocompleteContainer;

    /**
     * The adapter is built over mRoomModelArrayList itself, so every change to that list must be
     * followed by the matching notify call.
     */
    private ListRoomAdapter mListRoomAdapter;
    private GridLayoutManager mGridLayoutManager;
    private UserModel mUser;
    private ArrayList<RoomModel> mRoomModelArrayList;

    /**
     * One-based page number of the last page requested; resetData puts it back to 1.
     */
    private int mPage = 1;
    /**
     * True while a page request is outstanding; blocks the scroll listener from sending a second
     * request.
     */
    private boolean mIsLoading = false;
    /**
     * Set once a page returns fewer than 20 rooms; stops further paging until resetData clears it.
     */
    private boolean mIsLoadDone = false;

    /**
     * Used twice: as the item position past which the scroll-to-top button appears, and as how
     * many items from the end the next page is prefetched.
     */
    private int mVisibleThreshold = 12;

    /**
     * Only while this is true does showSearchResult push results into the adapter, so results
     * arriving after the search bar was cancelled are dropped.
     */
    private boolean mIsShowSearchView = false;

    private ListRoomPresenter mListRoomPresenter;
    private SearchRoomAdapter mSearchRoomAdapter;
    private Handler mSearchHandler;
    /**
     * Shared by both paths that open StreamRoomActivity, so onActivityResult can recognise the
     * kicked result.
     */
    private static final int REQUEST_JOIN_ROOM_STREAM = 200;

    private OnListRoomFragmentInteractionListener mListener;

    /**
     * Attaches an empty arguments bundle; no arguments are read back.
     */
    public static ListRoomFragment newInstance() {
        ListRoomFragment fragment = new ListRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_room, container, false);
        // Binds every @BindView field to the inflated views, which must happen before initData and
        // setEvents touch them in onViewCreated.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Forwards the URI to the host activity only while attached, since onDetach clears the
     * listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onListRoomFragmentInteraction(uri);
        }
    }

    /**
     * Does nothing until initData has created the presenter and the views are bound; resetData
     * sets mPage to 1, so this always reloads from the first page.
     */
    public void reloadData() {
        if (mListRoomPresenter != null && rvListRoom != null) {
            resetData();
            loadData(mPage);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        setEvents();
        // The host activity can be started with the same kick extras that StreamRoomActivity
        // returns; all three extras must be present, and the popup appears only when the flag is
        // true.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.hasExtra("EXTRA_IS_KICKED") && intent.hasExtra("EXTRA_ROOM_ID") && intent.hasExtra("EXTRA_ROOM_NAME")) {
                if (intent.getBooleanExtra("EXTRA_IS_KICKED", false)) {
                    String roomName = intent.getStringExtra("EXTRA_ROOM_NAME");
                    showPopup(getString(R.string.label_alert), getString(R.string.label_you_have_been_banned, roomName), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After the popup is dismissed the list is cleared and page 1 is
                            // fetched, with the spinner shown straight away.
                            swipeRefreshLayout.setRefreshing(true);
                            resetData();
                            loadData(1);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface; any other host fails fast here rather
        // than at the first callback.
        if (context instanceof OnListRoomFragmentInteractionListener) {
            mListener = (OnListRoomFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Detaches the view so the presenter stops calling back into a destroyed fragment.
        if (mListRoomPresenter != null)
            mListRoomPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void initData() {
        mUser = SharedPrefsUtil.getInstance().get("SP_USER_INFO_OBJECT", UserModel.class);
        tvTitle.setText(R.string.title_live);

        // The presenter is created before initRecyclerView because the room click handler and
        // every loadData call go through it.
        mListRoomPresenter = new ListRoomPresenter();
        mListRoomPresenter.attachView(this);

        initRecyclerView();

        mPage = 1;

        initSearchView();
    }

    @Override
    public void setEvents() {
        // A pull to refresh clears all rows and paging state, then reloads page 1, since resetData
        // has just reset mPage.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetData();
                loadData(mPage);
            }
        });

        // Hidden at start; the scroll listener shows it only once the list is scrolled past the
        // threshold.
        fabScrollToTop.hide();
        fabScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabScrollToTop.hide();
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(rvListRoom.getContext()) {
                    private static final float SPEED = 200f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The returned value is milliseconds per pixel, so a deeper scroll gives a
                        // faster return; for example, 200 / 40 / 480 is about 0.0104 ms per pixel,
                        // while 200 / 10 / 480 is about 0.0417.
                        return SPEED / mGridLayoutManager.findLastVisibleItemPosition() / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(0);
                mGridLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        ivSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other click handlers here, this returns early whenever doubleClick()
                // reports true.
                if (doubleClick())
                    return;
                mIsShowSearchView = true;
                // Resets the icon/progress pair, because slideUp leaves the progress bar showing
                // when the bar closes.
                toggleProgressBarSearch(false);
                slideDown(layoutSearch);
                actSearch.requestFocus();
                AppCommonUtils.showKeyBoard(getContext(), actSearch);
                ivSearchUser.setVisibility(View.GONE);
            }
        });

        tvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick())
                    return;
                // Clearing the flag before the bar hides makes showSearchResult ignore any search
                // still in flight.
                mIsShowSearchView = false;
                AppCommonUtils.hideKeyBoard(getContext(), actSearch);
                actSearch.setText("");
                actSearch.clearFocus();
                mSearchRoomAdapter.clearData();
                // Focus moves to the container so the emptied search field does not keep focus
                // while it slides away.
                autocompleteContainer.requestFocus();
                slideUp(layoutSearch);
            }
        });

        ivClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick())
                    return;
                // Clearing only happens when there is text, but the keyboard is shown either way
                // so typing can continue.
                if (!TextUtils.isEmpty(actSearch.getText().toString())) {
                    actSearch.setText("");

                    toggleProgressBarSearch(false);
                    if (mSearchRoomAdapter != null) {
                        mSearchRoomAdapter.clearData();
                    }
                }
                AppCommonUtils.showKeyBoard(getContext(), actSearch);
            }
        });
    }

    /**
     * Resets list and paging state together so that stale flags cannot block or repeat a load; the
     * scroll listener is reinstalled, and initScrollListener removes the old listener first.
     */
    private void resetData() {
        mRoomModelArrayList.clear();
        mListRoomAdapter.notifyDataSetChanged();
        mIsLoading = false;
        mIsLoadDone = false;
        mPage = 1;
        initScrollListener();
    }

    @Override
    public void showListRoom(List<RoomModel> roomModelList) {
        mIsLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // drop the loading footer added by loadData
        if (mPage > 1 && mRoomModelArrayList.size() > 0 && mRoomModelArrayList.get(mRoomModelArrayList.size() - 1) == null) {
            mRoomModelArrayList.remove(mRoomModelArrayList.size() - 1);
            mListRoomAdapter.notifyItemRemoved(mRoomModelArrayList.size());
        }

        // The page size requested in loadData is 20, so a shorter page marks the end; a reply of 7
        // rooms sets mIsLoadDone and paging stops.
        if (roomModelList.size() < 20) {
            mIsLoadDone = true;
        }

        if (roomModelList.size() > 0) {
            // The new rows start at the old size; for example, 20 existing rooms plus 20 new ones
            // gives an insert of 20 rows starting at position 20.
            int startIndex = mRoomModelArrayList.size();
            mRoomModelArrayList.addAll(roomModelList);
            if (roomModelList.size() > 1) {
                mListRoomAdapter.notifyItemRangeInserted(startIndex, roomModelList.size());
            } else {
                mListRoomAdapter.notifyItemInserted(startIndex);
            }
        }

        // An empty list after a reply, such as page 1 returning zero rooms, swaps the grid for the
        // empty-state image.
        if (mRoomModelArrayList.size() == 0) {
            rvListRoom.setVisibility(View.GONE);
            ivEmptyView.setVisibility(View.VISIBLE);
        } else {
            rvListRoom.setVisibility(View.VISIBLE);
            ivEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getRoomJailSuccess(RoomModel roomModel, LinkedTreeMap<String, String> roomJail) {
        if (roomJail == null) {
            goToStreamRoom(roomModel);
            return;
        }

        // The map is keyed by user id as a string; a listed user is still let in when they hold an
        // available VIP.
        if (roomJail.containsKey(UserUtils.getUserObject().getId() + "")) {
            if (UserUtils.getUserObject().getVip() == null || !UserUtils.getUserObject().getVip().isVipAvailable()) {
                // show when banned from this room
                showPopup(getString(R.string.label_alert), getString(R.string.label_you_have_been_banned_from_this_room), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                goToStreamRoom(roomModel);
            }
        } else {
            goToStreamRoom(roomModel);
        }
    }

    private void goToStreamRoom(RoomModel roomModel) {
        Intent intent = new Intent(getActivity(), StreamRoomActivity.class);
        // The audience role is also passed by the search-result path in initSearchView. Both entry
        // points must stay in step, and both use REQUEST_JOIN_ROOM_STREAM so the kicked result is
        // handled in onActivityResult.
        intent.putExtra("C_Role", Constants.CLIENT_ROLE_AUDIENCE);
        intent.putExtra("ACTION_KEY_ROOM_MODEL", roomModel);
        startActivityForResult(intent, REQUEST_JOIN_ROOM_STREAM);
    }

    /**
     * Any earlier listener is removed first, so repeated calls from resetData never stack
     * listeners.
     */
    private void initScrollListener() {
        rvListRoom.clearOnScrollListeners();
        rvListRoom.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();


                // The button is shown past the threshold and hidden at or before it in either
                // direction; a dy of 0, such as on a layout pass, leaves it unchanged.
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

                // While a page is loading or the last page has arrived, only the button logic
                // above runs.
                if (mIsLoading || mIsLoadDone) {
                    return;
                }

                int totalItemCount = mGridLayoutManager.getItemCount();
                int lastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
                // load the next page when close to the end of the list
                if (!mIsLoading && !mIsLoadDone) {
                    // For example, with 20 items loaded and the last visible at position 9, 20 <=
                    // 9 + 12 holds, so page 2 is requested.
                    if (totalItemCount <= (lastVisibleItemPosition + mVisibleThreshold)) {
                        // mPage is advanced before the request; showErrorMessageWithCode steps it
                        // back when the page fails, so the next trigger asks for it again.
                        mPage++;
                        LogManager.e(TAG, "load more page: " + mPage);
                        loadData(mPage);
                    }
                }
            }
        });
    }

    /**
     * Sets mIsLoading before the request so that scroll events arriving meanwhile cannot send the
     * same page twice.
     */
    private void loadData(int page) {
        mIsLoading = true;
        // Page 1 uses the pull-to-refresh spinner; later pages instead append a single null
        // placeholder row at the end of the list.
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            if (mRoomModelArrayList.size() == 0) {
                mRoomModelArrayList.add(0, null);
                mListRoomAdapter.notifyItemInserted(0);
            } else if (mRoomModelArrayList.get(mRoomModelArrayList.size() - 1) != null) {
                mRoomModelArrayList.add(null);
                mListRoomAdapter.notifyItemInserted(mRoomModelArrayList.size() - 1);
            }
        }
        // The 20 here must match the page-size check in showListRoom.
        mListRoomPresenter.getListRoom(UserUtils.getTokenForRequest(), page, 20);
    }

    /**
     * Reloads page 1 on every resume, including the first one, which loads a fresh fragment's
     * first page.
     */
    @Override
    public void onResume() {
        // Runs before super.onResume; on the first resume the views and presenter exist because
        // onViewCreated has already run.
        reloadData();
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_JOIN_ROOM_STREAM:
                if (data != null) {
                    // Matches the kicked check in onViewCreated, except that this popup only
                    // dismisses and does not reload the list.
                    if (data.hasExtra("EXTRA_IS_KICKED") && data.hasExtra("EXTRA_ROOM_ID") && data.hasExtra("EXTRA_ROOM_NAME")) {
                        if (data.getBooleanExtra("EXTRA_IS_KICKED", false)) {
                            String roomName = data.getStringExtra("EXTRA_ROOM_NAME");
                            showPopup(getString(R.string.label_alert), getString(R.string.label_you_have_been_banned, roomName), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initRecyclerView() {
        // The adapter keeps this same list instance, which is why resetData clears it instead of
        // replacing it.
        mRoomModelArrayList = new ArrayList<>();
        mListRoomAdapter = new ListRoomAdapter(getContext(), mRoomModelArrayList, new ListRoomAdapter.OnItemClickListener() {
            @Override
            public void onClick(RoomModel roomModel) {
                // The room opens only after the jail check comes back through getRoomJailSuccess.
                if (doubleClick())
                    return;
                mListRoomPresenter.getRoomJail(UserUtils.getTokenForRequest(), roomModel);
            }
        });
        // Two columns, vertical, not reversed; positions from findLastVisibleItemPosition count
        // items, not rows.
        mGridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        rvListRoom.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that content changes do not alter its own size, which lets it
        // skip a full relayout on inserts.
        rvListRoom.setHasFixedSize(true);
        rvListRoom.setLayoutManager(mGridLayoutManager);
        rvListRoom.setAdapter(mListRoomAdapter);

        initScrollListener();
    }

    @Override
    public void showSearchResult(List<RoomModel> roomModels) {
        toggleProgressBarSearch(false);
        // The dropdown is opened even when the results below are dropped because the search bar
        // was closed.
        actSearch.showDropDown();
        if (mSearchRoomAdapter != null && mIsShowSearchView) {
            mSearchRoomAdapter.setData(roomModels);
        }
    }

    private void initSearchView() {
        mSearchRoomAdapter = new SearchRoomAdapter(getContext(), R.layout.item_list_user_search);
        // The dropdown shows from three characters, the same minimum that the text watcher uses
        // before scheduling a search.
        actSearch.setThreshold(3);
        actSearch.setHint(getString(R.string.label_hint_search_room));
        actSearch.setAdapter(mSearchRoomAdapter);
        mSearchRoomAdapter.setListener(new SearchRoomAdapter.OnItemClickListener() {
            @Override
            public void onClick(RoomModel roomModel) {
                if (doubleClick())
                    return;
                AppCommonUtils.hideKeyBoard(getContext(), actSearch);
                actSearch.dismissDropDown();
                // Opens the room directly, without the jail check used by the grid's click path.
                Intent intent = new Intent(getActivity(), StreamRoomActivity.class);
                intent.putExtra("C_Role", Constants.CLIENT_ROLE_AUDIENCE);
                intent.putExtra("ACTION_KEY_ROOM_MODEL", roomModel);
                startActivityForResult(intent, REQUEST_JOIN_ROOM_STREAM);
            }
        });

        actSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke at three or more trimmed characters cancels the pending
                // message 100 and posts a new one in 400 ms, so fast typing of "room" sends one
                // search 400 ms after the last key.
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
                // The keyboard search key sends the search at once, skipping the debounce, and is
                // consumed even when the text is blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(actSearch.getText().toString().trim())) {
                        toggleProgressBarSearch(true);
                        if (mSearchRoomAdapter != null) {
                            mSearchRoomAdapter.clearData();
                        }
                        mListRoomPresenter.search(UserUtils.getTokenForRequest(), actSearch.getText().toString().trim());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // handle search when user type on edit text
        mSearchHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    if (!TextUtils.isEmpty(actSearch.getText().toString().trim())) {
                        toggleProgressBarSearch(true);
                        if (mSearchRoomAdapter != null) {
                            mSearchRoomAdapter.clearData();
                        }
                        mListRoomPresenter.search(UserUtils.getTokenForRequest(), actSearch.getText().toString().trim());
                    }
                }
                // Returning false lets the Handler's own handleMessage run afterwards as well.
                return false;
            }
        });
    }

    private void toggleProgressBarSearch(final boolean searching) {
        // Posted through the activity so the views are changed on the UI thread even if a
        // presenter callback arrives elsewhere.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searching) {
                    ivSearchIcon.setVisibility(View.GONE);
                    pbSearch.setVisibility(View.VISIBLE);
                } else {
                    ivSearchIcon.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the progress bar's space, so the layout
                    // does not shift when it toggles.
                    pbSearch.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    protected void slideDown(final View view) {
        // Starts one full view height above the resting position and slides to it over 400 ms.
        TranslateAnimation animate = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        animate.setDuration(400L);
        // fillAfter holds the final position after the animation ends.
        animate.setFillAfter(true);
        // Made visible before the animation starts, so the bar is drawn while it slides in.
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

    protected void slideUp(final View view) {
        // Moves from the resting position to one view height above it; without fillAfter, the view
        // returns to place when the animation ends and is hidden there instead.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(400L);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                ivSearchUser.setVisibility(View.VISIBLE);
                // Leaves the progress bar showing in the icon slot; the search button's click
                // handler resets it when the bar is opened again.
                toggleProgressBarSearch(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    @Override
    public void showErrorMessage(String errMsg) {

    }

    @Override
    public void showProgress() {
        showLoadingProgress(getContext(), "", false);
    }

    @Override
    public void hideProgress() {
        hideLoadingProgress();
    }

    @Override
    public void showErrorMessageWithCode(String errMsg, int errCode) {
        // Clears mIsLoading so that scrolling can trigger another page load after a failure, steps
        // back a failed next page so it is requested again, and stops any spinner left running.
        if (mIsLoading && mPage > 1) {
            // Only a failed page after the first is stepped back; a failed page 1 keeps mPage at
            // 1.
            mPage--;
        }
        mIsLoading = false;
        toggleProgressBarSearch(false);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The call has four arguments and so resolves to a different overload, not to this method.
        showErrorMessageWithCode(getContext(), errMsg, errCode, true);
    }

    public interface OnListRoomFragmentInteractionListener {
        void onListRoomFragmentInteraction(Uri uri);
    }
}
