/*
 * Implements the room contract over Retrofit. Every method enqueues one asynchronous call from
 * APIUtils (the room service, except search, which uses the user service) and maps the reply onto
 * the caller's callback. At 401 the JSON error body is parsed so that fail carries its "error"
 * text, with a fixed message as fallback. Some endpoints treat 404 as an empty or null success,
 * and several accept 204. Failures with no HTTP reply become code 1 for IOException, or code 4
 * with a log line otherwise.
 */
package com.dranonix.lollipop.model.room;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.request.CreateRoomRequest;
import com.dranonix.lollipop.api.request.KickUserRequest;
import com.dranonix.lollipop.api.request.StopRoomRequest;
import com.dranonix.lollipop.api.response_model.room.ListRoomResponse;
import com.dranonix.lollipop.api.response_model.room.RoomJail;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;
import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomRepo implements RoomInterface {
    /**
     * Log tag for LogManager.e on non-network failures.
     */
    private static String TAG = "RoomRepo";

    @Override
    public void getListRoom(String token, String page, String per_page, ListRoomCallback callback) {
        APIUtils.getRoomService().getRooms(token, page, per_page).enqueue(new Callback<ListRoomResponse>() {
            @Override
            public void onResponse(Call<ListRoomResponse> call, Response<ListRoomResponse> response) {
                // 404 is not an error here: it reaches the caller as success with an empty list.
                switch (response.code()) {
                    case 404:
                        callback.success(new ArrayList<>());
                        break;
                    case 200:
                        // Either the response envelope or its room list can be null; both collapse
                        // to an empty list, so success never sees null.
                        if (response.body() != null && response.body().getRoomModels() != null)
                            callback.success(response.body().getRoomModels());
                        else callback.success(new ArrayList<>());
                        break;
                    case 401:
                        try {
                            // The error body is read once as a string and parsed as JSON; for
                            // example {"error":"Token expired"} yields fail("Token expired", 3). A
                            // null errorBody, non-JSON text or a missing "error" key throws and
                            // lands in the catch.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            // Any exception from reading or parsing keeps code 3 with a fixed
                            // message, so a 401 always ends in a callback.
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }

            }

            @Override
            public void onFailure(Call<ListRoomResponse> call, Throwable t) {
                // IOException means the request never got a reply (connectivity and similar),
                // while other throwables are logged as well as reported with code 4.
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
    public void getRoomDetail(String token, int id, RoomDetailCallback callback) {
        APIUtils.getRoomService().getRoomDetail(token, id).enqueue(new Callback<RoomModel>() {
            @Override
            public void onResponse(Call<RoomModel> call, Response<RoomModel> response) {

                switch (response.code()) {
                    case 404:
                        // A missing room is reported as success with null rather than fail, so
                        // callers tell it apart by the null argument.
                        callback.success(null);
                        break;
                    case 200:
                        callback.success(response.body());
                        break;
                    case 401:
                        try {
                            // Same error-body parsing as getListRoom: the server's "error" text if
                            // readable, otherwise the fixed message, always code 3.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<RoomModel> call, Throwable t) {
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
    public void createRoom(String token, RoomModel roomModel, List<Integer> list, CreateRoomCallback callback) {
        // roomModel is dereferenced while the call is built, so a null model throws here
        // synchronously and no callback fires. Its id goes into the call separately, and session
        // name, privacy and the integer list form the CreateRoomRequest body.
        APIUtils.getRoomService().createRoom(token, roomModel.getId(), new CreateRoomRequest(roomModel.getSessionName(), roomModel.getPrivacy(), list)).enqueue(new Callback<RoomModel>() {
            @Override
            public void onResponse(Call<RoomModel> call, Response<RoomModel> response) {
                switch (response.code()) {
                    case 200:
                        RoomModel model = response.body();
                        // A 200 without a parsed room becomes fail with code 2, so success always
                        // receives a non-null model.
                        if (model == null) {
                            callback.fail("Fail", 2);
                        } else callback.success(model);

                        break;
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<RoomModel> call, Throwable t) {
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
    public void stopRoom(String token, RoomModel roomModel, StopRoomCallback callback) {
        // Only the id and session name of the model are sent. The reply is typed RoomModel, but
        // its body is never read; only the status matters.
        APIUtils.getRoomService().stopRoom(token, roomModel.getId(), new StopRoomRequest(roomModel.getSessionName())).enqueue(new Callback<RoomModel>() {
            @Override
            public void onResponse(Call<RoomModel> call, Response<RoomModel> response) {
                switch (response.code()) {
                    case 200:
                    // 204 No Content is accepted too, since nothing from the body is needed.
                    case 204:
                        callback.success();
                        break;
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<RoomModel> call, Throwable t) {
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
    public void searchRoom(String token, String query, SearchRoomCallback callback) {
        // Search goes through the user service's search endpoint, not the room service; the
        // SearchModel body is handed to success unchanged.
        APIUtils.getUserService().search(token, query).enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                switch (response.code()) {
                    case 200:
                        callback.success(response.body());
                        break;
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 3);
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

    @Override
    public void getRoomJail(String token, int roomId, GetRoomJailCallback callback) {
        APIUtils.getRoomService().getRoomJail(token, roomId).enqueue(new Callback<RoomJail>() {
            @Override
            public void onResponse(Call<RoomJail> call, Response<RoomJail> response) {
                switch (response.code()) {
                    case 200:
                    // Retrofit yields a null body for 204, so on that status success receives null
                    // and the callback must handle it.
                    case 204: {
                        callback.success(response.body());
                        break;
                    }
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<RoomJail> call, Throwable t) {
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
    public void kickUser(String token, int userKicked, int roomId, KickUserCallback callback) {
        // roomId is passed as its own argument and userKicked is wrapped in KickUserRequest, the
        // reverse of this method's parameter order.
        APIUtils.getRoomService().kickUserInRoom(token, roomId, new KickUserRequest(userKicked)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                switch (response.code()) {
                    case 200:
                    // Void response, so 200 and 204 both mean the kick succeeded.
                    case 204: {
                        callback.success();
                        break;
                    }
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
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

    @Override
    public void getRoomTags(String token, GetRoomTagsCallback callback) {
        APIUtils.getRoomService().getRoomTags(token).enqueue(new Callback<List<RoomTag>>() {
            @Override
            public void onResponse(Call<List<RoomTag>> call, Response<List<RoomTag>> response) {
                switch (response.code()) {
                    case 200:
                    case 204: {
                        // As in getRoomJail, a 204 hands success a null list rather than an empty
                        // one.
                        callback.success(response.body());
                        break;
                    }
                    case 401:
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<List<RoomTag>> call, Throwable t) {
                // No HTTP reply: IOException gives code 1, and any other throwable gives code 4
                // and is logged.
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
