/*
 * One reaction on a post: its id and the user who left it, both read-only once Gson fills them.
 */
package com.dranonix.lollipop.api.response_model.post_reaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.UserModel;

public class PostReaction {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("user")
    private UserModel user;

    public int getId() {
        return id;
    }

    public UserModel getUser() {
        return user;
    }
}
