/*
 * Implements the purchase contract over Retrofit. Each method builds a call from
 * APIUtils.getPurchaseService(), enqueues it so the method returns before any result, and
 * translates the outcome into the caller's callback. Every method shares one status mapping: 200
 * means success (204 too where no body is expected), 401 gives code 3, 400 gives code 2 and any
 * other status gives code 4. Failures with no HTTP reply arrive in onFailure, where an IOException
 * gives code 1 and anything else gives code 4 plus a log line. Each branch invokes exactly one
 * callback method.
 */
package com.dranonix.lollipop.model.purchase;

import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.request.CreateOrderRequest;
import com.dranonix.lollipop.api.request.VerifyOrderRequest;
import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.OrderModel;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.utils.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseRepo implements PurchaseInterface {
    /**
     * Log tag for LogManager.e on unexpected, non-network failures.
     */
    private static final String TAG = "PurchaseRepo";

    @Override
    public void getListDiamond(String token, ListDiamondCallback callback) {
        APIUtils.getPurchaseService().getListDiamond(token).enqueue(new Callback<List<DiamondModel>>() {
            @Override
            public void onResponse(Call<List<DiamondModel>> call, Response<List<DiamondModel>> response) {
                // Retrofit calls onResponse for every HTTP reply, error statuses included, so the
                // status code decides between success and fail here.
                switch (response.code()) {
                    case 200:
                        // A 200 with no parsed body is reported as an empty list, so success never
                        // receives null from this method.
                        if (response.body() != null) {
                            callback.success(response.body());
                        } else callback.success(new ArrayList<DiamondModel>());
                        break;
                    case 401:
                        // The numeric codes are the same in every method of this class: 3 for 401,
                        // 2 for 400, 4 for other statuses and 1 for network errors.
                        callback.fail("Un authorize", 3);
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<List<DiamondModel>> call, Throwable t) {
                // onFailure means no HTTP reply was handled: IOException covers connectivity
                // problems, and any other throwable is logged with its message because it does not
                // come from the network.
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
    public void getListVip(String token, ListVipCallback callback) {
        APIUtils.getPurchaseService().getListVip(token).enqueue(new Callback<List<VipModel>>() {
            @Override
            public void onResponse(Call<List<VipModel>> call, Response<List<VipModel>> response) {
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            callback.success(response.body());
                        } else callback.success(new ArrayList<VipModel>());
                        break;
                    case 401:
                        callback.fail("Un authorize", 3);
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<List<VipModel>> call, Throwable t) {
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
    public void purchaseVip(String token, int vipId, PurchaseVipCallback callback) {
        APIUtils.getPurchaseService().purchaseVip(token, vipId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Call<Void> has no body to read, so both 200 and 204 count as success; a 201, for
                // example, falls to default and reports code 4.
                switch (response.code()) {
                    case 200:
                    case 204:
                        callback.success();
                        break;
                    case 401:
                        callback.fail("Un authorize", 3);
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
    public void createOrderDiamond(String token, int id, String method, CreateOrderDiamondCallback callback) {
        // method is wrapped in CreateOrderRequest as the body, while id travels as its own call
        // argument next to the token.
        APIUtils.getPurchaseService().createOrders(token, id, new CreateOrderRequest(method)).enqueue(new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                switch (response.code()) {
                    case 200:
                        // The body is passed on as is, so a 200 whose body parsed to null reaches
                        // success as null, unlike the list methods above, which substitute an
                        // empty list.
                        callback.success(response.body());
                        break;
                    case 401:
                        callback.fail("Un authorize", 3);
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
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
    public void verifyOrder(String token, String orderId, String iapReceipt, VerifyOrderCallback callback) {
        // The receipt is wrapped in VerifyOrderRequest and the order identifier is a separate
        // argument; neither is checked before sending.
        APIUtils.getPurchaseService().verifyOrder(token, orderId, new VerifyOrderRequest(iapReceipt)).enqueue(new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                switch (response.code()) {
                    case 200:
                        // Same pass-through as createOrderDiamond: a null body reaches success
                        // unchanged.
                        callback.success(response.body());
                        break;
                    case 401:
                        callback.fail("Un authorize", 3);
                        break;
                    case 400:
                        callback.fail("Bad request", 2);
                        break;
                    default:
                        callback.fail("Error.", 4);
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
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
