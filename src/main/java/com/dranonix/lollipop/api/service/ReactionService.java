/*
 * Declares Retrofit endpoints to page a post's reactions, add the current user's reaction and
 * remove one by id. createReaction sends no body, so the post id in the path is its only input
 * besides the token.
 */
package com.dranonix.lollipop.api.service;

import com.dranonix.lollipop.api.response_model.post_reaction.ListReactionResponse;
import com.dranonix.lollipop.api.response_model.post_reaction.PostReaction;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReactionService {
	/**
	 * Paging values go as strings; a null one is dropped from the query.
	 */
	@GET("/api/v2/posts/{id}/reactions.json")
	@Headers("Content-Type: application/json")
	Call<ListReactionResponse> getListReaction(@Header("Authorization") String token,
                                               @Path("id") int postId,
                                               @Query("page") String page,
                                               @Query("per_page") String perpage);

	@POST("/api/v2/posts/{postId}/reactions.json")
	@Headers("Content-Type: application/json")
	Call<PostReaction> createReaction(@Header("Authorization") String token,
                                      @Path("postId") int postId);

	/**
	 * Removal needs the reaction id as well as the post id, so the caller has to keep a
	 * PostReaction from createReaction or from the list.
	 */
	@DELETE("/api/v2/posts/{postId}/reactions/{reactionId}.json")
	@Headers("Content-Type: application/json")
	Call<Void> deleteReaction(@Header("Authorization") String token,
                              @Path("postId") int postId,
                              @Path("reactionId") int reactionId);

}
