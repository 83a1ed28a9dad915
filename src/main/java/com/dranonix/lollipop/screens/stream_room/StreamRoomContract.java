/*
 * Pairs the stream room screen's view with its presenter. Each presenter request takes the
 * caller's token for the server call and reports back through a matching View method; for example,
 * followUser ends in followUserSuccess, and sendGift ends in sendGiftSuccess or sendGiftFail.
 */
package com.dranonix.lollipop.screens.stream_room;

import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

import java.util.List;

public interface StreamRoomContract {
    /**
     * Callbacks the presenter invokes on the screen after each request finishes.
     */
    interface View extends BaseView {
        void showStream();
        void showRoom(RoomModel room);
        void kickUserSuccess(UserModelSocket user);
        void stopStream();
        void showMyProfile(UserModel user);
        void myProfileCheckActivated(UserModel user);
        void showUserProfile(UserModel user);
        void banUserSuccess();
        void getUserFollowSuccess(FollowerUser followerUser);
        void unFollowUserSuccess(UserModel userModel);
        void followUserSuccess(UserModel userModel);
        void showListGift(List<GiftModel> giftModels);
        /**
         * Echoes the gift id, its position in the gift grid and the time it was sent, so the screen
         * can match the success with the gift it sent.
         */
        void sendGiftSuccess(int giftId, int position, long time);
        /**
         * Receives the error code and message of a failed gift send so the screen can react to
         * each code.
         */
        void sendGiftFail(int errorCode, String msg);
        void reportUserSuccess();
    }

    /**
     * Requests the screen issues; every method takes the auth token first.
     */
    interface Presenter extends BasePresenter {
        void getRoomInfo(final String token, int roomID);
        void kickUser(final String token, UserModelSocket user, int roomID);
        void stopStream(final String token, RoomModel room);
        void getMyProfile(final String token);
        void getUserProfile(final String token, int userID);
        void getUserFollow(final String token, int userID);
        void unFollowUser(final String token, UserModel user);
        void followUser(final String token, UserModel user);
        void banUser(final String token, int userID);
        void getRoomJail(final String token, int roomID);
        /**
         * Reports through myProfileCheckActivated rather than showMyProfile, so the screen can
         * tell an activation check apart from a normal profile load.
         */
        void getMyProfileToCheckActivated(final String token);
        void getListGift(final String token);
        void sendGift(final String token, int giftId, int receiverId, int position, long time);
        /**
         * Sends the reported user's id together with a free-text reason; the answer comes back
         * through reportUserSuccess.
         */
        void reportUser(final String token, int reportedID, String reason);
    }
}
