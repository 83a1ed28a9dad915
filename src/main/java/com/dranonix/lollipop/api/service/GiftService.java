/*
 * Declares two Retrofit calls on the same gifts path: a GET returning the list of gifts and a POST
 * that sends a gift described by SendGiftRequest.
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.request.SendGiftRequest;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GiftService {

	@GET("/api/v1/gifts.json")
	@Headers("Content-Type: application/json")
	Call<List<GiftModel>> getListGift(@Header("Authorization") String token);

	/**
	 * Returns Void, so success is read from the HTTP status alone.
	 */
	@POST("/api/v1/gifts.json")
	@Headers("Content-Type: application/json")
	Call<Void> sendGift(@Header("Authorization") String token, @Body SendGiftRequest gift);

}
