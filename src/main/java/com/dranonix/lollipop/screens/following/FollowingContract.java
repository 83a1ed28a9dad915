/*
 * Declares both sides of the following-list screen: the view receives the results of loading a
 * user's follow data and of follow, unfollow, report, ban and search actions, and the presenter
 * starts those actions. Each presenter method has a matching view callback for its success.
 */
package com.dranonix.lollipop.screens.following;

import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface FollowingContract {

    interface View extends BaseView {

        void getUserFollowSuccess(FollowerUser followerUser);

        void followUserSuccess(UserModel userModel);

        void unFollowUserSuccess(UserModel userModel);

        void reportUserSuccess();

        void banUserSuccess();

        void showSearchResult(List<UserModel> userModelList);
    }

    /**
     * Every call takes the session token as its first argument.
     */
    interface Presenter extends BasePresenter {
        void getUserFollow(String token, int userId);

        void followUser(String token, UserModel userModel);

        void unFollowUser(String token, UserModel userModel);

        void reportUser(String token, int userId, String reason);

        void banUser(String token, int userId);

        void search(String token, String query);
    }

}
