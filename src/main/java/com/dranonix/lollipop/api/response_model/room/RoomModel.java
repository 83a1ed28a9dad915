/*
 * Gson fills rooms through the no-argument constructor; the three-argument one builds a partial
 * room in code. Serializable, so a room can travel with its tags and owner, whose classes are also
 * Serializable.
 */
package com.dranonix.lollipop.api.response_model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.UserModel;

import java.io.Serializable;
import java.util.List;

/**
 * A live room; the session name is the title the owner gives it, media_link is set for a recorded
 * video room.
 */
public class RoomModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("session_name")
    private String sessionName;
    @Expose
    @SerializedName("privacy")
    private String privacy;
    @Expose
    @SerializedName("media_link")
    private String mediaLink;
    @Expose
    @SerializedName("tags")
    private List<RoomTag> tags;
    @Expose
    @SerializedName("user")
    private UserModel user;

    public RoomModel() {
    }

    /**
     * Sets only id, session name and privacy; title, media link, tags and user stay null.
     */
    public RoomModel(int id, String sessionName, String privacy) {
        this.id = id;
        this.sessionName = sessionName;
        this.privacy = privacy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Decimal text of the id, e.g. 42 gives "42".
     */
    public String getIdString() {
        return "" + id;
    }

    public String getTitle() {
        return title;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getMediaLink() {
        return mediaLink;
    }

    /**
     * Null when the response has no "tags" key, so callers check before iterating.
     */
    public List<RoomTag> getTags() {
        return tags;
    }

    public UserModel getUser() {
        return user;
    }
}
