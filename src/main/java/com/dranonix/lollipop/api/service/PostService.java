/*
 * Declares Retrofit endpoints for posts: paging all posts or one user's posts, creating a post,
 * editing its caption, and deleting or restoring it. Every call carries the Authorization header.
 * List calls page with string page and per_page queries, and calls that send text use a multipart
 * field named post[caption].
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.response_model.post.ListPostResponse;
import com.dranonix.lollipop.api.response_model.post.PostModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PostService {
	@GET("/api/v2/posts.json")
	@Headers("Content-Type: application/json")
	Call<ListPostResponse> getPost(@Header("Authorization") String token,
	                               @Query("page") String page, @Query("per_page") String perpage);

	/**
	 * Same paging as getPost, narrowed to the user whose id is in the path.
	 */
	@GET("/api/v2/users/{id}/posts.json")
	@Headers("Content-Type: application/json")
	Call<ListPostResponse> getPostByUser(@Header("Authorization") String token,
										 @Path("id") int userId,
										 @Query("page") String page,
										 @Query("per_page") String perpage);

	/**
	 * Multipart PUT carrying only the caption; there is no file part, so the attached media cannot
	 * be changed through this call.
	 */
	@PUT("/api/v2/posts/{id}.json")
	@Multipart
	Call<PostModel> updatePost(@Header("Authorization") String token,
							   @Path("id") int id,
							   @Part("post[caption]") RequestBody caption);

	/**
	 * Caption and file travel as separate parts; the file part names itself, so the caller builds
	 * it with the field name the server expects.
	 */
	@Multipart
	@POST("/api/v2/posts.json")
	Call<PostModel> createPost(@Header("Authorization") String token,
							   @Part("post[caption]") RequestBody caption,
							   @Part MultipartBody.Part file);

	@DELETE("/api/v2/posts/{id}.json")
	@Headers("Content-Type: application/json")
	Call<Void> deletePost(@Header("Authorization") String token,
						 @Path("id") int id);

	/**
	 * Like deletePost this returns Void, so only the HTTP status tells whether it worked.
	 */
	@POST("/api/v2/posts/{id}/restore.json")
	@Headers("Content-Type: application/json")
	Call<Void> restorePost(@Header("Authorization") String token,
						  @Path("id") int id);

}
