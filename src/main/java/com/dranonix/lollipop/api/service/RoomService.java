/*
 * Declares Retrofit endpoints for rooms: paging the room list, fetching one room and the tag list,
 * changing a room through PATCH, and reading or posting to its jail. createRoom and stopRoom send
 * PATCH to the same room path and differ only in the body type, so the server tells them apart by
 * the body's contents. Listing uses the v2 API; the other calls use v1. Every call takes the
 * Authorization header value first.
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.request.CreateRoomRequest;
import com.dranonix.lollipop.api.request.KickUserRequest;
import com.dranonix.lollipop.api.request.StopRoomRequest;
import com.dranonix.lollipop.api.response_model.room.ListRoomResponse;
import com.dranonix.lollipop.api.response_model.room.RoomJail;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RoomService {
	@GET("/api/v2/rooms.json")
	@Headers("Content-Type: application/json")
	Call<ListRoomResponse> getRooms(@Header("Authorization") String token, @Query("page") String page, @Query("per_page") String perpage);

	@GET("/api/v1/rooms/{id}.json")
	@Headers("Content-Type: application/json")
	Call<RoomModel> getRoomDetail(@Header("Authorization") String token, @Path("id") int id);

	@GET("/api/v1/rooms/tags.json")
	@Headers("Content-Type: application/json")
	Call<List<RoomTag>> getRoomTags(@Header("Authorization") String token);

	/**
	 * Takes an existing room id in the path and patches it with CreateRoomRequest rather than
	 * POSTing to a collection.
	 */
	@PATCH("/api/v1/rooms/{id}.json")
	@Headers("Content-Type: application/json")
	Call<RoomModel> createRoom(@Header("Authorization") String token,
							   @Path("id") int roomId,
							   @Body CreateRoomRequest request);

	/**
	 * Same method and path as createRoom; only the StopRoomRequest body differs.
	 */
	@PATCH("/api/v1/rooms/{id}.json")
	@Headers("Content-Type: application/json")
	Call<RoomModel> stopRoom(@Header("Authorization") String token,
							 @Path("id") int roomId,
							 @Body StopRoomRequest request);

	/**
	 * Returns the room's jail as a string map wrapped in RoomJail.
	 */
	@GET("/api/v1/rooms/{id}/jail.json")
	@Headers("Content-Type: application/json")
	Call<RoomJail> getRoomJail(@Header("Authorization") String token,
							   @Path("id") int roomId);

	/**
	 * Posts a KickUserRequest to the same jail path that getRoomJail reads; the Void result leaves
	 * success to the HTTP status.
	 */
	@POST("/api/v1/rooms/{id}/jail.json")
	@Headers("Content-Type: application/json")
	Call<Void> kickUserInRoom(@Header("Authorization") String token,
								   @Path("id") int roomId,
							  @Body KickUserRequest kickUserRequest);
}
