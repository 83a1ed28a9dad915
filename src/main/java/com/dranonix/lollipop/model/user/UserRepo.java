/*
 * Wraps user-related REST endpoints, each reached through APIUtils.getUserService(), as
 * asynchronous Retrofit calls and turns each outcome into a call on a per-operation callback.
 * Every method starts its call, enqueues it and returns at once. The result arrives later either
 * in onResponse, where the HTTP status is mapped to success or to fail with a message and an
 * integer code, or in onFailure when no HTTP reply was received. The same codes recur across
 * methods: 1 only for an IOException in onFailure, 2 only for a 400, 3 for a 401, for a 200
 * without a body and for a 400 in some methods, 4 for unhandled statuses and non-IO throwables,
 * and 5 only for a parsed 401 from login or signUp. The class keeps no state besides its log tag,
 * so callers supply the session token to each call themselves and decide the order of calls.
 */
package com.dranonix.lollipop.model.user;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.request.DeviceTokenRequest;
import com.dranonix.lollipop.api.request.FollowUserRequest;
import com.dranonix.lollipop.api.request.LoginRequest;
import com.dranonix.lollipop.api.request.ReportUserRequest;
import com.dranonix.lollipop.api.request.SignUpRequest;
import com.dranonix.lollipop.api.request.UpdateProfileRequest;
import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;
import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.ListUserResponse;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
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

public class UserRepo implements UserInterface {
    /**
     * Used only when onFailure receives a throwable that is not an IOException; network failures
     * and HTTP error statuses are never logged through it.
     */
    private static final String TAG = "UserRepo";

    /**
     * Sends the credentials as a LoginRequest. On 200 the caller gets the user with the session
     * token copied into it, because the server returns the token beside the user object in
     * LoginResponse rather than inside it.
     */
    @Override
    public void login(String emailOrPhone, String password, LoginCallback callback) {
        APIUtils.getUserService()
                .login(new LoginRequest(emailOrPhone, password))
                .enqueue(new Callback<LoginResponse>() {
                    // Retrofit calls onResponse for any HTTP reply, error statuses included, so
                    // every status decision is made in this switch rather than in onFailure.
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        // Only 200, 400 and 401 get their own handling. Any other status,
                        // including other 2xx codes such as 201, falls to the default "Error."
                        // with code 4.
                        switch (response.code()) {
                            case 200:
                                LoginResponse loginResponse = response.body();
                                if (loginResponse != null) {
                                    UserModel model = loginResponse.getUserModel();
                                    // Copying the token onto the model gives the caller one object
                                    // that holds both the profile and the token used by the other
                                    // calls in this class.
                                    model.setToken(loginResponse.getToken());
                                    callback.success(model);
                                } else {
                                    // A 200 whose body Retrofit could not supply is reported as
                                    // unauthorized with code 3, not passed on as a null success.
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            case 400:
                                // A 400 error body is expected to be JSON with a "message" field,
                                // whose text is forwarded with code 2. A null errorBody, non-JSON
                                // text or a missing key throws, and the catch sends the generic
                                // "Bad request" with the same code.
                                try {
                                    // errorBody().string() reads the whole body and closes it, so
                                    // each response's error body can be read only once.
                                    JSONObject obj = new JSONObject(response.errorBody().string());
                                    callback.fail(obj.getString("message"), 2);
                                } catch (Exception ignored) {
                                    callback.fail("Bad request", 2);
                                }
                                break;
                            case 401:
                                try {
                                    // For a 401 the server text is read from the "error" key, not
                                    // from "message", and sent with code 5. If parsing fails, the
                                    // fallback uses code 3 instead, so the code tells the caller
                                    // whether a server text came through.
                                    JSONObject obj = new JSONObject(response.errorBody().string());
                                    callback.fail(obj.getString("error"), 5);

                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Reached only when no HTTP reply arrived. An IOException, such as a
                        // timeout or a dropped connection, becomes code 1 and is not logged. Any
                        // other throwable becomes code 4 and is logged after the callback has run.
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
     * Fetches the profile of the user the token belongs to. Unlike login, a 400 here is reported
     * with code 3, the same code as an unauthorized reply, so callers branching on the code cannot
     * tell the two apart.
     */
    @Override
    public void getProfile(String token, ProfileCallback callback) {
        APIUtils.getUserService().profile(token)
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        switch (response.code()) {
                            case 200:
                                UserModel model = response.body();
                                // Guards against a 200 without a body, so success never receives
                                // null from this method.
                                if (model == null) {
                                    callback.fail("Un authorize", 3);
                                } else {
                                    callback.success(model);
                                }
                                break;
                            case 400:
                                callback.fail("Bad request", 3);
                                break;
                            case 401:
                                // Forwards the server's "error" text when the body parses and "Un
                                // authorize" when it does not. Both outcomes use code 3.
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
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
     * Uploads the image as the single multipart part "user[avatar]" with the fixed file name
     * "avatar.jpg", whatever the file is really called. On 200 the callback gets the local file's
     * absolute path, not data from the response, and the UserModel the server returns is not read.
     */
    @Override
    public void updateAvatar(String token, File file, UpdateAvatarCallback callback) {
        // RequestBody.create(MediaType, File) reads the file only when the request is written. A
        // file that cannot be opened therefore shows up later in onFailure as an IOException with
        // code 1, not as an exception from this method.
        MultipartBody.Part body = MultipartBody.Part.createFormData("user[avatar]", "avatar.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));

        APIUtils.getUserService().updateAvatar(token, body)
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        switch (response.code()) {
                            case 200:
                                // The path handed back is the same file that was sent, so the
                                // caller can show the new avatar straight from disk.
                                callback.success(file.getAbsolutePath());
                                break;
                            case 400:
                                // Here a 400 carries code 2 and its error body is not read.
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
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
     * Sends all five fields together in one UpdateProfileRequest and returns the server's updated
     * UserModel on 200. Unlike getProfile, a 401 here never reads the error body and always sends
     * the fixed "Un authorize" text.
     */
    @Override
    public void updateProfile(String token, String name, String birthday, String gender, String email, String bio, UpdateProfileCallback callback) {
        APIUtils.getUserService().updateProfile(token, new UpdateProfileRequest(
                name, birthday, gender, email, bio
        ))
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        switch (response.code()) {
                            case 200:
                                UserModel model = response.body();
                                // A 200 without a body is turned into an unauthorized failure
                                // instead of a null success.
                                if (model != null) {
                                    callback.success(model);
                                } else {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            case 400:
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                callback.fail("Un authorize", 3);
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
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
     * Registers a device's push token for the logged-in user. The request is built from deviceId,
     * deviceToken, deviceType and notificationVersion, and the server reply has no body (Void).
     */
    @Override
    public void submitToken(String token, String deviceId, String deviceToken, String deviceType, String systemVersion, int notificationVersion, SubmitTokenCallback callback) {
        APIUtils.getUserService().submitToken(token, new DeviceTokenRequest(
                deviceId, deviceToken, deviceType, notificationVersion
        ))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        switch (response.code()) {
                            // 204 No Content counts as success alongside 200, because the call
                            // expects no body.
                            case 200:
                            case 204:
                                callback.success("");
                                break;
                            case 400:
                                // A 400 goes to success rather than fail, carrying a text that
                                // says the token was not created. A rejected registration
                                // therefore does not send the caller down its error path, while
                                // 200 and 204 deliver an empty message.
                                callback.success("Can't create device token");
                                break;
                            case 401:
                                // Only 401 and unexpected statuses reach fail in this method.
                                callback.fail("Un authorize", 3);
                                break;
                            default:
                                callback.fail("Error.", 4);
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

    /**
     * Ends the session for the token on the server and reports only success or fail. Nothing held
     * on the device is changed here.
     */
    @Override
    public void logout(String token, LogoutCallback callback) {
        APIUtils.getUserService().logout(token)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        switch (response.code()) {
                            // Both 200 and 204 count as a completed logout, since the reply is
                            // read as Void.
                            case 200:
                            case 204:
                                callback.success();
                                break;
                            case 400:
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                callback.fail("Un authorize", 3);
                                break;
                            default:
                                callback.fail("Error.", 4);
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

    /**
     * Loads another user's profile by numeric id. Status handling matches getProfile: a 200
     * without a body, a 400 and a 401 are all reported with code 3.
     */
    @Override
    public void getUserProfile(String token, int id, GetUserProfileCallback callback) {
        APIUtils.getUserService().getUserProfile(token, id)
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        switch (response.code()) {
                            case 200:
                                UserModel model = response.body();
                                // Checks for a missing body here, as getProfile does, before
                                // handing the model on.
                                if (model == null) {
                                    callback.fail("Un authorize", 3);
                                } else {
                                    callback.success(model);
                                }
                                break;
                            case 400:
                                callback.fail("Bad request", 3);
                                break;
                            case 401:
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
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
     * Passes the single token string to the service's Facebook endpoint. On 200 it reports through
     * successSubmitFacebookToken rather than a plain success.
     */
    @Override
    public void submitFacebookToken(String token, SubmitFacebookTokenCallback callback) {
        APIUtils.getUserService().submitFacebookToken(token)
                .enqueue(new Callback<UserModel>() {
                    @Override
                    public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                        switch (response.code()) {
                            case 200:
                                UserModel model = response.body();
                                if (model == null) {
                                    callback.fail("Un authorize", 3);
                                } else {
                                    callback.successSubmitFacebookToken(model);
                                }
                                break;
                            case 400:
                                // Like login, a 400 forwards the JSON "message" text with code 2
                                // when it parses and "Bad request" when it does not.
                                try {
                                    JSONObject obj = new JSONObject(response.errorBody().string());
                                    callback.fail(obj.getString("message"), 2);
                                } catch (Exception ignored) {
                                    callback.fail("Bad request", 2);
                                }
                                break;
                            case 401:
                                try {
                                    // Unlike login, a parsed 401 here uses code 3, not 5.
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserModel> call, Throwable t) {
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
     * Requests one page of users. page and perPage are turned into strings by concatenation, so
     * page 2 with perPage 20 is sent as "2" and "20". Neither value is range-checked before
     * sending.
     */
    @Override
    public void getListUserExplore(String token, int page, int perPage, ListUserExploreCallback callback) {
        APIUtils.getUserService().getUsers(token, page + "", perPage + "")
                .enqueue(new Callback<ListUserResponse>() {
                    @Override
                    public void onResponse(Call<ListUserResponse> call, Response<ListUserResponse> response) {
                        switch (response.code()) {
                            case 200:
                                // A missing body or a null list both become a new empty ArrayList.
                                // On 200, success therefore never gets null, and an empty page
                                // looks the same as a reply without data.
                                if (response.body() == null || response.body().getUserModels() == null) {
                                    callback.success(new ArrayList<>());
                                } else {
                                    callback.success(response.body().getUserModels());
                                }
                                break;
                            case 400:
                                // A 400 reports code 2 here, while the other list and search calls
                                // use code 3.
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<ListUserResponse> call, Throwable t) {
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
     * Follows the same flow as login but sends a SignUpRequest built from phone number, email,
     * name and password. On 200 the new user comes back with the response token copied in, just as
     * in login.
     */
    @Override
    public void signUp(String phoneNumber, String email, String name, String password, SignUpCallback callback) {
        APIUtils.getUserService()
                .signUp(new SignUpRequest(phoneNumber, email, name, password))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        switch (response.code()) {
                            case 200:
                                LoginResponse loginResponse = response.body();
                                if (loginResponse != null) {
                                    UserModel model = loginResponse.getUserModel();
                                    model.setToken(loginResponse.getToken());
                                    callback.success(model);
                                } else {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            case 400:
                                try {
                                    // The 400 body's "message" text is forwarded with code 2, for
                                    // example a server-side validation message. Parse errors fall
                                    // back to "Bad request".
                                    JSONObject obj = new JSONObject(response.errorBody().string());
                                    callback.fail(obj.getString("message"), 2);
                                } catch (Exception ignored) {
                                    callback.fail("Bad request", 2);
                                }
                                break;
                            case 401:
                                try {
                                    JSONObject obj = new JSONObject(response.errorBody().string());
                                    // Uses the same code 5 as login for a parsed 401, with code 3
                                    // when parsing fails.
                                    callback.fail(obj.getString("error"), 5);

                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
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
     * Fetches follow data for the user with this id. On 200 the parsed FollowerUser goes to
     * success without the null check used by getProfile.
     */
    @Override
    public void getUserFollow(String token, int id, GetUserFollowCallback callback) {
        APIUtils.getUserService().getUserFollow(token, id)
                .enqueue(new Callback<FollowerUser>() {
                    @Override
                    public void onResponse(Call<FollowerUser> call, Response<FollowerUser> response) {
                        switch (response.code()) {
                            case 200:
                                FollowerUser followerUser = response.body();
                                callback.success(followerUser);
                                break;
                            case 400:
                                // A 400 reports code 3, matching getProfile rather than login.
                                callback.fail("Bad request", 3);
                                break;
                            case 401:
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<FollowerUser> call, Throwable t) {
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
     * Loads settings without a token. Any status other than 200, including 400 and 401, becomes
     * "Error." with code 4, and no error body is read.
     */
    @Override
    public void getSetting(GetSettingCallback callback) {
        APIUtils.getUserService().getSetting().enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.code() != 200) {
                    callback.fail("Error.", 4);
                } else {
                    // The parsed Setting is forwarded as it is, with no null check.
                    callback.success(response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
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
     * Sends the query to the search endpoint unchanged, with no trimming or empty check. Status
     * handling matches getUserFollow: the 200 body is forwarded unchecked, and 400 and 401 are
     * reported with code 3.
     */
    @Override
    public void searchUser(String token, String query, SearchUserCallback callback) {
        APIUtils.getUserService().search(token, query)
                .enqueue(new Callback<SearchModel>() {
                    @Override
                    public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                        switch (response.code()) {
                            case 200:
                                SearchModel searchModel = response.body();
                                callback.success(searchModel);
                                break;
                            case 400:
                                callback.fail("Bad request", 3);
                                break;
                            case 401:
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    // The 401 "error" text is forwarded when the body parses, and
                                    // "Un authorize" otherwise.
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchModel> call, Throwable t) {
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
     * Wraps userId in a FollowUserRequest body. Success carries no data, and a 401 uses the fixed
     * text without reading the error body.
     */
    @Override
    public void followUser(String token, int userId, FollowUserCallback callback) {
        APIUtils.getUserService().followUser(token, new FollowUserRequest(userId))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        switch (response.code()) {
                            // 200 and 204 are both accepted, as the reply is read as Void.
                            case 200:
                            case 204:
                                callback.success();
                                break;
                            case 400:
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                callback.fail("Un authorize", 3);
                                break;
                            default:
                                callback.fail("Error.", 4);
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

    /**
     * Sends the same FollowUserRequest shape as followUser; the only difference is the service
     * method it is passed to. Status handling is the same.
     */
    @Override
    public void unfollowUser(String token, int userId, UnfollowUserCallback callback) {
        APIUtils.getUserService().unfollowUser(token, new FollowUserRequest(userId))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        switch (response.code()) {
                            case 200:
                            case 204:
                                callback.success();
                                break;
                            case 400:
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                callback.fail("Un authorize", 3);
                                break;
                            default:
                                callback.fail("Error.", 4);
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

    /**
     * Forwards range and rangeValue to the leaderboard endpoint unchanged, with no local check.
     */
    @Override
    public void getLeaderboard(String token, String range, String rangeValue, LeaderboardCallback callback) {
        APIUtils.getUserService().leaderboard(token, range, rangeValue)
                .enqueue(new Callback<List<LeaderboardUser>>() {
                    @Override
                    public void onResponse(Call<List<LeaderboardUser>> call, Response<List<LeaderboardUser>> response) {
                        switch (response.code()) {
                            case 200:
                                // The 200 list is forwarded without a null check.
                                callback.success(response.body());
                                break;
                            case 404:
                                // A 404 is treated as "no entries for this range" and reported as
                                // success with an empty list, so callers can show an empty board
                                // instead of an error.
                                callback.success(new ArrayList<LeaderboardUser>());
                                break;
                            case 400:
                                // A 400 reports code 3 here, as in the other read calls, not the
                                // code 2 of the write calls.
                                callback.fail("Bad request", 3);
                                break;
                            case 401:
                                try {
                                    JSONObject object = new JSONObject(response.errorBody().string());
                                    callback.fail(object.getString("error"), 3);
                                } catch (Exception ignored) {
                                    callback.fail("Un authorize", 3);
                                }
                                break;
                            default:
                                callback.fail("Error.", 4);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LeaderboardUser>> call, Throwable t) {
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
     * Sends the target userId and the reason text together in one ReportUserRequest; the reason is
     * passed unchanged. Status handling is the same as followUser.
     */
    @Override
    public void reportUser(String token, int userId, String reason, ReportUserCallback callback) {
        APIUtils.getUserService().userReport(token, new ReportUserRequest(userId, reason))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        switch (response.code()) {
                            case 200:
                            case 204:
                                // 200 and 204 both mean the report was accepted, since the reply
                                // is read as Void.
                                callback.success();
                                break;
                            case 400:
                                callback.fail("Bad request", 2);
                                break;
                            case 401:
                                callback.fail("Un authorize", 3);
                                break;
                            default:
                                callback.fail("Error.", 4);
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

    /**
     * Passes userId straight to banUser as its own argument instead of wrapping it in a request
     * object as followUser and reportUser do. Status handling is the same as in logout.
     */
    @Override
    public void banUser(String token, int userId, BanUserCallback callback) {
        APIUtils.getUserService().banUser(token, userId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                    case 204:
                        callback.success();
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    case 401:
                        // A 401 sends the fixed text without reading the error body.
                        callback.fail("Un authorize", 3);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network-level IOExceptions map to code 1 without logging. Every other throwable
                // maps to code 4 and is logged under this class's tag.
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
