/*
 * Pairs a view and a presenter for the room list: the presenter loads paged rooms, runs searches
 * and fetches a room's jail data, and the view receives each result.
 */
package com.dranonix.lollipop.screens.list_room;

import com.google.gson.internal.LinkedTreeMap;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface ListRoomContract {

    interface View extends BaseView {
        void showListRoom(List<RoomModel> listRoom);

        void showSearchResult(List<RoomModel> searchList);

        /**
         * The room is handed back with its jail map so the view knows which request this answers.
         */
        void getRoomJailSuccess(RoomModel roomModel, LinkedTreeMap<String, String> result);
    }

    interface Presenter extends BasePresenter {
        void getListRoom(String accessToken, int page, int perPage);

        void search(String accessToken, String searchText);

        void getRoomJail(String accessToken, RoomModel roomModel);
    }
}
