/*
 * Declares both sides of the post comment screen. The presenter takes a token and a post or
 * comment id to list, add or delete comments, and the view receives each result.
 */
package com.dranonix.lollipop.screens.social_comment;

import com.dranonix.lollipop.api.response_model.post_comment.PostComment;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface SocialCommentContract {

    interface Presenter extends BasePresenter {
        /**
         * page and perPage are ints here; the presenter turns them into strings for the
         * repository.
         */
        void getListComment(String token, int postId, int page, int perPage);

        void createComment(String token, int postId, String comment);

        void deleteComment(String token, int commentId);
    }

    interface View extends BaseView {
        void showListComment(List<PostComment> postComments);

        void createCommentSuccess(PostComment comment);

        void deleteCommentSuccess();
    }
}
