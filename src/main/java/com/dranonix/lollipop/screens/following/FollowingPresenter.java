/*
 * Runs the following screen's user actions through UserRepo and passes each outcome to the
 * attached view. A view is attached with attachView and cleared with detachView, and every
 * callback checks mView for null first, so a result that arrives after detach is dropped. All
 * actions except search show progress before the request and hide it on both success and failure.
 * Every failure goes to showErrorMessageWithCode with the repo's message and code.
 */
package com.dranonix.lollipop.screens.following;

import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

public class FollowingPresenter implements FollowingContract.Presenter {

    private static final String TAG = "FollowingPresenter";

    /**
     * Set only between attachView and detachView; null means there is no screen to update.
     */
    private FollowingContract.View mView;

    /**
     * Each presenter builds its own repository instance when it is constructed.
     */
    private UserRepo mUserRepo = new UserRepo();


    @Override
    public void attachView(BaseView view) {
        // A view that does not implement the contract is ignored, which leaves any earlier view in
        // place.
        if (view instanceof FollowingContract.View) {
            mView = (FollowingContract.View) view;
        }
    }

    @Override
    public void detachView() {
        // Clearing the reference lets pending callbacks finish without reaching the view.
        mView = null;
    }

    @Override
    public void search(String token, String query) {
        mUserRepo.searchUser(token, query, new UserInterface.SearchUserCallback() {
            @Override
            public void success(SearchModel searchModel) {
                // A null SearchModel produces no callback at all, not even an empty result.
                if (mView != null && searchModel != null) {
                    // An empty result gets a placeholder user with id 0
                    if (searchModel.getUserModelList() != null && searchModel.getUserModelList().size() == 0) {
                        UserModel model = new UserModel();
                        model.setId(0);
                        // The list is changed in place, so the view receives the repo's own list
                        // object holding just that one entry.
                        searchModel.getUserModelList().add(model);
                        mView.showSearchResult(searchModel.getUserModelList());
                    } else {
                        // A null list also takes this branch and is passed on unchanged.
                        mView.showSearchResult(searchModel.getUserModelList());
                    }
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }

    @Override
    public void getUserFollow(String token, int id) {
        if (mView != null) {
            // Progress is shown only if a view is attached at call time, but either callback calls
            // hideProgress whenever a view is attached at that later moment.
            mView.showProgress();
        }
        mUserRepo.getUserFollow(token, id, new UserInterface.GetUserFollowCallback() {
            @Override
            public void success(FollowerUser followerUser) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getUserFollowSuccess(followerUser);
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }

    @Override
    public void followUser(String token, UserModel userModel) {
        if (mView != null) {
            mView.showProgress();
        }
        // Only the id goes to the repo; the same UserModel object is handed back to
        // followUserSuccess unchanged.
        mUserRepo.followUser(token, userModel.getId(), new UserInterface.FollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.followUserSuccess(userModel);
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }

    @Override
    public void unFollowUser(String token, UserModel userModel) {
        if (mView != null) {
            mView.showProgress();
        }
        // Mirrors followUser: the id goes to unfollowUser and the caller's UserModel is returned
        // to unFollowUserSuccess.
        mUserRepo.unfollowUser(token, userModel.getId(), new UserInterface.UnfollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.unFollowUserSuccess(userModel);
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }

    @Override
    public void reportUser(String token, int userId, String reason) {
        if (mView != null) {
            mView.showProgress();
        }
        // Report and ban take a bare id, and their success callbacks carry no data.
        mUserRepo.reportUser(token, userId, reason, new UserInterface.ReportUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.reportUserSuccess();
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }

    @Override
    public void banUser(String token, int userId) {
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.banUser(token, userId, new UserInterface.BanUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.banUserSuccess();
                }
            }

            @Override
            public void fail(String error, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(error, errorCode);
                }
            }
        });
    }
}
