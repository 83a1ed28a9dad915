/*
 * Wraps the "reactions" array; a missing key leaves getPostReactions null, while [] gives an empty
 * list.
 */
package com.dranonix.lollipop.api.response_model.post_reaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListReactionResponse {
    @Expose
    @SerializedName("reactions")
    private List<PostReaction> postReactions;

    public List<PostReaction> getPostReactions() {
        return postReactions;
    }
}
