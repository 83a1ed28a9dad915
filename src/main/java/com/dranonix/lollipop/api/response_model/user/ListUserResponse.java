/*
 * Wraps the "users" array; getUserModels returns null when the key is absent.
 */
package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListUserResponse {
    @Expose
    @SerializedName("users")
    private List<UserModel> userModels;

    public List<UserModel> getUserModels() {
        return userModels;
    }
}
