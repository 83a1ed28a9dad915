/*
 * One comment on a post, with its author nested as a UserModel; Serializable so it can be passed
 * whole, author included, through Java serialization.
 */
package com.dranonix.lollipop.api.response_model.post_comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.UserModel;

import java.io.Serializable;

public class PostComment implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after compatible field changes instead of
     * failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("user")
    private UserModel user;
    @Expose
    @SerializedName("created_at")
    private String created_at;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public UserModel getUser() {
        return user;
    }

    public String getCreated_at() {
        return created_at;
    }
}
