/*
 * Asynchronous contract for posts: paged listing of all posts or of one user's posts, creating a
 * post with an attached file, editing its text, and deleting or restoring it. Each operation
 * answers through a callback with one success method and one fail method that carries a message
 * and numeric error type; create and update share a callback that returns the resulting post.
 */
package com.dranonix.lollipop.model.post;

import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.io.File;
import java.util.List;

public interface PostInterface extends BaseModelInterface {

    void getListPost(String token, String page, String perPage, ListPostCallback callback);

    void getListPostByUser(String token, int userId, String page, String perPage, ListPostCallback callback);

    interface ListPostCallback {
        void success(List<PostModel> postModelList);

        void fail(String message, int errorType);
    }


    void createPost(String token, String post, File file, int postType, CreatePostCallback callback);

    void updatePost(String token, String post, int postId, CreatePostCallback callback);

    interface CreatePostCallback {
        void success(PostModel postModel);

        void fail(String message, int errorType);
    }

    void deletePost(String token, int postId, DeletePostCallback callback);

    interface DeletePostCallback {
        void success();

        void fail(String message, int errorType);
    }

    void restorePost(String token, int postId, RestorePostCallback callback);

    interface RestorePostCallback {
        void success();

        void fail(String message, int errorType);
    }

}
