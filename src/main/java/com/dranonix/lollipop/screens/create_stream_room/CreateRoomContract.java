/*
 * Declares the two sides of the create-room screen: the view receives a tag list, a created room
 * or a user profile, and the presenter starts the tag, room-creation and profile requests, each
 * taking a request token.
 */
package com.dranonix.lollipop.screens.create_stream_room;

import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface CreateRoomContract {
    interface View extends BaseView {
        void showListTag(List<RoomTag> listResult);

        void goToStreamRoom(RoomModel roomModel);

        void getProfileSuccess(UserModel userModel);
    }

    interface Presenter extends BasePresenter {

        void getListTag(String token);

        void createRoom(String token, RoomModel roomModel, List<Integer> listTagId);

        void getProfile(String token);
    }
}
