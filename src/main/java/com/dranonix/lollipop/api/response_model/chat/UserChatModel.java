package com.dranonix.lollipop.api.response_model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.UserModel;

/**
 * One row of the chat list: the other user and the last message exchanged.
 */
public class UserChatModel {
    @Expose
    @SerializedName("user")
    private UserModel user;
    @Expose
    @SerializedName("last_message")
    private PrivateMessageModel lastMessage;

    public UserModel getUser() {
        return user;
    }

    public PrivateMessageModel getLastMessage() {
        return lastMessage;
    }
}
