/*
 * Defines the two-way contract for the social feed screen: the presenter takes an access token
 * with paging values or ids, and it reports each result back through these view methods.
 */
package com.dranonix.lollipop.screens.social;

import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface SocialContract {

    interface View extends BaseView {
        void showListPost(List<PostModel> modelList);
        void deletePostSuccess();
        /**
         * Receives the position that was passed to createReaction, so the view knows which row to
         * update.
         */
        void createReactionSuccess(int position);
    }

    interface Presenter extends BasePresenter {
        void getListPost(String accessToken, int page, int perPage);
        void getListPostByUser(String accessToken, int userId, int page, int perPage);
        void deletePost(String accessToken, int postId);
        void createReaction(String accessToken, int postId, int position);
    }

}
