/*
 * Implements the reaction operations with Retrofit calls from APIUtils.getReactionService(),
 * enqueued so that each method returns at once and the callback fires later. createReaction and
 * getListReactionByPost map outcomes the same way. 200 is success, 400 gives code 2, 401 gives
 * code 3 with the server's message, and other statuses give code 4. An IOException gives code 1,
 * and other throwables give code 4 and are logged under TAG.
 */
package com.dranonix.lollipop.model.post_reaction;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.response_model.post_reaction.ListReactionResponse;
import com.dranonix.lollipop.api.response_model.post_reaction.PostReaction;
import com.dranonix.lollipop.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostReactionRepo implements PostReactionInterface {

    private static String TAG = "PostReactionRepo";

    @Override
    public void createReaction(String token, int postId, CreateReactionCallback callback) {

        // Only the token and the post id are passed to the service.
        APIUtils.getReactionService().createReaction(token, postId).enqueue(new Callback<PostReaction>() {
            @Override
            public void onResponse(Call<PostReaction> call, Response<PostReaction> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            callback.success(response.body());
                        } else {
                            // A 200 with no body is treated as a failure with code 2, since there
                            // is no PostReaction to hand over.
                            callback.fail("Bad request", 2);
                        }
                        break;

                    case 400:
                        callback.fail("Bad request", 2);
                        break;

                    case 401:
                        try {
                            // If the error body is absent, is not JSON or lacks the "error" field,
                            // the exception lands in the catch, which falls back to "Un
                            // authorize". The code is 3 in both cases.
                            JSONObject responseError = new JSONObject(response.errorBody().string());
                            callback.fail(responseError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;

                    default:
                        // Any other status, for example 404 or 500, becomes code 4.
                        callback.fail("Error.", 4);
                        break;
                }
            }

            @Override
            public void onFailure(Call<PostReaction> call, Throwable t) {
                // An IOException means no response arrived, for example no connection or a
                // timeout. It gives code 1 without logging.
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
    public void getListReactionByPost(String token, int postId, String page, String perPage, ListReactionCallback callback) {
        // Appending "" to the String page values only matters for null, which becomes the text
        // "null".
        APIUtils.getReactionService().getListReaction(token, postId,
                page + "",
                perPage + "").enqueue(new Callback<ListReactionResponse>() {
            @Override
            public void onResponse(Call<ListReactionResponse> call, Response<ListReactionResponse> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null && response.body().getPostReactions() != null) {
                            callback.success(response.body().getPostReactions());
                        } else {
                            // A 200 without a body or without a reaction list is a success with an
                            // empty list, so list callers never receive null.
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
            public void onFailure(Call<ListReactionResponse> call, Throwable t) {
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
    public void deleteReaction(String token, int reactionId, DeleteReactionCallback callback) {

    }
}
