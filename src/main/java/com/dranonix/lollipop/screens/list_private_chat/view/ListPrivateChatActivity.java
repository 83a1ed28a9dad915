/*
 * Shows the user's private chats in a vertical list with pull-to-refresh, an empty-state image and
 * a scroll-to-top button. onCreate binds the views, creates and attaches the presenter, builds the
 * RecyclerView and then starts a load. Each refresh clears the shared list, reinstalls the scroll
 * listener and loads again. Results come back through showUserChatList or
 * showErrorMessageWithCode, and both stop the refresh spinner. Tapping a row opens
 * PrivateChatRoomActivity for that chat's user, and onDestroy detaches the presenter so late
 * replies are dropped.
 */
package com.dranonix.lollipop.screens.list_private_chat.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.chat.UserChatModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.screens.list_private_chat.ListPrivateChatContract;
import com.dranonix.lollipop.screens.list_private_chat.ListPrivateChatPresenter;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ListPrivateChatActivity extends BaseActivity implements ListPrivateChatContract.View {

    /**
     * The scroll-to-top button is shown only when the last visible row's position exceeds this
     * value: a last visible position of 25 shows it, and 20 hides it.
     */
    private static int VISIBLE_THRESHOLD = 20;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fab_scroll_to_top)
    FloatingActionButton fabScrollToTop;
    @BindView(R.id.rv_list_user_chat)
    RecyclerView rvListUserChat;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_search_user_chat)
    ImageView ivSearch;
    @BindView(R.id.iv_empty_view)
    ImageView ivEmptyView;

    private ArrayList<UserChatModel> mUserChatModelList;

    private ListUserChatAdapter mUserChatAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    private ListPrivateChatPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_private_chat);
        // Views must be bound before initData and setEvents run, because both use them.
        ButterKnife.bind(this);
        initData();
        setEvents();
    }

    @Override
    public void showUserChatList(List<UserChatModel> list) {
        swipeRefreshLayout.setRefreshing(false);
        // The list is refilled in place rather than replaced, because the adapter holds this same
        // ArrayList instance.
        mUserChatModelList.clear();
        mUserChatModelList.addAll(list);
        mUserChatAdapter.notifyDataSetChanged();
        // An empty result hides the RecyclerView and shows the empty-state image instead; any rows
        // swap them back.
        if (mUserChatModelList.size() == 0) {
            rvListUserChat.setVisibility(View.GONE);
            ivEmptyView.setVisibility(View.VISIBLE);
        } else {
            rvListUserChat.setVisibility(View.VISIBLE);
            ivEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The presenter must exist and have this view attached before loadData calls it. The list
        // and adapter are built first so that a result has somewhere to go.
        mPresenter = new ListPrivateChatPresenter();
        mPresenter.attachView(this);
        initRecyclerView();
        loadData();
    }

    @Override
    public void setEvents() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first means the old rows disappear while the new request runs.
                resetData();
                loadData();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that doubleClick() reports as a repeat is ignored.
                if (doubleClick()) {
                    return;
                }
                onBackPressed();
            }
        });
        // The button starts hidden, and the scroll listener decides when it appears.
        fabScrollToTop.hide();
        fabScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabScrollToTop.hide();
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(rvListUserChat.getContext()) {
                    private static final float MILLISECONDS_PER_INCH = 200f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel shrink as the list gets deeper, so long jumps
                        // stay quick. With the last visible position at 40 and 400 dpi, 200 / 40 /
                        // 400 gives 0.0125 ms per pixel. The 200f literal keeps the division in
                        // floating point.
                        return MILLISECONDS_PER_INCH / mLinearLayoutManager.findLastVisibleItemPosition() / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(0);
                mLinearLayoutManager.startSmoothScroll(smoothScroller);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaching before super.onDestroy() nulls the presenter's view, so callbacks that arrive
        // after destruction touch nothing.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initRecyclerView() {
        mUserChatModelList = new ArrayList<>();
        mUserChatAdapter = new ListUserChatAdapter(this, mUserChatModelList, new ListUserChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(UserChatModel userModel) {
                Intent it = new Intent(ListPrivateChatActivity.this, PrivateChatRoomActivity.class);
                // The chat room receives only the other user's id, under the extra key "user_id".
                it.putExtra("user_id", userModel.getUser().getId());
                startActivity(it);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(ListPrivateChatActivity.this,
                LinearLayoutManager.VERTICAL, false);

        // With a fixed size set, changes to the adapter's contents do not resize the RecyclerView
        // itself.
        rvListUserChat.setNestedScrollingEnabled(false);
        rvListUserChat.setHasFixedSize(true);
        rvListUserChat.setLayoutManager(mLinearLayoutManager);
        rvListUserChat.setAdapter(mUserChatAdapter);

        initScrollListener();
    }

    private void initScrollListener() {
        // Removes every scroll listener on the list before adding one, so repeated calls from
        // resetData do not stack duplicate listeners.
        rvListUserChat.clearOnScrollListeners();

        rvListUserChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // Both scroll directions apply the same threshold test; a dy of 0 leaves the
                // button as it is.
                if (dy < 0) {
                    if (lastVisibleItem <= VISIBLE_THRESHOLD) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }
                if (dy > 0) {
                    if (lastVisibleItem <= VISIBLE_THRESHOLD) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }
            }
        });
    }

    private void resetData() {
        mUserChatModelList.clear();
        mUserChatAdapter.notifyDataSetChanged();
        initScrollListener();
    }

    private void loadData() {
        // The spinner shown here is turned off by showUserChatList on success or by
        // showErrorMessageWithCode on failure.
        swipeRefreshLayout.setRefreshing(true);
        String token = UserUtils.getTokenForRequest();
        mPresenter.getUserChat(token);
    }

    @Override
    public void showProgress() {
        this.showLoadingProgress(this, "", false);
    }

    @Override
    public void hideProgress() {
        this.hideLoadingProgress();
    }

    @Override
    public void showErrorMessage(String error) {
        this.showErrorMessageToast(this, error, false);
    }

    @Override
    public void showErrorMessageWithCode(String error, int errorCode) {
        // The null check guards against the refresh view not being bound when an error arrives.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // This calls the three-argument overload inherited from BaseActivity, not this method
        // again.
        this.showErrorMessageWithCode(error, errorCode, true);
    }
}
