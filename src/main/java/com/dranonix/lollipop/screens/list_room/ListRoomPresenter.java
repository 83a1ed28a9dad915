/*
 * Loads room pages, search results and a room's jail data through a repository created in the
 * constructor, and forwards each outcome to whichever view is attached. attachView must run before
 * results can be shown; every repository callback checks the view field, so answers arriving after
 * detachView are dropped. Failures in all three requests go to showErrorMessageWithCode with the
 * repository's message and code.
 */
package com.dranonix.lollipop.screens.list_room;

import com.dranonix.lollipop.api.response_model.room.RoomJail;
import com.dranonix.lollipop.api.response_model.room.RoomModel;
import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.room.RoomInterface;
import com.dranonix.lollipop.model.room.RoomRepo;

import java.util.List;

public class ListRoomPresenter implements ListRoomContract.Presenter {
    private static final String TAG = "ListRoomPresenter";

    private ListRoomContract.View mView;

    private RoomRepo mRoomRepo;

    public ListRoomPresenter() {
        mRoomRepo = new RoomRepo();
    }

    @Override
    public void attachView(BaseView view) {
        // A view that does not implement the contract's View is ignored, and any earlier view
        // stays attached.
        if (view instanceof ListRoomContract.View) {
            mView = (ListRoomContract.View) view;
        }

    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void getListRoom(String accessToken, int page, int perPage) {
        // The repository takes page and page size as strings, so both ints are converted to
        // decimal text; page 2 with size 20 is sent as "2" and "20".
        mRoomRepo.getListRoom(accessToken, page + "", perPage + "", new RoomInterface.ListRoomCallback() {
            @Override
            public void success(List<RoomModel> mList) {
                if (mView != null) {
                    mView.showListRoom(mList);
                }
            }

            @Override
            public void fail(String error, int code) {
                if (mView != null) {
                    mView.showErrorMessageWithCode(error, code);
                }
            }
        });
    }

    @Override
    public void search(String accessToken, String searchText) {
        mRoomRepo.searchRoom(accessToken, searchText, new RoomInterface.SearchRoomCallback() {
            @Override
            public void success(SearchModel searchModel) {
                // A null search model is ignored entirely, so the view gets neither a result nor
                // an error.
                if (mView != null && searchModel != null) {
                    // An empty result list gets one RoomModel with id 0 appended, so the view
                    // receives a one-item list instead of an empty one; a null list is passed on
                    // unchanged.
                    if (searchModel.getRoomModelList() != null && searchModel.getRoomModelList().size() == 0) {
                        RoomModel emptyRoom = new RoomModel();
                        emptyRoom.setId(0);
                        searchModel.getRoomModelList().add(emptyRoom);
                        mView.showSearchResult(searchModel.getRoomModelList());
                    } else {
                        mView.showSearchResult(searchModel.getRoomModelList());
                    }
                }
            }

            @Override
            public void fail(String error, int code) {
                if (mView != null) {
                    mView.showErrorMessageWithCode(error, code);
                }
            }
        });
    }

    @Override
    public void getRoomJail(String accessToken, RoomModel roomModel) {
        // Progress is shown before the request and hidden in both callbacks, unless the view was
        // detached in between.
        if (mView != null) {
            mView.showProgress();
        }
        mRoomRepo.getRoomJail(accessToken, roomModel.getId(), new RoomInterface.GetRoomJailCallback() {
            @Override
            public void success(RoomJail result) {
                if (mView != null) {
                    // A null response reaches the view as a null jail map.
                    mView.getRoomJailSuccess(roomModel, result == null ? null : result.getJail());
                    mView.hideProgress();
                }
            }

            @Override
            public void fail(String error, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, code);
                }
            }
        });
    }
}
