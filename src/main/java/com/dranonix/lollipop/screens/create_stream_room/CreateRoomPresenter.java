/*
 * Drives the create-room screen by passing each request to a room or user repository and sending
 * the callback result back to the attached view. Every request first shows progress on the view.
 * Both the success and fail callbacks hide the progress before passing on either the data or the
 * message and code. The view is held in one field that attachView sets and detachView clears.
 * Every access checks that field for null, so a response that arrives after detach is dropped
 * without effect. attachView must run before a request, or that request's progress and result
 * reach no view.
 */
package com.dranonix.lollipop.screens.create_stream_room;

import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.room.RoomTag;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.room.RoomInterface;
import com.dranonix.lollipop.model.room.RoomRepo;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

import java.util.List;

public class CreateRoomPresenter implements CreateRoomContract.Presenter {
    private static final String TAG = CreateRoomPresenter.class.getSimpleName();
    private RoomRepo mRoomRepo;
    private UserRepo mUserRepo;
    private CreateRoomContract.View mView;

    /**
     * Both repositories are created here, so the presenter can make requests right after
     * construction, even before a view is attached.
     */
    public CreateRoomPresenter() {
        mRoomRepo = new RoomRepo();
        mUserRepo = new UserRepo();
    }

    @Override
    public void createRoom(String token, RoomModel roomModel, List<Integer> listTagId) {
        // Progress is shown only when a view is attached, but the request is sent either way.
        if (mView != null) {
            mView.showProgress();
        }
        mRoomRepo.createRoom(token, roomModel, listTagId, new RoomInterface.CreateRoomCallback() {
            @Override
            public void success(RoomModel roomModel) {
                // The created room goes straight to the view, which decides what a null room
                // means.
                if (mView != null) {
                    mView.hideProgress();
                    mView.goToStreamRoom(roomModel);
                }
            }

            @Override
            public void fail(String msgError, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(msgError, errorCode);
                }
            }
        });
    }

    @Override
    public void getListTag(String token) {
        if (mView != null) {
            mView.showProgress();
        }
        mRoomRepo.getRoomTags(token, new RoomInterface.GetRoomTagsCallback() {
            @Override
            public void success(List<RoomTag> listTag) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showListTag(listTag);
                }
            }

            @Override
            public void fail(String msgError, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(msgError, errorCode);
                }
            }
        });
    }

    @Override
    public void getProfile(String token) {
        if (mView != null)
            mView.showProgress();
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getProfileSuccess(userModel);
                }
            }

            @Override
            public void fail(String msgError, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(msgError, errorCode);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView baseView) {
        // A view that does not implement the create-room view contract is ignored, and any view
        // attached earlier stays in place.
        if (baseView instanceof CreateRoomContract.View) {
            mView = (CreateRoomContract.View) baseView;
        }
    }

    @Override
    public void detachView() {
        // Once the reference is cleared, pending callbacks finish without touching a destroyed
        // screen.
        mView = null;
    }
}
