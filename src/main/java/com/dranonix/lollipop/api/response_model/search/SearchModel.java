/*
 * Holds one search's two result lists side by side, users and rooms; each is null when its key is
 * missing, so an empty section needs a null check, not just a size check.
 */
package com.dranonix.lollipop.api.response_model.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.api.response_model.room.RoomModel;

import java.util.List;

public class SearchModel {
    @Expose
    @SerializedName("users")
    private List<UserModel> userModelList;
    @Expose
    @SerializedName("rooms")
    private List<RoomModel> roomModelList;

    public List<UserModel> getUserModelList() {
        return userModelList;
    }

    public List<RoomModel> getRoomModelList() {
        return roomModelList;
    }
}
