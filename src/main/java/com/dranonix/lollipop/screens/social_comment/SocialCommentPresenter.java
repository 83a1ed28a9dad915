/*
 * Forwards comment requests from the screen to a CommentRepo and sends each asynchronous result
 * back to the attached view. The view sits in one field that attachView sets and detachView
 * clears. Every callback checks that field for null, so replies arriving after the screen is gone
 * are dropped. Creating a comment is wrapped in the view's progress indicator. Listing is not,
 * because the view runs its own refresh and paging state.
 */
package com.dranonix.lollipop.screens.social_comment;

import com.dranonix.lollipop.api.response_model.post_comment.PostComment;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.post_comment.CommentInterface;
import com.dranonix.lollipop.model.post_comment.CommentRepo;

import java.util.List;

public class SocialCommentPresenter implements SocialCommentContract.Presenter {

    private SocialCommentContract.View mView;
    /**
     * One repository instance serves every request this presenter makes.
     */
    private CommentRepo mCommentRepo = new CommentRepo();

    @Override
    public void getListComment(String token, int postId, int page, int perPage) {
        // page and perPage go to the repository as decimal strings; for example, page 2 becomes
        // "2".
        mCommentRepo.getListCommentByPost(token, postId, page + "", perPage + "", new CommentInterface.ListCommentCallback() {
            @Override
            public void success(List<PostComment> listPostComment) {
                if (mView != null)
                    mView.showListComment(listPostComment);
            }

            @Override
            public void fail(String message, int code) {
                if (mView != null) {
                    mView.showErrorMessageWithCode(message, code);
                }
            }
        });
    }

    @Override
    public void deleteComment(String token, int commentId) {

    }

    @Override
    public void createComment(String token, int postId, String comment) {
        if (mView != null)
            mView.showProgress();
        mCommentRepo.createComment(token, comment, postId, new CommentInterface.CreateCommentCallback() {
            @Override
            public void success(PostComment comment) {
                if (mView != null) {
                    // Progress is hidden before the result is handed over on both paths, so an
                    // attached view always closes the indicator shown above.
                    mView.hideProgress();
                    mView.createCommentSuccess(comment);
                }
            }

            @Override
            public void fail(String message, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, code);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView view) {
        // A view of any other type is ignored and leaves mView as it was.
        if (view instanceof SocialCommentContract.View)
            mView = (SocialCommentContract.View) view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
