/*
 * Connects the social screen's view to the post and reaction repositories. Each request method
 * calls a repo with a callback, and each callback forwards the result or the error to the attached
 * view. The view is held in mView between attachView and detachView. Every callback checks mView
 * for null, so replies that arrive after detachView are dropped instead of reaching a view that is
 * gone.
 */
package com.dranonix.lollipop.screens.social;

import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.api.response_model.post_reaction.PostReaction;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.post.PostInterface;
import com.dranonix.lollipop.model.post.PostRepo;
import com.dranonix.lollipop.model.post_reaction.PostReactionInterface;
import com.dranonix.lollipop.model.post_reaction.PostReactionRepo;

import java.util.List;

public class SocialPresenter implements SocialContract.Presenter {

    private static final String TAG = "SocialPresenter";
    /**
     * Null until attachView receives a SocialContract.View, and null again after detachView.
     */
    private SocialContract.View mView;
    private PostRepo mPostRepo = new PostRepo();
    private PostReactionRepo mPostReactionRepo = new PostReactionRepo();

    @Override
    public void attachView(BaseView mView) {
        // A view that does not implement SocialContract.View is ignored, and any view attached
        // earlier stays in place.
        if (mView instanceof SocialContract.View) {
            this.mView = (SocialContract.View) mView;
        }
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    @Override
    public void getListPost(String accessToken, int page, int perPage) {
        // Paging values go to the repo as strings; for example, page 2 and perPage 10 become "2"
        // and "10". Progress is hidden on both outcomes.
        mPostRepo.getListPost(accessToken, page + "", perPage + "", new PostInterface.ListPostCallback() {
            @Override
            public void success(List<PostModel> listPost) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showListPost(listPost);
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
    public void getListPostByUser(String accessToken, int userId, int page, int perPage) {
        // Same flow as getListPost, but the repo query is limited to the posts of userId.
        mPostRepo.getListPostByUser(accessToken, userId, page + "", perPage + "", new PostInterface.ListPostCallback() {
            @Override
            public void success(List<PostModel> listPost) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showListPost(listPost);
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
    public void deletePost(String accessToken, int postId) {
        // Progress is shown before the request starts and hidden in both callbacks.
        if (mView != null) {
            mView.showProgress();
        }
        mPostRepo.deletePost(accessToken, postId, new PostInterface.DeletePostCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.deletePostSuccess();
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
    public void createReaction(String accessToken, int postId, int position) {
        // Only postId is sent to the repo. The callback captures position and hands it back on
        // success, so the view can update that row without searching the list.
        mPostReactionRepo.createReaction(accessToken, postId, new PostReactionInterface.CreateReactionCallback() {
            @Override
            public void success(PostReaction data) {
                if (mView != null) {
                    mView.createReactionSuccess(position);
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
}
