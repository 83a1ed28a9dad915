/*
 * Holds one private chat item as a socket user, its text and a numeric id, each readable and
 * replaceable through getters and setters. The only constructor assigns all three fields, so the
 * "" and 0 initial values are always overwritten. A null content or user passed in stays null.
 */
package com.dranonix.lollipop.model.private_chat;

import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

public class PrivateChatAnimationModel {

    private String content = "";
    private UserModelSocket userPrivateChatSocket;
    private double id = 0;

    public PrivateChatAnimationModel(UserModelSocket userPrivateChatSocket, String content, double id) {
        this.userPrivateChatSocket = userPrivateChatSocket;
        this.content = content;
        this.id = id;
    }

    public UserModelSocket getUserPrivateChatSocket() {
        return userPrivateChatSocket;
    }

    public void setUserPrivateChatSocket(UserModelSocket userPrivateChatSocket) {
        this.userPrivateChatSocket = userPrivateChatSocket;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }
}
