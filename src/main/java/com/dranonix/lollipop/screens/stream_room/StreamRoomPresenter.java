/*
 * Connects the stream room screen to the room, user and gift repositories. Most public methods
 * show a progress indicator, start an asynchronous repository request with an anonymous callback,
 * and then forward either the result or the error message and code to the attached view. The only
 * shared state is the view reference, which attachView sets and detachView clears. Every callback
 * checks it for null again, so a response that arrives after detach is dropped. The two
 * own-profile loads, sendGift and kickUser run without any progress indicator.
 */
package com.dranonix.lollipop.screens.stream_room;

import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.api.response_model.room.RoomJail;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.gift.GiftInterface;
import com.dranonix.lollipop.model.gift.GiftRepo;
import com.dranonix.lollipop.model.room.RoomInterface;
import com.dranonix.lollipop.model.room.RoomRepo;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

import java.util.List;

public class StreamRoomPresenter implements StreamRoomContract.Presenter {

    private static final String TAG = StreamRoomPresenter.class.getSimpleName();
    /**
     * The screen that receives results. It is null before attachView and after detachView, which
     * is why every call site and callback guards on it.
     */
    private StreamRoomContract.View mView;
    private RoomRepo mRoomRepo;
    private UserRepo mUserRepo;
    private GiftRepo mGiftRepo;

    /**
     * Each presenter builds its own repository instances instead of receiving them from outside.
     */
    public StreamRoomPresenter() {
        mRoomRepo = new RoomRepo();
        mUserRepo = new UserRepo();
        mGiftRepo = new GiftRepo();
    }

    @Override
    public void attachView(BaseView view) {
        // A view that does not implement the stream room contract is ignored, and any view
        // attached earlier stays in place.
        if (view instanceof StreamRoomContract.View) {
            this.mView = (StreamRoomContract.View) view;
        }
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    @Override
    public void getRoomInfo(String token, int id) {
        // Progress is shown before the request and hidden in both callbacks. While the view stays
        // attached, each showProgress is paired with exactly one hideProgress.
        if (mView != null)  mView.showProgress();

        mRoomRepo.getRoomDetail(token, id, new RoomInterface.RoomDetailCallback() {
            @Override
            public void success(RoomModel roomModel) {
                // The view is checked again here because this runs later, once the request
                // finishes, possibly after detachView.
                if (mView != null) {
                    mView.hideProgress();
                    mView.showRoom(roomModel);
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void stopStream(String token, RoomModel room) {
        if (mView != null) mView.showProgress();

        // The view's stopStream runs only after the repository reports success. On failure only
        // the error is shown.
        mRoomRepo.stopRoom(token, room, new RoomInterface.StopRoomCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.stopStream();
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void getUserProfile(String token, int id) {
        if (mView != null)  mView.showProgress();

        mUserRepo.getUserProfile(token, id, new UserInterface.GetUserProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showUserProfile(userModel);
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void getMyProfile(String token) {
        // Runs silently with no progress indicator. Success and failure go straight to the view.
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) mView.showMyProfile(userModel);
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) mView.showErrorMessageWithCode(err, code);
            }
        });
    }

    @Override
    public void getListGift(String token) {
        if (mView != null) mView.showProgress();

        mGiftRepo.getListGift(token, new GiftInterface.ListGiftCallback() {
            @Override
            public void success(List<GiftModel> result) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showListGift(result);
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void sendGift(String token, final int giftId, final int receiver, final int position, final long time) {
        // The repository takes receiver before gift id, which is the reverse of this method's
        // parameter order. Position and time are never sent. They are captured as finals and
        // echoed back to the view on success.
        mGiftRepo.sendGift(token, receiver, giftId, new GiftInterface.SendGiftCallback() {
            @Override
            public void success() {
                if (mView != null) mView.sendGiftSuccess(giftId, position, time);
            }

            @Override
            public void fail(String err, int code) {
                // The failure call passes the code before the message, the opposite order to
                // showErrorMessageWithCode.
                if (mView != null) mView.sendGiftFail(code, err);
            }
        });
    }

    @Override
    public void getRoomJail(String token, int roomId) {
        if (mView != null) mView.showProgress();

        mRoomRepo.getRoomJail(token, roomId, new RoomInterface.GetRoomJailCallback() {
            @Override
            public void success(RoomJail result) {
                if (mView != null) mView.hideProgress();
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) mView.hideProgress();
            }
        });
    }

    @Override
    public void kickUser(String token, final UserModelSocket user, int roomId) {
        // The user must be non-null because its id is read before the request starts. The same
        // socket user instance is handed back to the view on success.
        mRoomRepo.kickUser(token, user.getId(), roomId, new RoomInterface.KickUserCallback() {
            @Override
            public void success() {
                if (mView != null) mView.kickUserSuccess(user);
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) mView.showErrorMessageWithCode(err, code);
            }
        });
    }

    @Override
    public void getUserFollow(String token, int user) {
        if (mView != null) mView.showProgress();

        mUserRepo.getUserFollow(token, user, new UserInterface.GetUserFollowCallback() {
            @Override
            public void success(FollowerUser result) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getUserFollowSuccess(result);
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void followUser(String token, final UserModel user) {
        if (mView != null) mView.showProgress();

        // Only the id goes to the repository. The full UserModel is kept final so
        // followUserSuccess receives the object the caller passed in.
        mUserRepo.followUser(token, user.getId(), new UserInterface.FollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.followUserSuccess(user);
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void unFollowUser(String token, final UserModel user) {
        if (mView != null) mView.showProgress();

        // Mirrors followUser, but calls the repository's unfollowUser and reports through
        // unFollowUserSuccess.
        mUserRepo.unfollowUser(token, user.getId(), new UserInterface.UnfollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.unFollowUserSuccess(user);
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void reportUser(String token, int userId, String msg) {
        if (mView != null) mView.showProgress();

        // The user id and free-text message are sent together. Success carries no data back.
        mUserRepo.reportUser(token, userId, msg, new UserInterface.ReportUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.reportUserSuccess();
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void banUser(String token, int id) {
        if (mView != null) mView.showProgress();

        // Success carries no data, so the view learns only that the ban request succeeded.
        mUserRepo.banUser(token, id, new UserInterface.BanUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.banUserSuccess();
                }
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(err, code);
                }
            }
        });
    }

    @Override
    public void getMyProfileToCheckActivated(String token) {
        // Makes the same profile request as getMyProfile, but success goes to
        // myProfileCheckActivated instead of showMyProfile.
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) mView.myProfileCheckActivated(userModel);
            }

            @Override
            public void fail(String err, int code) {
                if (mView != null) mView.showErrorMessageWithCode(err, code);
            }
        });
    }
}
