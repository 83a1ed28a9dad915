/*
 * Implements the gift contract over Retrofit: each method builds a call from the gift service
 * returned by APIUtils, enqueues it, and turns the outcome into a call on the given callback. HTTP
 * statuses map to fixed error types, 2 for 400, 3 for 401 and 4 for any other unhandled code,
 * while transport failures give 1 for an IOException and 4 for anything else. Both methods return
 * at once, before the callback fires, and share no state beyond the log tag.
 */
package com.dranonix.lollipop.model.gift;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.request.SendGiftRequest;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftRepo implements GiftInterface {

    /**
     * Tag used with LogManager when a failure is not an IOException.
     */
    private static String TAG = "GiftRepo";

    @Override
    public void getListGift(String token, ListGiftCallback callback) {
        // enqueue sends the request asynchronously, so the result reaches the caller only through
        // callback.
        Call<List<GiftModel>> listGiftCall = APIUtils.getGiftService().getListGift(token);
        listGiftCall.enqueue(new Callback<List<GiftModel>>() {
            @Override
            public void onResponse(Call<List<GiftModel>> call, Response<List<GiftModel>> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        // A 200 with no body still counts as success and delivers an empty list,
                        // so success never receives null.
                        if (response.body() != null)
                            callback.success(response.body());
                        else
                            callback.success(new ArrayList<>());
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    case 401:
                        // The 401 message comes from the "error" field of the JSON error body; a
                        // missing body, unreadable stream, non-JSON text or absent field all land
                        // in the catch and fall back to the fixed text.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            callback.fail(jObjError.getString("error"), 3);
                        } catch (Exception e) {
                            callback.fail("Un authorize", 3);
                        }
                        break;
                    // Any other status, including other 2xx codes such as 204, is reported as type
                    // 4.
                    default:
                        callback.fail("Error.", 4);
                        break;
                }
            }

            @Override
            public void onFailure(Call<List<GiftModel>> call, Throwable t) {
                // IOException marks a transport failure such as a lost connection and is type 1;
                // other throwables are type 4 and are also logged.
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
    public void sendGift(String token, int userId, int giftId, SendGiftCallback callback) {
        // The user and gift ids travel in a SendGiftRequest body alongside the token.
        Call<Void> sendGiftCall = APIUtils.getGiftService().sendGift(token, new SendGiftRequest(userId, giftId));
        sendGiftCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int statusCode = response.code();
                switch (statusCode) {
                    // No body is expected, so both 200 and 204 count as success.
                    case 200:
                    case 204:
                        callback.success();
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    // Unlike the list call, a 401 here does not read the error body and always
                    // reports the fixed text.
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
}
