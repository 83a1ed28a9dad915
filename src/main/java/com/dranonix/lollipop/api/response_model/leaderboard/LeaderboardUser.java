/*
 * Pairs a user with the server's total for that user; a missing "total" key reads as 0 and a
 * missing "user" as null.
 */
package com.dranonix.lollipop.api.response_model.leaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.UserModel;

public class LeaderboardUser {
    @Expose
    @SerializedName("user")
    private UserModel user;
    @Expose
    @SerializedName("total")
    private int total;

    public UserModel getUser() {
        return user;
    }

    public int getTotal() {
        return total;
    }
}
