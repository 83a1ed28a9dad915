/*
 * Implements the comment operations by enqueueing Retrofit calls on APIUtils.getCommentService()
 * and turning each outcome into one callback call. Because the calls are enqueued, createComment
 * and getListCommentByPost return at once and the callback fires later. Both map results the same
 * way: 200 is success, 400 gives code 2, 401 gives code 3 with the server's message, and any other
 * status gives code 4. An IOException gives code 1, and any other throwable gives code 4 and is
 * logged under TAG.
 */
package com.dranonix.lollipop.model.post_comment;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.response_model.post_comment.ListCommentResponse;
import com.dranonix.lollipop.api.response_model.post_comment.PostComment;
import com.dranonix.lollipop.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRepo implements CommentInterface {

    private static String TAG = "CommentRepo";

    @Override
    public void createComment(String token, String content, int post_id, CreateCommentCallback callback) {
        // The content is wrapped as a text/plain RequestBody before it is handed to the service
        // along with the token and post id.
        RequestBody requestBodyContent = RequestBody.create(MediaType.parse("text/plain"), content);

        APIUtils.getCommentService().createComment(token, post_id, requestBodyContent).enqueue(new Callback<PostComment>() {
            @Override
            public void onResponse(Call<PostComment> call, Response<PostComment> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            callback.success(response.body());
                        } else {
                            // A 200 with no body has no PostComment to deliver, so it is reported
                            // like a 400, with code 2.
                            callback.fail("Bad request", 2);
                        }
                        break;

                    case 400:
                        callback.fail("Bad request", 2);
                        break;

                    case 401:
                        try {
                            // The error body is read as JSON. A missing body, non-JSON text or an
                            // absent "error" key throws into the catch, which sends "Un authorize"
                            // instead, still with code 3.
                            JSONObject responseError = new JSONObject(response.errorBody().string());
                            callback.fail(responseError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;

                    default:
                        // For example, a 403, 404 or 500 lands here as code 4.
                        callback.fail("Error.", 4);
                        break;
                }
            }

            @Override
            public void onFailure(Call<PostComment> call, Throwable t) {
                // An IOException covers failures where no HTTP response arrived, such as a dropped
                // connection or a timeout, and it is not logged.
                if (t instanceof IOException) {
                    callback.fail("Network error", 1);
                } else {
                    callback.fail("Other error", 4);
                    LogManager.e(TAG, t.getMessage());
                }
            }
        });
    }

    @Override
    public void getListCommentByPost(String token, int post_id,
                                     String page, String perPage,
                                     ListCommentCallback callback) {
        // page and perPage are already Strings, so appending "" changes nothing except turning a
        // null into the text "null".
        APIUtils.getCommentService().getListComment(token, post_id,
                page + "",
                perPage + "").enqueue(new Callback<ListCommentResponse>() {
            @Override
            public void onResponse(Call<ListCommentResponse> call, Response<ListCommentResponse> response) {

                switch (response.code()) {
                    case 200:
                        if (response.body() != null && response.body().getPostComments() != null) {
                            callback.success(response.body().getPostComments());
                        } else {
                            // Unlike createComment, a 200 without a body or without a comment list
                            // is a success with an empty list, so list callers never get null
                            // here.
                            callback.success(new ArrayList<>());
                        }
                        break;

                    case 400:
                        callback.fail("Bad request", 2);
                        break;

                    case 401:
                        try {
                            JSONObject responseError = new JSONObject(response.errorBody().string());
                            callback.fail(responseError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;

                    default:
                        callback.fail("Error.", 4);
                        break;
                }

            }

            @Override
            public void onFailure(Call<ListCommentResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    callback.fail("Network error", 1);
                } else {
                    callback.fail("Other error", 4);
                    LogManager.e(TAG, t.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteComment(String token, int comment_id, DeleteCommentCallback callback) {

    }

    @Override
    public void updateComment(String token, String content, int comment_id, CreateCommentCallback callback) {

    }

}
