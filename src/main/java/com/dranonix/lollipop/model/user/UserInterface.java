package com.dranonix.lollipop.model.user;

import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;
import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.io.File;
import java.util.List;

/**
 * Model-layer user API. Every call is asynchronous and reports through its own callback, which
 * gets either success or fail with a message and a numeric code.
 */
public interface UserInterface extends BaseModelInterface {

    /////////////////////////////////////////////////
    // API: Authentication
    /////////////////////////////////////////////////

    void getSetting(GetSettingCallback intCallBack);

    /**
     * Each callback is typed per call, so one listener object can implement several without method
     * clashes.
     */
    interface GetSettingCallback {
        void success(Setting setting);

        void fail(String msg, int code);
    }

    /**
     * Sends the device's token with device and app version details; the success message is passed
     * through as a plain string.
     */
    void submitToken(String token, String deviceType, String deviceId, String appVersionName, String appVersionKey, int versionCode, SubmitTokenCallback intCallBack);

    interface SubmitTokenCallback {
        void success(String message);

        void fail(String msg, int code);
    }

    void signUp(String username, String email, String password, String referralCode, SignUpCallback intCallBack);

    interface SignUpCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void login(String username, String password, LoginCallback intCallBack);

    interface LoginCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    /**
     * This callback names its success method differently, so an implementer of several callbacks
     * must provide successSubmitFacebookToken rather than success.
     */
    void submitFacebookToken(String fbToken, SubmitFacebookTokenCallback intCallBack);

    interface SubmitFacebookTokenCallback {
        void successSubmitFacebookToken(UserModel userModel);

        void fail(String msg, int code);
    }

    void getProfile(String userToken, ProfileCallback intCallBack);

    interface ProfileCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void logout(String userToken, LogoutCallback intCallBack);

    interface LogoutCallback {
        void success();

        void fail(String msg, int code);
    }

    /////////////////////////////////////////////////
    // API: Manage Users
    /////////////////////////////////////////////////

    void updateAvatar(String userToken, File file, UpdateAvatarCallback intCallBack);

    /**
     * Success carries the raw response string, not a parsed UserModel, so callers that need the
     * new avatar must parse it or fetch the profile again.
     */
    interface UpdateAvatarCallback {
        void success(String response);

        void fail(String msg, int code);
    }

    void updateProfile(String username, String gender, String birthday, String about, String website, String userToken, UpdateProfileCallback intCallBack);

    interface UpdateProfileCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void getUserProfile(String userToken, int userId, GetUserProfileCallback intCallBack);

    interface GetUserProfileCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    /**
     * limit and order are plain ints; their meaning is set by the implementation behind this
     * interface.
     */
    void getListUserExplore(String userToken, int limit, int order, ListUserExploreCallback intCallBack);

    interface ListUserExploreCallback {
        void success(List<UserModel> responses);

        void fail(String msg, int code);
    }

    void searchUser(String keyword, String userToken, SearchUserCallback intCallBack);

    interface SearchUserCallback {
        void success(SearchModel response);

        void fail(String msg, int code);
    }

    /**
     * Report, follow, unfollow and ban signal success with no payload; callers needing the new
     * state must request it again.
     */
    void reportUser(String userToken, int userId, String reason, ReportUserCallback intCallBack);

    interface ReportUserCallback {
        void success();

        void fail(String msg, int code);
    }

    void followUser(String userToken, int userId, FollowUserCallback intCallBack);

    interface FollowUserCallback {
        void success();

        void fail(String msg, int code);
    }

    void unfollowUser(String userToken, int userId, UnfollowUserCallback intCallBack);

    interface UnfollowUserCallback {
        void success();

        void fail(String msg, int code);
    }

    void getUserFollow(String userToken, int userId, GetUserFollowCallback intCallBack);

    interface GetUserFollowCallback {
        void success(FollowerUser followerUser);

        void fail(String msg, int code);
    }

    void banUser(String userToken, int userId, BanUserCallback intCallBack);

    interface BanUserCallback {
        void success();

        void fail(String msg, int code);
    }

    /**
     * rangeKey and roleKey are sent as given; the accepted values come from the implementation
     * behind this interface.
     */
    void getLeaderboard(String userToken, String rangeKey, String roleKey, LeaderboardCallback intCallBack);

    interface LeaderboardCallback {
        void success(List<LeaderboardUser> response);

        void fail(String msg, int code);
    }
}
