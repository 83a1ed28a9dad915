/*
 * Declares Retrofit endpoints for diamonds and VIP plans: listing both, buying a VIP plan by id,
 * and ordering diamonds. A diamond order takes two calls: createOrders opens an order for a
 * diamond package, then verifyOrder posts a VerifyOrderRequest against that order's id under the
 * user's profile. Every call takes the Authorization header value first.
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.request.CreateOrderRequest;
import com.dranonix.lollipop.api.request.VerifyOrderRequest;
import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.OrderModel;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PurchaseService {
    @GET("/api/v1/diamonds.json")
    @Headers("Content-Type: application/json")
    Call<List<DiamondModel>> getListDiamond(@Header("Authorization") String token);

    @GET("/api/v1/vips.json")
    @Headers("Content-Type: application/json")
    Call<List<VipModel>> getListVip(@Header("Authorization") String token);

    /**
     * No body is sent; the plan id in the path is the only input, and the Void result leaves
     * success to the HTTP status.
     */
    @POST("/api/v1/vips/{id}/purchase.json")
    @Headers("Content-Type: application/json")
    Call<Void> purchaseVip(@Header("Authorization") String token,
                           @Path("id") int idVip);

    /**
     * The diamond id in the path selects the package, with CreateOrderRequest as the body; the
     * returned OrderModel describes the new order.
     */
    @POST("/api/v1/diamonds/{id}/orders.json")
    @Headers("Content-Type: application/json")
    Call<OrderModel> createOrders(@Header("Authorization") String token,
                                  @Path("id") int idDiamond,
                                  @Body CreateOrderRequest createOrderRequest) ;

    /**
     * Unlike the int ids elsewhere here, the order id is a String, inserted into the path and
     * URL-encoded by Retrofit.
     */
    @POST("/api/v1/users/profile/orders/{id}.json")
    @Headers("Content-Type: application/json")
    Call<OrderModel> verifyOrder(@Header("Authorization") String token,
                                 @Path("id") String idOrder,
                                 @Body VerifyOrderRequest verifyOrderRequest);
}
