/*
 * Defines the two halves of the private-chat screen: a presenter that takes a token and ids and
 * starts each request, and a view that receives each result through a matching success callback,
 * or through the base view's progress and error calls.
 */
package com.dranonix.lollipop.screens.private_chat;

import com.dranonix.lollipop.api.response_model.chat.HistoryPrivateChatResponse;
import com.dranonix.lollipop.api.response_model.chat.PrivateMessageModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.io.File;

public interface PrivateChatContract {
    interface Presenter extends BasePresenter {
        void getHistoryChat(String token, int userId, String page);

        void getUserProfile(String token, int userId);

        void getUserFollow(String token, int id);

        /**
         * Takes the whole user so the success callback can hand the same object back to the view.
         */
        void followUser(String token, UserModel userModel);

        void unFollowUser(String token, UserModel userModel);

        void reportUser(String token, int userId, String reason);

        void banUser(String token, int userId);

        void uploadMedia(String token, int type, File file, String fileName);
    }

    interface View extends BaseView {
        void showMessage(PrivateMessageModel message);

        void showHistoryChat(HistoryPrivateChatResponse historyPrivateChatResponse);

        void getUserProfileSuccess(UserModel userModel);

        void getUserFollowSuccess(FollowerUser followerUser);

        void followUserSuccess(UserModel userModel);

        void unFollowUserSuccess(UserModel userModel);

        void reportUserSuccess();

        void banUserSuccess();

        /**
         * Gets back the type value that was passed to uploadMedia, next to the URL of the uploaded
         * file.
         */
        void uploadMediaSuccess(int type, String url);
    }
}
