package com.dranonix.lollipop.screens.profile;

import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.io.File;
import java.util.List;

/**
 * Proxy class interface for communicate between Presenter and View of Profile screen
 */
public interface ProfileContract {
    /**
     * Presenter interface
     */
    interface Presenter extends BasePresenter {
        /**
         * Get user profile detail
         *
         * @param token           -        authentication token
         * @param isUpdateProfile -       detect must update edit user profile
         */
        void getProfile(String token, boolean isUpdateProfile);

        /**
         * Logout current user
         *
         * @param token - authentication token
         */
        void logout(String token);

        /**
         * Update Avatar
         *
         * @param token     -     authentication token
         * @param avatarFile -    new avatar
         */
        void updateAvatar(String token, File avatarFile);


        /**
         * Update profile info
         *
         * @param token        -       authentication token
         * @param userName     -       new user name
         * @param userBirthday -       new user birthday
         * @param userGender   -       new user gender
         * @param userEmail    -       new user email
         * @param userBio      -       new user bio
         */
        void updateProfile(String token, String userName, String userBirthday, String userGender, String userEmail,
                           String userBio);

        /**
         * Get User Follow
         *
         * @param token -   authentication token
         * @param type  -   type of follow list
         */
        void getUserFollow(String token, int type);

        /**
         * Get List Diamond
         *
         * @param token - authentication token
         */
        void getListDiamond(String token);

        /**
         * Get List Vip
         *
         * @param token - authentication token
         */
        void getListVip(String token);
    }

    /**
     * View interface
     */
    interface View extends BaseView {
        /**
         * Callback when get user profile success
         *
         * @param userModel       -        user object model
         * @param isUpdateProfile -        detect to show edit user profile
         */
        void showUserProfile(UserModel userModel, boolean isUpdateProfile);

        /**
         * Callback when logout success
         */
        void logoutSuccess();

        /**
         * Callback to show new avatar
         */
        void showNewAvatar(String url);

        /**
         * Callback when update profile success
         *
         * @param response - update user Profile success with userProfile
         */
        void updateProfileSuccess(UserModel response);

        /**
         * Callback when get user Follow success
         *
         * @param response - followerUser
         */
        void getUserFollowSuccess(FollowerUser response);

        /**
         * Callback when get List Diamond success
         *
         * @param listDiamond -List diamond
         */
        void getListDiamondSuccess(List<DiamondModel> listDiamond);


        /**
         * Callback when get List Vip success
         *
         * @param listVip -List vip
         */
        void getListVipSuccess(List<VipModel> listVip);
    }
}
