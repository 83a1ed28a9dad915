/*
 * Declares the asynchronous comment operations for a post: create, list by page, delete and
 * update. Each method takes an auth token and reports through a callback whose success carries the
 * result and whose fail carries a message and an integer code. updateComment reuses
 * CreateCommentCallback, so an update delivers one PostComment, just as a create does.
 */
package com.dranonix.lollipop.model.post_comment;

import com.dranonix.lollipop.api.response_model.post_comment.PostComment;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.util.List;

public interface CommentInterface extends BaseModelInterface {

    interface CreateCommentCallback{
        void success(PostComment postComment);
        void fail(String errorMessage, int errorCode);
    }

    void createComment(String token, String content, int post_id, CreateCommentCallback callback);

    interface ListCommentCallback{
        void success(List<PostComment> postComments);
        void fail(String errorMessage, int errorCode);
    }

    void getListCommentByPost(String token, int post_id, String page, String perPage, ListCommentCallback callback);

    interface DeleteCommentCallback{
        void success();
        void fail(String errorMessage, int errorCode);
    }

    void deleteComment(String token, int comment_id, DeleteCommentCallback callback);

    void updateComment(String token, String content, int comment_id, CreateCommentCallback callback);


}
