/*
 * Wraps the "rooms" array; getRoomModels is null if that key is missing.
 */
package com.dranonix.lollipop.api.response_model.room;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListRoomResponse {
    @Expose
    @SerializedName("rooms")
    private List<RoomModel> roomModels;

    public List<RoomModel> getRoomModels() {
        return roomModels;
    }
}
