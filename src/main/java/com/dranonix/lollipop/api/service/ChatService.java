/*
 * Declares Retrofit endpoints for private chat: uploading chat media, paging the message history
 * with one user, and listing the current user's chats. Each call takes the Authorization header
 * value as its first argument. The leading slash in each path makes it resolve from the host root
 * of the base URL.
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.response_model.chat.HistoryPrivateChatResponse;
import com.dranonix.lollipop.api.response_model.chat.UploadMediaChatModel;
import com.dranonix.lollipop.api.response_model.chat.UserChatModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatService {
	/**
	 * Multipart upload; the MultipartBody.Part carries its own form field name and file body, so
	 * the caller sets both.
	 */
	@POST("/api/v2/chat/media.json")
	@Multipart
	Call<UploadMediaChatModel> uploadMedia(@Header("Authorization") String token,
										   @Part MultipartBody.Part image);

	/**
	 * The other user's id goes in the path; page and per_page are strings, and a null one is left
	 * out of the query.
	 */
	@GET("/api/v1/users/{id}/messages.json")
	@Headers("Content-Type: application/json")
	Call<HistoryPrivateChatResponse> getHistoryPrivateChat(@Header("Authorization") String token,
														   @Path("id") int idProfile,
														   @Query("page") String page,
														   @Query("per_page") String perpage);

	@GET("/api/v1/users/profile/chats.json")
	@Headers("Content-Type: application/json")
	Call<List<UserChatModel>> getUserChat(@Header("Authorization") String token);
}
