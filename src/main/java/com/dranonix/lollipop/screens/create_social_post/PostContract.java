/*
 * Declares the post screen's view callbacks and presenter actions: each presenter method takes an
 * access token, and its result comes back through the matching success callback on the view.
 */
package com.dranonix.lollipop.screens.create_social_post;

import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.io.File;

public interface PostContract {
    interface View extends BaseView {
        void createPostSuccess(PostModel post);

        void updatePostSuccess(PostModel post);

        void restorePostSuccess();
    }

    interface Presenter extends BasePresenter {
        void createPost(String accessToken, String caption, File uploadFile, int type);

        void updatePost(String accessToken, int postId, String caption);

        void restorePost(String accessToken, int postId);
    }
}
