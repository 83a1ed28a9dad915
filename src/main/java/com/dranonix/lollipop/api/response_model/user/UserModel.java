/*
 * Gson fills this record from REST responses, fromUserModelSocket builds a partial one from a
 * socket user, and setToken adds the login token. Because the class is Serializable, Avatar and
 * Vip must be Serializable too, or writing a UserModel fails.
 */
package com.dranonix.lollipop.api.response_model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

import java.io.Serializable;

/**
 * A user as the REST API sends it; the token is copied in after login and kept with the stored
 * profile.
 */
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;
    @Expose
    @SerializedName("bio")
    private String bio;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("avatar")
    private Avatar avatar;
    @Expose
    @SerializedName("vip")
    private Vip vip;
    /**
     * The 0 default holds when the key is absent, and a JSON null on this primitive also leaves it
     * 0.
     */
    @Expose
    @SerializedName("diamond")
    private int diamond = 0;
    @Expose
    @SerializedName("activated")
    private boolean activated;
    @Expose
    @SerializedName("room_id")
    private int roomId;
    @Expose
    @SerializedName("token")
    private String token;

    /**
     * The socket user's avatar getter gives "" for the default image; that maps back to it here.
     */
    public static UserModel fromUserModelSocket(UserModelSocket userModelSocket) {
        // Only id, name, email, avatar and vip are copied; the rest keep their defaults (diamond
        // 0, activated false, roomId 0, other strings null).
        String avatar = userModelSocket.getAvatar();
        UserModel userModel = new UserModel();
        userModel.id = userModelSocket.getId();
        userModel.name = userModelSocket.getName();
        userModel.email = userModelSocket.getEmail();
        // An empty avatar becomes "/default-avatar.png": "" maps to that path, while "/u/7.png" is
        // kept as is.
        userModel.avatar = new Avatar(avatar.isEmpty() ? "/default-avatar.png" : avatar);
        userModel.vip = userModelSocket.getVip();
        return userModel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getBio() {
        return bio;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public Vip getVip() {
        return vip;
    }

    /**
     * False when the user has no vip object, so callers need no null check.
     */
    public boolean isGodModeAvailable() {
        return vip != null && vip.isGodModeAvailable();
    }

    public int getDiamond() {
        return diamond;
    }

    /**
     * Text of the diamond count for display, e.g. 150 becomes "150".
     */
    public String getDiamondString() {
        return "" + diamond;
    }

    public boolean isActivated() {
        return activated;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Set after login because the token arrives beside the user in the response, not inside it.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
