/*
 * Wraps the "posts" array; getPostModels returns null when the key is absent and an empty list for
 * an empty array.
 */
package com.dranonix.lollipop.api.response_model.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListPostResponse {
    @Expose
    @SerializedName("posts")
    private List<PostModel> postModels;

    public List<PostModel> getPostModels() {
        return postModels;
    }
}
