/*
 * Declares the Retrofit endpoints for accounts and users: sign-up, password and Facebook login,
 * profile reads and edits, following, device tokens, banning, reporting, search and leaderboards.
 * signUp, login, submitFacebookToken and getSetting are the only calls without an Authorization
 * header; every other call takes the token string as its first argument. Paths that start with a
 * slash resolve from the host root of the base URL, so the v1 and v2 prefixes are spelled out in
 * full.
 */
package com.dranonix.lollipop.api.service;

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

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {
	/**
	 * signUp and login both return a LoginResponse, so one handler can process either result.
	 */
	@POST("/api/v1/auths/register.json")
	@Headers("Content-Type: application/json")
	Call<LoginResponse> signUp(@Body SignUpRequest signUp);

	@POST("/api/v1/auths/login.json")
	@Headers("Content-Type: application/json")
	Call<LoginResponse> login(@Body LoginRequest login);

	@GET("/api/v1/users/profile.json")
	@Headers("Content-Type: application/json")
	Call<UserModel> profile(@Header("Authorization") String token);

	/**
	 * DELETE with only the header and no body; the Void result means only the status matters.
	 */
	@DELETE("/api/v1/auths/logout.json")
	@Headers("Content-Type: application/json")
	Call<Void> logout(@Header("Authorization") String token);

	/**
	 * Paged user list on the v2 API; page and per_page are strings, and a null one is left out of
	 * the query.
	 */
	@GET("/api/v2/users.json")
	@Headers("Content-Type: application/json")
	Call<ListUserResponse> getUsers(@Header("Authorization") String token, @Query("page") String page,
									@Query("per_page") String perpage);

	@GET("/api/v1/users/{id}.json")
	@Headers("Content-Type: application/json")
	Call<UserModel> getUserProfile(@Header("Authorization") String token, @Path("id") int id);


	/**
	 * Following and unfollowing share one path and the same FollowUserRequest body; only the HTTP
	 * method differs.
	 */
	@POST("/api/v1/users/profile/follow.json")
	@Headers("Content-Type: application/json")
	Call<Void> followUser(@Header("Authorization") String token, @Body FollowUserRequest followUserRequest);

	/**
	 * Returns a single FollowerUser object for the user id in the path, not a list.
	 */
	@GET("/api/v1/users/{id}/followers.json")
	@Headers("Content-Type: application/json")
	Call<FollowerUser> getUserFollow(@Header("Authorization") String token, @Path("id") int userId);

	@HTTP(method = "DELETE", path = "/api/v1/users/profile/follow.json", hasBody = true)
	@Headers("Content-Type: application/json")
	Call<Void> unfollowUser(@Header("Authorization") String token, @Body FollowUserRequest followUserRequest);

	/**
	 * Multipart PUT to the profile path; updateProfile uses the same path with a
	 * converter-serialized body, so the two calls differ only in content type and body.
	 */
	@Multipart
	@PUT("/api/v1/users/profile.json")
	Call<UserModel> updateAvatar(@Header("Authorization") String token, @Part MultipartBody.Part file );

	/**
	 * Passes the Facebook access token as a query parameter on a GET and receives a UserModel,
	 * with no Authorization header.
	 */
	@GET("/api/v1/facebook-callback.json")
	@Headers("Content-Type: application/json")
	Call<UserModel> submitFacebookToken(@Query("access_token") String accessToken);

	/**
	 * Takes no arguments at all and returns the Setting model.
	 */
	@GET("/api/v1/settings.json")
	@Headers("Content-Type: application/json")
	Call<Setting> getSetting();

	@PUT("/api/v1/users/profile.json")
	@Headers("Content-Type: application/json")
	Call<UserModel> updateProfile(@Header("Authorization") String token,
						   	   @Body UpdateProfileRequest updateProfileRequest);


	/**
	 * Sends a DeviceTokenRequest for the user the token belongs to; the Void result leaves success
	 * to the HTTP status.
	 */
	@POST("/api/v1/users/profile/device.json")
	@Headers("Content-Type: application/json")
	Call<Void> submitToken(@Header("Authorization") String token, @Body DeviceTokenRequest deviceTokenRequest) ;

	/**
	 * The id of the user being banned goes in the path; no body is sent.
	 */
	@POST("/api/v2/users/{id}/ban.json")
	@Headers("Content-Type: application/json")
	Call<Void> banUser(@Header("Authorization") String token, @Path("id") int idUserBanned) ;

	@POST("/api/v1/user_reports.json")
	@Headers("Content-Type: application/json")
	Call<Void> userReport(@Header("Authorization") String token, @Body ReportUserRequest reportUserRequest) ;

	/**
	 * The body is a raw map of string pairs serialized as one JSON object; no request class fixes
	 * its keys, so callers must supply the names the server reads.
	 */
	@PUT("/api/v1/users/update-password")
	@Headers("Content-Type: application/json")
	Call<Void> updatePassword(@Header("Authorization") String token,
							  @Body Map<String , String> passwords);

	/**
	 * q carries free text; Retrofit URL-encodes it in the query string.
	 */
	@GET("/api/v1/search.json")
	@Headers("Content-Type: application/json")
	Call<SearchModel> search(@Header("Authorization") String token,
							 @Query("q") String q);
	/**
	 * range becomes a path segment and value a query parameter; the result is a plain list with no
	 * paging wrapper.
	 */
	@GET("/api/v2/leaderboards/{range}.json")
	@Headers("Content-Type: application/json")
	Call<List<LeaderboardUser>> leaderboard(@Header("Authorization") String token,
											@Path("range") String range,
											@Query("value") String value);
}
