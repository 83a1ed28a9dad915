/*
 * Declares the asynchronous contract for account and user operations: settings, device token
 * submission, sign-up, login, Facebook login, profile reads and edits, explore lists, search,
 * reporting, following, bans and leaderboards. Each operation takes its inputs plus its own
 * callback interface. The result arrives either through a success method or through fail(msg,
 * code). Every method except getSetting, signUp and login takes a token string first; for
 * submitFacebookToken that string is the Facebook token rather than a session token.
 */
package com.dranonix.lollipop.model.user;

import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;
import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.Setting;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseModelInterface;

import java.io.File;
import java.util.List;

public interface UserInterface extends BaseModelInterface {

    /////////////////////////////////////////////////
    // API: Authentication
    /////////////////////////////////////////////////

    void getSetting(GetSettingCallback callback);

    interface GetSettingCallback {
        void success(Setting setting);

        void fail(String msg, int code);
    }

    /**
     * Sends device details and a notification version with the token; success returns only a
     * message string, not a user.
     */
    void submitToken(String token, String deviceId, String deviceToken, String deviceType, String systemVersion, int notificationVersion, SubmitTokenCallback callback);

    interface SubmitTokenCallback {
        void success(String message);

        void fail(String msg, int code);
    }

    void signUp(String phoneNumber, String email, String name, String password, SignUpCallback callback);

    interface SignUpCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void login(String emailOrPhone, String password, LoginCallback callback);

    interface LoginCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void submitFacebookToken(String token, SubmitFacebookTokenCallback callback);

    interface SubmitFacebookTokenCallback {
        /**
         * This method is named differently from the other callbacks' success. A class that
         * implements both this and LoginCallback therefore gets a separate method for each result.
         * With the shared name, one success(UserModel) method would serve both.
         */
        void successSubmitFacebookToken(UserModel userModel);

        void fail(String msg, int code);
    }

    /**
     * Takes no user id, unlike getUserProfile, which names the target user by id.
     */
    void getProfile(String token, ProfileCallback callback);

    interface ProfileCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void logout(String token, LogoutCallback callback);

    interface LogoutCallback {
        void success();

        void fail(String msg, int code);
    }

    /////////////////////////////////////////////////
    // API: Manage Users
    /////////////////////////////////////////////////

    void updateAvatar(String token, File file, UpdateAvatarCallback callback);

    /**
     * Success carries the uploaded local file's path, not a parsed UserModel, so callers that need
     * the new avatar address must fetch the profile again.
     */
    interface UpdateAvatarCallback {
        void success(String filePath);

        void fail(String msg, int code);
    }

    /**
     * Every profile field is passed as a string in a single call; success returns a UserModel.
     */
    void updateProfile(String token, String name, String birthday, String gender, String email, String bio, UpdateProfileCallback callback);

    interface UpdateProfileCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    void getUserProfile(String token, int id, GetUserProfileCallback callback);

    interface GetUserProfileCallback {
        void success(UserModel userModel);

        void fail(String msg, int code);
    }

    /**
     * page and perPage are plain ints; the implementation sends them as strings.
     */
    void getListUserExplore(String token, int page, int perPage, ListUserExploreCallback callback);

    interface ListUserExploreCallback {
        void success(List<UserModel> responses);

        void fail(String msg, int code);
    }

    /**
     * Success delivers one SearchModel rather than a list of users as getListUserExplore does.
     */
    void searchUser(String token, String query, SearchUserCallback callback);

    interface SearchUserCallback {
        void success(SearchModel response);

        void fail(String msg, int code);
    }

    void reportUser(String token, int userId, String reason, ReportUserCallback callback);

    interface ReportUserCallback {
        /**
         * Success here and in the follow, unfollow and ban callbacks carries no data. A caller
         * that shows the changed state must update it locally or fetch it again, for example with
         * getUserFollow.
         */
        void success();

        void fail(String msg, int code);
    }

    void followUser(String token, int userId, FollowUserCallback callback);

    interface FollowUserCallback {
        void success();

        void fail(String msg, int code);
    }

    void unfollowUser(String token, int userId, UnfollowUserCallback callback);

    interface UnfollowUserCallback {
        void success();

        void fail(String msg, int code);
    }

    /**
     * Looks up follow data for the user with the given id and returns it as a single FollowerUser.
     */
    void getUserFollow(String token, int id, GetUserFollowCallback callback);

    interface GetUserFollowCallback {
        void success(FollowerUser followerUser);

        void fail(String msg, int code);
    }

    void banUser(String token, int userId, BanUserCallback callback);

    interface BanUserCallback {
        void success();

        void fail(String msg, int code);
    }

    /**
     * range and rangeValue are sent as given; the accepted values come from the implementation
     * behind this interface.
     */
    void getLeaderboard(String token, String range, String rangeValue, LeaderboardCallback callback);

    interface LeaderboardCallback {
        void success(List<LeaderboardUser> response);

        void fail(String msg, int code);
    }
}
