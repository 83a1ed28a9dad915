/*
 * Declares Retrofit endpoints to list, create, delete and edit comments on posts. Listing,
 * creating and deleting address the post by id in the path, while editing addresses the comment
 * alone under /comments. Every call takes the Authorization header value first.
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.request.CreateCommentRequest;
import com.dranonix.lollipop.api.response_model.post_comment.ListCommentResponse;
import com.dranonix.lollipop.api.response_model.post_comment.PostComment;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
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

public interface CommentService {
	@GET("/api/v2/posts/{id}/comments.json")
	@Headers("Content-Type: application/json")
	Call<ListCommentResponse> getListComment(@Header("Authorization") String token, @Path("id") int postId,
                                             @Query("page") String page, @Query("per_page") String perpage);

	/**
	 * Sends the text as a multipart form field named comment[content], so callers wrap it in a
	 * RequestBody; no Content-Type is fixed because multipart supplies its own.
	 */
	@Multipart
	@POST("/api/v2/posts/{postId}/comments.json")
	Call<PostComment> createComment(@Header("Authorization") String token,
									@Path("postId") int postId, @Part("comment[content]") RequestBody content);

	/**
	 * Needs both the post id and the comment id; the Void result means only the HTTP status is
	 * checked.
	 */
	@DELETE("/api/v2/posts/{postId}/comments/{commentId}.json")
	@Headers("Content-Type: application/json")
	Call<Void> deleteComment(@Header("Authorization") String token,
							 @Path("postId") int postId, @Path("commentId") int commentId);

	@PUT("/api/v2/comments/{id}.json")
	@Headers("Content-Type: application/json")
	Call<PostComment> updateComment(@Header("Authorization") String token, @Path("id") int commentId,
					 			    @Body CreateCommentRequest createCommentRequest);
}
