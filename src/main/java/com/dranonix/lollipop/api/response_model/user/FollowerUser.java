package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users who follow a user and the users that user follows.
 */
public class FollowerUser {
    @Expose
    @SerializedName("followers")
    private List<UserModel> followers;
    @Expose
    @SerializedName("following")
    private List<UserModel> following;

    public List<UserModel> getFollowers() {
        return followers;
    }

    public List<UserModel> getFollowing() {
        return following;
    }
}
