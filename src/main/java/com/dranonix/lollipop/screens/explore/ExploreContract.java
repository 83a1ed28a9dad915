/*
 * Defines the two interfaces that link the explore screen's view and presenter. The presenter side
 * takes a token plus user ids or models and starts each request. The view side gets one success
 * callback per request kind, while progress and errors go through BaseView methods.
 */
package com.dranonix.lollipop.screens.explore;

import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface ExploreContract {
    interface View extends BaseView {
        void showListUser(List<UserModel> list);
        void showSearchResult(List<UserModel> list);
        void followUserSuccess(UserModel userModel);
        void unFollowUserSuccess(UserModel userModel);
        void getUserFollowSuccess(FollowerUser followerUser);
        void reportUserSuccess();
        void banUserSuccess();
    }

    interface Presenter extends BasePresenter {
        void getListUser(String token, int page, int perPage);
        void search(String token, String text);
        void getUserFollow(String token, int userId);
        /**
         * Follow and unfollow take the whole model so the view gets the same object back on
         * success.
         */
        void followUser(String token, UserModel userModel);
        void unFollowUser(String token, UserModel userModel);
        void reportUser(String token, int userId, String reasonReport);
        void banUser(String token, int userId);
    }
}
