package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of login and sign-up: the user and, beside it, the token.
 */
public class LoginResponse {
    @Expose
    @SerializedName("user")
    private UserModel userModel;
    @Expose
    @SerializedName("token")
    private String token;

    public UserModel getUserModel() {
        return userModel;
    }

    public String getToken() {
        return token;
    }
}
