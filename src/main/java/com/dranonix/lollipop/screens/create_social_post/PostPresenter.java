/*
 * Runs the create, update and restore requests for the post screen through a PostRepo and passes
 * the outcome to whichever PostContract.View is attached. Each action asks the view to show
 * progress, starts the repository call, and handles the result in an anonymous callback. The only
 * shared state is mView, which every callback checks for null, so results that arrive after
 * detachView are dropped. A view must be attached before an action for progress and results to
 * reach it.
 */
package com.dranonix.lollipop.screens.create_social_post;

import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.post.PostInterface;
import com.dranonix.lollipop.model.post.PostRepo;

import java.io.File;

public class PostPresenter implements PostContract.Presenter {
    private PostContract.View mView;
    private PostRepo mPostRepo;
    private static final String TAG = "PostPresenter";

    public PostPresenter() {
        // Each presenter owns its own repository instance, created once and kept for the
        // presenter's lifetime.
        mPostRepo = new PostRepo();
    }

    @Override
    public void attachView(BaseView view) {
        // A view that does not implement PostContract.View is ignored, so mView keeps whatever it
        // held before.
        if (view instanceof PostContract.View) {
            mView = (PostContract.View) view;
        }
    }

    @Override
    public void detachView() {
        // Once this is null every pending callback below turns into a no-op, which keeps results
        // from reaching a destroyed screen.
        mView = null;
    }

    @Override
    public void createPost(String accessToken, String caption, File uploadFile, int type) {
        if (mView != null) {
            mView.showProgress();
        }
        mPostRepo.createPost(accessToken, caption, uploadFile, type, new PostInterface.CreatePostCallback() {
            @Override
            public void success(PostModel post) {
                // The callback may run after detachView, so the view is checked again here rather
                // than only at the start.
                if (mView != null) {
                    mView.hideProgress();
                    mView.createPostSuccess(post);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    // Failures are forwarded with the repository's message and code unchanged,
                    // leaving their handling to the view.
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void updatePost(String accessToken, int postId, String caption) {
        if (mView != null) {
            mView.showProgress();
        }
        // The repository takes the caption before the post id, the reverse of this method's
        // parameters, and reuses the create-post callback type because it also returns a
        // PostModel.
        mPostRepo.updatePost(accessToken, caption, postId, new PostInterface.CreatePostCallback() {
            @Override
            public void success(PostModel post) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.updatePostSuccess(post);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void restorePost(String accessToken, int postId) {
        if (mView != null) {
            mView.showProgress();
        }
        // Restore uses a callback whose success has no payload, so the view only learns that it
        // worked.
        mPostRepo.restorePost(accessToken, postId, new PostInterface.RestorePostCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.restorePostSuccess();
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }
}
