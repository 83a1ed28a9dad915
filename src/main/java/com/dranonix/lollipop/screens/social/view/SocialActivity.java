/*
 * Shows a paginated feed of social posts: the signed-in user's general feed, or the posts of the
 * user passed in the intent when that user's id differs. Pages are requested through
 * SocialPresenter, asking for 10 posts each, and results come back through the View callbacks such
 * as showListPost, deletePostSuccess, createReactionSuccess and showErrorMessageWithCode.
 * mListPost is shared by the adapter and the recycler view, and a null entry at its end marks the
 * load-more row. mPage, mIsLoading and mIsLoadDone decide when the scroll listener asks for the
 * next page. A swipe refresh or a newly created post clears everything and restarts from page 1.
 */
package com.dranonix.lollipop.screens.social.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.custom_view.ExoPlayerRecyclerView;
import com.dranonix.lollipop.screens.create_social_post.view.CreateSocialPostActivity;
import com.dranonix.lollipop.screens.social.SocialContract;
import com.dranonix.lollipop.screens.social.SocialPresenter;
import com.dranonix.lollipop.screens.social_comment.view.SocialCommentActivity;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialActivity extends BaseActivity implements SocialContract.View {
    private static final String TAG = "SocialActivity";
    /**
     * Request codes let onActivityResult tell a returning create-post screen from a returning
     * comment screen.
     */
    private static final int RC_CREATE_POST = 123;
    private static final int RC_COMMENT = 124;
    private SocialPresenter mPresenter;
    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_create_post)
    ImageView ivCreatePost;
    @BindView(R.id.rv_post)
    ExoPlayerRecyclerView rvPost;
    @BindView(R.id.iv_empty_view)
    ImageView ivEmptyView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fab_scroll_to_top)
    FloatingActionButton fabScrollToTop;

    /**
     * Backing list for both the adapter and the recycler's media objects; a trailing null is the
     * loading placeholder added by loadData for pages after the first.
     */
    private ArrayList<PostModel> mListPost;
    private ListPostAdapter mListPostAdapter;
    private UserModel mUser;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Number of the most recently requested page; the scroll listener increments it before each
     * load and a failed later page steps it back.
     */
    private int mPage = 1;
    /**
     * True from loadData until showListPost or showErrorMessageWithCode runs, so scrolling cannot
     * request a second page while one is in flight.
     */
    private boolean mIsLoading = false;
    /**
     * Set once a page returns fewer than 10 posts, which stops further page requests until a
     * reset.
     */
    private boolean mIsLoadDone = false;
    /**
     * Used twice: the scroll-to-top button shows only when the last visible position is past 6,
     * and the next page is requested once the end is within 6 items.
     */
    private static final int VISIBLE_THRESHOLD = 6;
    /**
     * Recomputed from mDeletePost when the delete succeeds rather than taken from the click
     * position.
     */
    private int mDeletePostPosition = -1;
    private PostModel mDeletePost;
    /**
     * Kept so initScrollListener can unregister the previous paging listener before adding a new
     * one.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        ButterKnife.bind(this);

        // The user comes from the EXTRA_USER_MODEL extra, falling back to the signed-in user when
        // extras or that extra are missing; it must be set before initData because the adapter and
        // loadData use it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUser = (UserModel) bundle.getSerializable("EXTRA_USER_MODEL");
            if (mUser == null) {
                mUser = UserUtils.getUserObject();
            }
        } else {
            mUser = UserUtils.getUserObject();
        }

        initData();
        setEvents();
    }

    @Override
    public void initData() {
        tvTitle.setText(getString(R.string.title_social_post));
        mIsLoading = false;
        mIsLoadDone = false;
        // The presenter is created and attached before initRecyclerView and loadData, since the
        // first page request goes through it.
        mPresenter = new SocialPresenter();
        mPresenter.attachView(this);
        initRecyclerView();
        mPage = 1;
        loadData(mPage);
    }

    @Override
    public void setEvents() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) return;
                onBackPressed();
            }
        });

        // The create-post button is shown only when viewing one's own posts, or when no user is
        // set.
        if (mUser != null && mUser.getId() != UserUtils.getUserObject().getId()) {
            ivCreatePost.setVisibility(View.GONE);
        } else {
            ivCreatePost.setVisibility(View.VISIBLE);
        }
        ivCreatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doubleClick()) return;
                startActivityForResult(new Intent(SocialActivity.this, CreateSocialPostActivity.class), RC_CREATE_POST);
            }
        });

        // scroll to top
        fabScrollToTop.hide();
        fabScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabScrollToTop.hide();
                // Speed per pixel is divided by the last visible position, so the deeper the list
                // is scrolled the faster each pixel passes; for example last visible 20 at 480 dpi
                // gives 200 / 20 / 480, about 0.021 ms per pixel.
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(rvPost.getContext()) {

                    private static final float SPEED = 200f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / mLinearLayoutManager.findLastVisibleItemPosition() / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(0);
                mLinearLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        // setup swipe to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // resetData sets mPage back to 1, so this reloads the first page.
                resetData();
                loadData(mPage);
            }
        });
    }

    @Override
    public void showListPost(List<PostModel> listPost) {
        mIsLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // remove loadmore card
        if (mPage > 1 && mListPost.size() > 0) {
            if (mListPost.get(mListPost.size() - 1) == null) {
                mListPost.remove(mListPost.size() - 1);
                mListPostAdapter.notifyItemRemoved(mListPost.size());
            }
        }

        // A short page means no more data; for example 7 posts sets mIsLoadDone, and so does an
        // empty page.
        if (listPost.size() < 10) {
            mIsLoadDone = true;
        }

        if (listPost.size() > 0) {
            // The old size is taken before addAll so the inserted range starts at the former end;
            // 10 existing plus 10 new gives notifyItemRangeInserted(10, 10).
            int curSize = mListPost.size();
            // add data to list
            mListPost.addAll(listPost);
            // refresh list
            if (listPost.size() > 1) {
                mListPostAdapter.notifyItemRangeInserted(curSize, listPost.size());
            } else {
                mListPostAdapter.notifyItemInserted(mListPost.size() - 1);
            }
        }

        // The empty image replaces the list whenever no posts remain, including after a first page
        // that returns nothing.
        if (mListPost.size() > 0) {
            rvPost.setVisibility(View.VISIBLE);
            ivEmptyView.setVisibility(View.GONE);
        } else {
            rvPost.setVisibility(View.GONE);
            ivEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deletePostSuccess() {
        // The deleted post is looked up again, since a refresh or new page between confirm and
        // response can move it or drop it from the list.
        mDeletePostPosition = mListPost == null ? -1 : mListPost.indexOf(mDeletePost);
        if (mListPost != null && mDeletePostPosition >= 0 && mListPost.size() > mDeletePostPosition) {
            mListPost.remove(mDeletePostPosition);
            mListPostAdapter.notifyItemRemoved(mDeletePostPosition);
            // Rows after the removed one are rebound because their positions shift and click
            // callbacks pass positions; deleting index 2 of 5 leaves 4 and rebinds positions 2 and
            // 3.
            if (mDeletePostPosition <= mListPost.size()) {
                mListPostAdapter.notifyItemRangeChanged(mDeletePostPosition, mListPost.size() - mDeletePostPosition);
            }
            showErrorMessage(getString(R.string.label_post_deleted_successfully));
            // Deleting the last remaining post reloads page 1 with paging re-enabled.
            if (mListPost.size() == 0) {
                mPage = 1;
                mIsLoadDone = false;
                loadData(mPage);
            }
        }
    }

    @Override
    public void createReactionSuccess(int postPosition) {
        // postPosition is the position captured at click time; the size check skips the update if
        // the list has since shrunk below it. The like flag and count change locally without
        // refetching.
        if (mListPost.size() > postPosition) {
            PostModel postModel = mListPost.get(postPosition);
            postModel.setLike(true);
            postModel.setTotal_reactions(postModel.getTotal_reactions() + 1);
            mListPostAdapter.notifyItemChanged(postPosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // update comment count number
            if (requestCode == RC_COMMENT && data != null && data.hasExtra("EXTRA_POST_COMMENT_COUNT") && data.hasExtra("EXTRA_POST_POSITION")) {
                int commentCount = data.getIntExtra("EXTRA_POST_COMMENT_COUNT", 0);
                if (commentCount > 0) {
                    updateCommentCount(data.getIntExtra("EXTRA_POST_POSITION", 0), commentCount);
                }
            }

            // A new post reloads the feed from page 1 so it appears in server order.
            if (requestCode == RC_CREATE_POST) {
                resetData();
                loadData(mPage);
            }
        }
    }

    /**
     * The returned count is added to the existing total: 3 comments plus 2 returned gives 5.
     */
    private void updateCommentCount(final int postPosition, int countComment) {
        if (mListPost.size() > postPosition) {
            PostModel postModel = mListPost.get(postPosition);
            postModel.setTotal_comments(postModel.getTotal_comments() + countComment);
            mListPostAdapter.notifyItemChanged(postPosition);
        }
    }

    private void initRecyclerView() {
        mListPost = new ArrayList<>();
        // The adapter gets the same list instance that showListPost and loadData mutate, so every
        // change must be followed by a matching notify call.
        mListPostAdapter = new ListPostAdapter(this, mUser, mListPost, new ListPostAdapter.OnItemClickListener() {
            @Override
            public void onClickPlayVideo(final PostModel postModel, int pos) {
                if (doubleClick()) return;
                // Playback is handed to the recycler view for the clicked position.
                rvPost.playVideo(pos);
            }

            @Override
            public void onClickDelete(final PostModel postModel, int position) {
                // The post is stored before confirmation because deletePostSuccess has no
                // parameter to carry it back.
                mDeletePost = postModel;
                showAlert(getString(R.string.label_do_you_want_to_delete_this_post), false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The delete request is sent only after confirmation; its success arrives
                        // in deletePostSuccess, which finds the post through mDeletePost.
                        mPresenter.deletePost(UserUtils.getTokenForRequest(), postModel.getId());
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }

            @Override
            public void onClickComment(PostModel postModel, int position) {
                // Open Comment Activity
                Intent intent = new Intent(SocialActivity.this, SocialCommentActivity.class);
                intent.putExtra("EXTRA_POST_ID", postModel.getId());
                intent.putExtra("EXTRA_POST_POSITION", position);
                startActivityForResult(intent, RC_COMMENT);
            }

            @Override
            public void onClickReaction(PostModel postModel, int position) {
                // The position travels through the presenter so createReactionSuccess can update
                // the right row.
                mPresenter.createReaction(UserUtils.getTokenForRequest(), postModel.getId(), position);
            }

            @Override
            public void onClickListReaction(PostModel postModel, int postPosition) {
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The recycler view receives the same list the adapter shows.
        rvPost.setMediaObjects(mListPost);
        rvPost.setNestedScrollingEnabled(false);
        rvPost.setHasFixedSize(true);
        rvPost.setLayoutManager(mLinearLayoutManager);
        rvPost.setAdapter(mListPostAdapter);
        initScrollListener();
    }

    /**
     * Clears the list, flags and page, then re-registers the paging listener; callers load mPage,
     * now 1, right after.
     */
    private void resetData() {
        mListPost.clear();
        mListPostAdapter.notifyDataSetChanged();
        mIsLoading = false;
        mIsLoadDone = false;
        mPage = 1;
        initScrollListener();
    }

    private void initScrollListener() {
        // Removing the previous one first stops each reset from stacking another listener, which would
        // fire a load per listener on every scroll; the list's own autoplay listener stays.
        if (mScrollListener != null) rvPost.removeOnScrollListener(mScrollListener);
        rvPost.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();

                // scroll up
                if (dy < 0) {
                    if (lastVisiblePosition <= VISIBLE_THRESHOLD) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }
                // scroll down
                if (dy > 0) {
                    if (lastVisiblePosition <= VISIBLE_THRESHOLD) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }

                // check is loading or no more data to return
                if (mIsLoading || mIsLoadDone) return;
                // get current post item count
                int totalItemCount = mLinearLayoutManager.getItemCount();
                lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // With 20 items and last visible position 14, 20 <= 14 + 6 holds, so page 2 is
                // requested.
                if (!mIsLoading && !mIsLoadDone
                        && (totalItemCount <= (lastVisiblePosition + VISIBLE_THRESHOLD))) {
                    // load more data
                    mPage++;
                    LogManager.e(TAG, "load more page: " + mPage);
                    loadData(mPage);
                }
            }
        });
    }

    private void loadData(int page) {
        // Set before the request so the scroll listener skips further loads until a response
        // arrives.
        mIsLoading = true;
        // check loading type
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            // pagination loading
            if (mListPost.size() == 0) {
                mListPost.add(0, null);
                mListPostAdapter.notifyItemInserted(0);
            } else if (mListPost.get(mListPost.size() - 1) != null) {
                mListPost.add(null);
                mListPostAdapter.notifyItemInserted(mListPost.size() - 1);
            }
        }

        // Ids are compared to pick the general feed for oneself or the per-user list for someone
        // else.
        if (mUser.getId() == UserUtils.getUserObject().getId()) {
            // get social post
            mPresenter.getListPost(UserUtils.getTokenForRequest(), page, 10);
        } else {
            mPresenter.getListPostByUser(UserUtils.getTokenForRequest(), mUser.getId(), page, 10);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the presenter already having been cleared; the field is dropped
        // before super.onDestroy.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        super.onDestroy();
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
    public void showErrorMessage(String error) {
        showErrorMessageToast(this, error, false);
    }

    @Override
    public void showErrorMessageWithCode(String error, int code) {
        // Clearing the loading flag and stepping a failed later page back lets scrolling retry that
        // page; the placeholder row is not removed here.
        if (mIsLoading && mPage > 1) {
            mPage--;
        }
        mIsLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Delegates to the three-argument overload after the paging state has been restored.
        showErrorMessageWithCode(error, code, true);
    }
}
