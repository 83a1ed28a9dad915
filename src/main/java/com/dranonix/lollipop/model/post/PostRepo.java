/*
 * Implements the post contract over Retrofit using the post service from APIUtils. Each method
 * builds its request, enqueues it, and turns the HTTP status or transport failure into a call on
 * the given callback, with error types 1 for IOException, 2 for 400, 3 for 401 and 4 for
 * everything else. The list calls unwrap the posts from a ListPostResponse, create and update
 * return the single post, and delete and restore expect no body. Create sends text and file as
 * multipart parts, update only the text, and no state is shared between calls apart from the log
 * tag.
 */
package com.dranonix.lollipop.model.post;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.response_model.post.ListPostResponse;
import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.utils.LogManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostRepo implements PostInterface {

    /**
     * Tag used with LogManager when a failure is not an IOException.
     */
    private static String TAG = "PostRepo";

    @Override
    public void getListPost(String token, String page, String perPage, ListPostCallback callback) {
        // The page number and page size go to the service as strings along with the token.
        Call<ListPostResponse> listPostCall = APIUtils.getPostService().getPost(token, "" + page, "" + perPage);
        listPostCall.enqueue(new Callback<ListPostResponse>() {
            @Override
            public void onResponse(Call<ListPostResponse> call, Response<ListPostResponse> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        // A missing body or a missing post list yields an empty list, so every 200
                        // gives the caller a non-null list.
                        if (response.body() != null && response.body().getPostModels() != null)
                            callback.success(response.body().getPostModels());
                        else
                            callback.success(new ArrayList<>());
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    case 401:
                        // On 401 the message is taken from the "error" field of the JSON error
                        // body; a missing body, unreadable stream, non-JSON text or absent field
                        // falls back to the fixed text.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    // Any other status, 204 included, is reported as type 4.
                    default:
                        callback.fail("Error.", 4);
                        break;
                }
            }

            @Override
            public void onFailure(Call<ListPostResponse> call, Throwable t) {
                // IOException marks a transport failure and is type 1; any other throwable is type
                // 4 and is logged.
                if (t instanceof IOException) {
                    callback.fail("Network error", 1);
                } else {
                    callback.fail("Other error", 4);
                    LogManager.e(TAG, t.getMessage());
                }
            }
        });
    }

    /**
     * The form field name depends on postType: 2 sends the file as post[video], 1 as post[photo],
     * and any other value gives an empty field name. file must be non-null, and OkHttp reads its
     * contents only when the request is written, so it must still exist when the call runs.
     */
    @Override
    public void createPost(String token, String post, File file, int postType, CreatePostCallback callback) {
        // create RequestBody instance from file
        RequestBody requestBodyFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                postType == 2 ? "post[video]" : postType == 1 ? "post[photo]" : "",
                file.getName(), requestBodyFile);

        // add another part within the multipart request
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("text/plain"), post);

        // The text travels as a text/plain part next to the file part, both sent with the token.
        Call<PostModel> createPostCall = APIUtils.getPostService().createPost(token, description, filePart);
        createPostCall.enqueue(new Callback<PostModel>() {
            @Override
            public void onResponse(Call<PostModel> call, Response<PostModel> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        // A 200 without a body cannot supply the created post, so it is reported
                        // as a bad request of type 2 instead of success.
                        if (response.body() != null)
                            callback.success(response.body());
                        else
                            callback.fail("Bad request", 2);
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    // Same 401 handling as the list calls: the message comes from the error body's
                    // "error" field, with the fixed text as fallback.
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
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
            public void onFailure(Call<PostModel> call, Throwable t) {
                // Transport failures split as elsewhere: IOException is type 1, anything else type
                // 4 with a log entry.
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
    public void updatePost(String token, String post, int postId, CreatePostCallback callback) {
        // Only the new text is sent, as a text/plain body, with postId naming the post; no file
        // part is involved.
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("text/plain"), post);

        Call<PostModel> updatePostCall = APIUtils.getPostService().updatePost(token, postId, description);
        updatePostCall.enqueue(new Callback<PostModel>() {
            @Override
            public void onResponse(Call<PostModel> call, Response<PostModel> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        // As in createPost, a 200 without a body is reported as type 2.
                        if (response.body() != null)
                            callback.success(response.body());
                        else
                            callback.fail("Bad request", 2);
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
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
            public void onFailure(Call<PostModel> call, Throwable t) {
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
    public void deletePost(String token, int postId, DeletePostCallback callback) {
        // Delete expects no body, so both 200 and 204 count as success.
        Call<Void> deletePostCall = APIUtils.getPostService().deletePost(token, postId);
        deletePostCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                    case 204:
                        callback.success();
                        break;
                    case 400:
                        // Here a 400 carries its reason in the "message" field of the JSON error
                        // body, not "error"; if that cannot be read, the fixed "Bad request" text
                        // is used.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("message"), 2);
                        } catch (Exception e) {
                            callback.fail("Bad request", 2);
                        }
                        break;
                    // A 401 here reports only the fixed text and does not read the error body.
                    case 401:
                        callback.fail("Un authorize", 3);
                        break;
                    default:
                        callback.fail("Error.", 4);
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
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
    public void restorePost(String token, int postId, RestorePostCallback callback) {
        // Restore mirrors delete: the same success codes and the same reading of "message" on a
        // 400.
        Call<Void> restorePostCall = APIUtils.getPostService().restorePost(token, postId);
        restorePostCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                    case 204:
                        callback.success();
                        break;
                    case 400:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("message"), 2);
                        } catch (Exception e) {
                            callback.fail("Bad request", 2);
                        }
                        break;
                    case 401:
                        callback.fail("Un authorize", 3);
                        break;
                    default:
                        callback.fail("Error.", 4);
                        break;
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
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
    public void getListPostByUser(String token, int userId, String page, String perPage, ListPostCallback callback) {
        // Works like getListPost but is limited to one user, whose id the service receives along
        // with the page arguments.
        Call<ListPostResponse> listPostCall = APIUtils.getPostService().getPostByUser(token, userId, "" + page, "" + perPage);
        listPostCall.enqueue(new Callback<ListPostResponse>() {
            @Override
            public void onResponse(Call<ListPostResponse> call, Response<ListPostResponse> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        // As in getListPost, a missing body or missing list gives an empty list.
                        if (response.body() != null && response.body().getPostModels() != null)
                            callback.success(response.body().getPostModels());
                        else
                            callback.success(new ArrayList<>());
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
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
            public void onFailure(Call<ListPostResponse> call, Throwable t) {
                // IOException is reported as type 1; other throwables as type 4 and logged.
                if (t instanceof IOException) {
                    callback.fail("Network error", 1);
                } else {
                    callback.fail("Other error", 4);
                    LogManager.e(TAG, t.getMessage());
                }
            }
        });
    }

}
