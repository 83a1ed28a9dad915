/*
 * Holds the user identity that the stream-room socket carries: id, name, email, avatar path,
 * socket id, VIP record and room list. fromUserModel builds one from an API user model and puts ""
 * in place of a missing name, email or avatar object. Socket id, VIP and rooms stay null until
 * their setters run. getAvatar turns the stored path into a full address. The VIP checks delegate
 * to Vip and give false while no Vip is set.
 */
package com.dranonix.lollipop.model.socket.stream_room;

import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.api.response_model.user.Vip;

import java.io.Serializable;

public class UserModelSocket implements Serializable {

    private int id;
    private String email;
    private String name;
    private String avatar;
    private String socket_id;
    private Vip vip;
    private String[] rooms;

    public UserModelSocket(int id, String name, String email, String avatar) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.avatar = avatar;
    }

    /**
     * Only the avatar object's URL is copied, not the object itself.
     */
    public static UserModelSocket fromUserModel(UserModel userModel) {
        return new UserModelSocket(userModel.getId()
                , userModel.getName() != null ? userModel.getName() : ""
                , userModel.getEmail() != null ? userModel.getEmail() : ""
                , userModel.getAvatar() != null ? userModel.getAvatar().getUrl() : "");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        // Throws if avatar is null, which can happen via setAvatar or the four-argument
        // constructor. No avatar or the default image maps to "" so callers can treat it as no
        // avatar.
        if (avatar.isEmpty() || avatar.endsWith("default-avatar.png")) {
            return "";
        } else if (avatar.startsWith("http")) {
            return avatar;
        }
        return "https://media-host.example" + avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSocket_id() {
        return socket_id;
    }

    public void setSocket_id(String socket_id) {
        this.socket_id = socket_id;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public String[] getRooms() {
        return rooms;
    }

    public void setRooms(String[] rooms) {
        this.rooms = rooms;
    }

    public boolean isVipGold() {
        return vip != null && vip.isGold();
    }

    public boolean isVipSilver() {
        return vip != null && vip.isSilver();
    }

    public boolean isVipBronze() {
        return vip != null && vip.isBronze();
    }

    public boolean isGod() {
        return vip != null && vip.isGodMode();
    }

    /**
     * True when any of the four checks holds; false whenever vip is null, because each check tests
     * for null first.
     */
    public boolean isVip() {
        return isGod() || isVipBronze() || isVipGold() || isVipSilver();
    }
}
