/*
 * Carries just the banned user's id; a payload without "user_id" yields 0.
 */
package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of the "ban_user" socket event.
 */
public class BanUserModel {
    @Expose
    @SerializedName("user_id")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
