/*
 * Wraps the "comments" array; a response without that key leaves getPostComments null, while []
 * gives an empty list.
 */
package com.dranonix.lollipop.api.response_model.post_comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListCommentResponse {
    @Expose
    @SerializedName("comments")
    private List<PostComment> postComments;

    public List<PostComment> getPostComments() {
        return postComments;
    }
}
