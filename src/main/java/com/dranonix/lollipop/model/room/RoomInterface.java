/*
 * Contract for the room data layer. Each method takes an auth token plus request data and answers
 * through its own nested callback interface. success carries the typed result, or nothing for the
 * stop and kick operations, and fail carries a message with a numeric code.
 */
package com.dranonix.lollipop.model.room;

import com.dranonix.lollipop.api.response_model.room.RoomJail;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;
import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.util.List;

public interface RoomInterface extends BaseModelInterface {
    interface ListRoomCallback {
        void success(List<RoomModel> roomModels);

        void fail(String err, int errCode);
    }

    interface RoomDetailCallback {
        void success(RoomModel roomModel);

        void fail(String err, int errCode);
    }

    interface CreateRoomCallback {
        void success(RoomModel roomModel);

        void fail(String err, int errCode);
    }

    interface StopRoomCallback {
        void success();

        void fail(String err, int errCode);
    }

    interface SearchRoomCallback {
        void success(SearchModel searchModel);

        void fail(String err, int errCode);
    }

    interface GetRoomJailCallback {
        void success(RoomJail roomJail);

        void fail(String err, int errCode);
    }

    interface KickUserCallback {
        void success();

        void fail(String err, int errCode);
    }

    interface GetRoomTagsCallback {
        void success(List<RoomTag> roomTags);

        void fail(String err, int errCode);
    }

    /**
     * page and per_page are strings passed through unchanged; RoomRepo turns a 404 into an empty
     * list, so success must cope with no rooms.
     */
    void getListRoom(String token, String page, String per_page, ListRoomCallback callback);

    /**
     * RoomRepo reports a 404 as success(null), so RoomDetailCallback.success must accept null.
     */
    void getRoomDetail(String token, int id, RoomDetailCallback callback);

    /**
     * The model's id is sent as its own argument, and its session name and privacy go into the
     * request body together with list.
     */
    void createRoom(String token, RoomModel roomModel, List<Integer> list, CreateRoomCallback callback);

    /**
     * The whole model is taken; the repo reads its id and session name.
     */
    void stopRoom(String token, RoomModel roomModel, StopRoomCallback callback);

    void searchRoom(String token, String query, SearchRoomCallback callback);

    void getRoomJail(String token, int roomId, GetRoomJailCallback callback);

    /**
     * The user to remove comes before the room here, the reverse of the order the repo passes them
     * to the service.
     */
    void kickUser(String token, int userKicked, int roomId, KickUserCallback callback);

    void getRoomTags(String token, GetRoomTagsCallback callback);
}
