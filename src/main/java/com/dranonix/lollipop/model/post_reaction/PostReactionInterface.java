/*
 * Declares the asynchronous reaction operations for a post: create, list by page and delete. Each
 * takes an auth token and reports through its own callback, whose success carries the result and
 * whose fail carries a message and an integer code. createReaction takes only the post id and no
 * reaction kind.
 */
package com.dranonix.lollipop.model.post_reaction;

import com.dranonix.lollipop.api.response_model.post_reaction.PostReaction;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.util.List;

public interface PostReactionInterface extends BaseModelInterface {

    interface CreateReactionCallback {
        void success(PostReaction postReaction);

        void fail(String errorMessage, int errorCode);
    }

    void createReaction(String token, int postId, CreateReactionCallback callback);

    interface ListReactionCallback {
        void success(List<PostReaction> postReactions);

        void fail(String errorMessage, int errorCode);
    }

    void getListReactionByPost(String token, int postId, String page, String perPage, ListReactionCallback callback);

    interface DeleteReactionCallback {
        void success();

        void fail(String errorMessage, int errorCode);
    }

    void deleteReaction(String token, int reactionId, DeleteReactionCallback callback);
}
