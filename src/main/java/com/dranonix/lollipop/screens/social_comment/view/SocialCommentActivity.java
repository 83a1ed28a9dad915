/*
 * Shows one post's comments as a paged list with pull-to-refresh and lets the user add a comment.
 * onCreate reads the post id. initData then builds the list and asks for page 1, and setEvents
 * wires the controls. Presenter replies return through showListComment, createCommentSuccess or
 * showErrorMessageWithCode. mPage, mIsLoading and mIsLoadDone are shared by the scroll listener,
 * loadData and showListComment to keep one request in flight and stop paging after a short page.
 * On back, the number of comments added here and the post's position go back to the caller.
 */
package com.dranonix.lollipop.screens.social_comment.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.dranonix.lollipop.api.response_model.post_comment.PostComment;
import com.dranonix.lollipop.base.BaseActivity;
import com.dranonix.lollipop.screens.social_comment.SocialCommentContract;
import com.dranonix.lollipop.screens.social_comment.SocialCommentPresenter;
import com.dranonix.lollipop.utils.AppCommonUtils;
import com.dranonix.lollipop.utils.LogManager;
import com.dranonix.lollipop.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialCommentActivity extends BaseActivity implements SocialCommentContract.View {

    //UI
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rv_comment)
    RecyclerView rvListComment;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.btn_send)
    ImageButton btnSend;

    @BindView(R.id.edt_comment_input)
    EditText edtComment;

    @BindView(R.id.iv_empty_view)
    TextView ivEmptyView;

    @BindView(R.id.fab_scroll_to_top)
    FloatingActionButton fabScrollToTop;

    @BindView(R.id.tv_actionbar_title)
    TextView tvTitle;

    // Private
    private static final int VISIBLE_THRESHOLD = 25;

    //Presenter
    private SocialCommentPresenter mPresenter;

    /**
     * Backing list shared with the adapter; it may end with a null entry while a later page is
     * loading.
     */
    private ArrayList<PostComment> mListPostComment;

    private ListCommentAdapter mListCommentAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    //Variables
    private int mPage = 1;
    private boolean mIsLoading = false;
    /**
     * Set when a page returns fewer than 30 comments, which stops paging until resetData clears
     * it.
     */
    private boolean mIsLoadDone = false;

    /**
     * Stays 0 when the intent has no post id, and onCreate treats 0 as invalid.
     */
    private int mPostId = 0;

    /**
     * Comes from the caller and is handed back unchanged in the result on back.
     */
    private int mPostPosition = 0;

    /**
     * Counts only comments created on this screen and is returned to the caller as the comment
     * count extra.
     */
    private int mCountComment = 0;

    @Override
    public void initData() {
        tvTitle.setText(getString(R.string.title_comments));
        mPresenter = new SocialCommentPresenter();
        mPresenter.attachView(this);
        // The list and adapter must exist before loadData, because paging and incoming results
        // both touch them.
        initRecyclerView();
        mPage = 1;
        loadData(mPage);
    }

    @Override
    public void setEvents() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // resetData already sets mPage to 1, so this reloads the first page into an empty
                // list.
                resetData();
                loadData(mPage);
            }
        });

        // Starts hidden; the scroll listener decides when to show it.
        fabScrollToTop.hide();
        fabScrollToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabScrollToTop.hide();
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(rvListComment.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel shrink as the last visible position grows, so
                        // long jumps stay quick; at position 100 and 400 dpi it is 200/100/400 =
                        // 0.005 ms per pixel.
                        return 200f / mLinearLayoutManager.findLastVisibleItemPosition() / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(0);
                mLinearLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from doubleClick() means this click is ignored.
                if (doubleClick())
                    return;

                onBackPressed();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doubleClick())
                    return;

                // Only empty text is rejected: a popup appears and focus returns to the input.
                // Whitespace-only text is not empty here and is sent.
                if (TextUtils.isEmpty(edtComment.getText().toString())) {
                    showPopup("Please input a comment!", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            edtComment.requestFocus();
                        }
                    });
                } else {
                    //Hide keyboard
                    AppCommonUtils.hideKeyBoard(SocialCommentActivity.this, edtComment);
                    // The presenter shows progress. On success it calls createCommentSuccess,
                    // which clears this field and reloads.
                    mPresenter.createComment(UserUtils.getTokenForRequest(), mPostId, edtComment.getText().toString());
                }
            }
        });

        edtComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtComment.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Done action is routed through the send button, so it gets the
                // same empty check and double-click guard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSend.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_comment);
        ButterKnife.bind(this);

        // Both extras default to 0 when they are missing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPostId = extras.getInt("EXTRA_POST_ID", 0);
            mPostPosition = extras.getInt("EXTRA_POST_POSITION", 0);
        }

        // Without a post id nothing is loaded and no listeners are set; dismissing the popup
        // finishes the screen.
        if (mPostId == 0) {
            showPopup("Invalid post!", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
        } else {
            initData();
            setEvents();
        }
    }

    @Override
    public void onDestroy() {
        // mPresenter is null when the post id was invalid, because initData never ran. Detaching
        // makes later callbacks skip this view.
        if (mPresenter != null)
            mPresenter.detachView();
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
    public void showErrorMessage(String message) {
        showErrorMessageToast(this, message, false);
    }

    @Override
    public void showErrorMessageWithCode(String message, int code) {
        // Clearing mIsLoading and stepping a failed later page back lets the scroll listener request
        // that page again. The spinner that loadData starts for page 1 is stopped here too.
        if (mIsLoading && mPage > 1) {
            mPage--;
        }
        mIsLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showErrorMessageWithCode(message, code, true);
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK however the screen is left through this method, including the
        // back icon.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("EXTRA_POST_COMMENT_COUNT", mCountComment);
        returnIntent.putExtra("EXTRA_POST_POSITION", mPostPosition);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void showListComment(List<PostComment> postComments) {
        mIsLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // For later pages, the trailing null added by loadData is dropped. notifyItemRemoved uses
        // the new size because that was the entry's index; for example, removing index 30 leaves
        // size 30.
        if (mPage > 1) {
            if (mListPostComment.size() > 0 && mListPostComment.get(mListPostComment.size() - 1) == null) {
                mListPostComment.remove(mListPostComment.size() - 1);
                mListCommentAdapter.notifyItemRemoved(mListPostComment.size());
            }
        }

        // A page shorter than the 30 requested ends paging; for example, 12 comments sets
        // mIsLoadDone, while 30 keeps paging on.
        if (postComments.size() < 30) {
            mIsLoadDone = true;
        }

        if (postComments.size() > 0) {
            // New rows are announced from oldSize onward; for example, 30 existing plus 30 new
            // inserts positions 30 to 59.
            int oldSize = mListPostComment.size();
            mListPostComment.addAll(postComments);
            if (postComments.size() > 1) {
                mListCommentAdapter.notifyItemRangeInserted(oldSize, postComments.size());
            } else {
                mListCommentAdapter.notifyItemInserted(mListPostComment.size() - 1);
            }
        }

        // The empty view replaces the list only when nothing at all has loaded.
        if (mListPostComment.size() == 0) {
            rvListComment.setVisibility(View.GONE);
            ivEmptyView.setVisibility(View.VISIBLE);
        } else {
            rvListComment.setVisibility(View.VISIBLE);
            ivEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void createCommentSuccess(PostComment comment) {
        mCountComment++;
        edtComment.getText().clear();
        // The returned comment is not inserted directly; the list is cleared and page 1 is fetched
        // again.
        resetData();
        mPage = 1;
        loadData(mPage);
    }

    @Override
    public void deleteCommentSuccess() {

    }

    private void initRecyclerView() {
        mListPostComment = new ArrayList<>();
        // Item clicks are accepted but do nothing.
        mListCommentAdapter = new ListCommentAdapter(SocialCommentActivity.this, mListPostComment, new ListCommentAdapter.OnItemClickListener() {
            @Override
            public void onClick(PostComment comment) {

            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvListComment.setNestedScrollingEnabled(false);
        rvListComment.setHasFixedSize(true);
        rvListComment.setLayoutManager(mLinearLayoutManager);
        rvListComment.setAdapter(mListCommentAdapter);

        initScrollListener();
    }

    private void initScrollListener() {
        // Clearing first keeps a single listener attached, because resetData calls this again.
        rvListComment.clearOnScrollListeners();
        rvListComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisiblePosition = mLinearLayoutManager.findLastVisibleItemPosition();

                // A dy of 0 leaves the button alone. Either scroll direction shows it past
                // position 25 and hides it at or below 25; for example, last visible 26 shows it.
                if (dy < 0) {
                    if (lastVisiblePosition <= VISIBLE_THRESHOLD) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }

                if (dy > 0) {
                    if (lastVisiblePosition <= VISIBLE_THRESHOLD) {
                        fabScrollToTop.hide();
                    } else {
                        fabScrollToTop.show();
                    }
                }

                // No paging while a request is pending or after a short page has arrived.
                if (mIsLoading || mIsLoadDone)
                    return;

                int totalItemCount = mLinearLayoutManager.getItemCount();
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                // Requests the next page once the loaded rows fall within 25 of the last visible
                // one. For example, 30 rows with row 5 last visible gives 30 <= 30, so page 2 is
                // fetched. mPage is raised before the request.
                if (!mIsLoading && !mIsLoadDone && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    mPage++;
                    LogManager.e("SocialPostComment", "load more page: " + mPage);
                    loadData(mPage);
                }
            }
        });
    }

    private void resetData() {
        mListPostComment.clear();
        // The whole list is redrawn since every row was removed at once.
        mListCommentAdapter.notifyDataSetChanged();
        mIsLoading = false;
        mIsLoadDone = false;

        mPage = 1;
        // The button is hidden outright; the scroll listener shows it again once the user scrolls
        // past the threshold.
        fabScrollToTop.setVisibility(View.GONE);

        initScrollListener();
    }

    private void loadData(int page) {
        // Set before the request so the scroll listener cannot start another; showListComment or
        // showErrorMessageWithCode clears it.
        mIsLoading = true;

        // Page 1 uses the refresh spinner. Later pages append one null entry, and only if the list
        // does not already end with one.
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            if (mListPostComment.size() == 0) {
                mListPostComment.add(0, null);
                mListCommentAdapter.notifyItemInserted(0);
            } else {
                if (mListPostComment.get(mListPostComment.size() - 1) != null) {
                    mListPostComment.add(null);
                    mListCommentAdapter.notifyItemInserted(mListPostComment.size() - 1);
                }
            }
        }

        // Every page is requested with a size of 30.
        mPresenter.getListComment(UserUtils.getTokenForRequest(), mPostId, page, 30);
    }
}
