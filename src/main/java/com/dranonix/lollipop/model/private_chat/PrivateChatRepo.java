/*
 * Implements the private chat operations with Retrofit calls from APIUtils.getChatService(),
 * enqueued so that each method returns at once and its callback fires later. Every method maps
 * outcomes the same way. 200 is success, 400 gives code 2, 401 gives code 3 with the server's
 * message, and other statuses give code 4. An IOException gives code 1, and other throwables give
 * code 4 and are logged under TAG. The methods differ only in what a 200 without usable data
 * produces: null history, an empty user list, or a failure for an upload.
 */
package com.dranonix.lollipop.model.private_chat;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.response_model.chat.HistoryPrivateChatResponse;
import com.dranonix.lollipop.api.response_model.chat.UploadMediaChatModel;
import com.dranonix.lollipop.api.response_model.chat.UserChatModel;
import com.dranonix.lollipop.utils.LogManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivateChatRepo implements PrivateChatInterface {

    private static final String TAG = "PrivateChatRepo";

    @Override
    public void getHistoryPrivateChat(String token, int userId, String page, GetHistoryPrivateChatCallback callback) {
        // The per-page value is fixed at "20", and the caller's page string is passed through
        // unchanged.
        APIUtils.getChatService().getHistoryPrivateChat(token, userId, page, "20")
                .enqueue(new Callback<HistoryPrivateChatResponse>() {
                    @Override
                    public void onResponse(Call<HistoryPrivateChatResponse> call, Response<HistoryPrivateChatResponse> response) {
                        switch (response.code()) {
                            case 200:
                                if (response.body() != null) {
                                    callback.success(response.body());
                                } else {
                                    // A 200 with no body still counts as success but passes null,
                                    // so GetHistoryPrivateChatCallback.success must handle a null
                                    // response.
                                    callback.success(null);
                                }
                                break;

                            case 400:
                                callback.fail("Bad request", 2);
                                break;

                            case 401:
                                try {
                                    // A missing error body, non-JSON text or an absent "error"
                                    // field lands in the catch and sends "Un authorize". The code
                                    // is 3 either way.
                                    JSONObject responseError = new JSONObject(response.errorBody().string());
                                    callback.fail(responseError.getString("error"), 3);
                                } catch (Exception e) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;

                            default:
                                // Any other status, for example 403 or 500, becomes code 4.
                                callback.fail("Error.", 4);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<HistoryPrivateChatResponse> call, Throwable t) {
                        // An IOException means no HTTP response came back, such as after a lost
                        // connection or a timeout. It gives code 1 and is not logged.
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
    public void getUserChat(String token, GetUserChatCallback callback) {
        APIUtils.getChatService().getUserChat(token).enqueue(new Callback<List<UserChatModel>>() {
            @Override
            public void onResponse(Call<List<UserChatModel>> call, Response<List<UserChatModel>> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            callback.success(response.body());
                        } else {
                            // A 200 without a body is a success with an empty list, so user list
                            // callers never get null.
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
            public void onFailure(Call<List<UserChatModel>> call, Throwable t) {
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
    public void uploadMedia(String token, File file, String fileName, UploadMediaCallback callback) {
        // The file is sent as one multipart part named "chat_medium[file]", with fileName as its
        // file name and the file's bytes as content. The part's media type is multipart/form-data
        // whatever the file holds.
        MultipartBody.Part body = MultipartBody.Part.createFormData("chat_medium[file]",
                fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // The built part is the only data passed to the upload call besides the token.
        APIUtils.getChatService().uploadMedia(token, body).enqueue(new Callback<UploadMediaChatModel>() {
            @Override
            public void onResponse(Call<UploadMediaChatModel> call, Response<UploadMediaChatModel> response) {
                switch (response.code()) {
                    case 200:
                        // Success needs both a body and its file upload entry. The URL is then
                        // taken from that entry and passed on without further checks.
                        if (response.body() != null && response.body().getFileUpload() != null) {
                            callback.success(response.body().getFileUpload().getUrl());
                        } else {
                            // A 200 without that entry has no URL to return, so it fails with code
                            // 2, like a 400.
                            callback.fail("Bad request", 2);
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
            public void onFailure(Call<UploadMediaChatModel> call, Throwable t) {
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
