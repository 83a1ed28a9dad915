/*
 * Runs each explore-screen request through one UserRepo and passes the outcome to whichever view
 * is attached. attachView sets the view and detachView clears it. Every callback checks mView
 * first, so results that arrive after detachView are dropped. Follow, unfollow, report and ban
 * show progress before calling the repository and hide it on both success and failure. Listing,
 * search and follow lookups update the view without progress. Every failure reaches the view
 * through showErrorMessageWithCode, with the repository's message and code.
 */
package com.dranonix.lollipop.screens.explore;

import com.dranonix.lollipop.api.response_model.search.SearchModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

import java.util.List;

public class ExplorePresenter implements ExploreContract.Presenter {
    private static final String TAG = "ExplorePresenter";
    /**
     * Null until attachView gets an ExploreContract.View, and null again after detachView;
     * callbacks read it when they fire, not when the request starts.
     */
    private ExploreContract.View mView;
    /**
     * One repository per presenter, created in the constructor and shared by all requests.
     */
    private UserRepo mUserRepo;

    public ExplorePresenter() {
        mUserRepo = new UserRepo();
    }

    @Override
    public void attachView(BaseView view) {
        // A view of any other BaseView type is ignored and leaves the previous mView in place.
        if (view instanceof ExploreContract.View) {
            mView = (ExploreContract.View) view;
        }
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void getListUser(String token, int page, int perPage) {
        // The result list goes to showListUser as received; the paging arguments reach the
        // repository unchanged.
        mUserRepo.getListUserExplore(token, page, perPage,
                new UserInterface.ListUserExploreCallback() {
                    @Override
                    public void success(List<UserModel> list) {
                        if (mView != null) {
                            mView.showListUser(list);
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
    public void search(String token, String text) {
        mUserRepo.searchUser(token, text, new UserInterface.SearchUserCallback() {
            @Override
            public void success(SearchModel searchModel) {
                // A null SearchModel ends the callback with no view call, while a null user list
                // is still passed to showSearchResult.
                if (mView != null && searchModel != null) {
                    if (searchModel.getUserModelList() != null
                            && searchModel.getUserModelList().size() == 0) {
                        // Placeholder entry with id 0 shows the "no user found" row
                        UserModel userModel = new UserModel();
                        // The placeholder goes into the response's own list, so an empty result
                        // becomes a one-entry list holding a UserModel with id 0, which
                        // SearchUserAdapter draws as the not-found row.
                        userModel.setId(0);
                        searchModel.getUserModelList().add(userModel);
                        mView.showSearchResult(searchModel.getUserModelList());
                        return;
                    }

                    mView.showSearchResult(searchModel.getUserModelList());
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
    public void getUserFollow(String token, int userId) {
        mUserRepo.getUserFollow(token, userId, new UserInterface.GetUserFollowCallback() {
            @Override
            public void success(FollowerUser followerUser) {
                if (mView != null) {
                    mView.getUserFollowSuccess(followerUser);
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
    public void followUser(String token, UserModel userModel) {
        // userModel must be non-null because its id is read for the request; the same object is
        // handed back to followUserSuccess.
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.followUser(token, userModel.getId(), new UserInterface.FollowUserCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    // hideProgress sits inside the mView check, so a view detached mid-request
                    // never gets it.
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

        // Same progress pattern as followUser; the repository method is unfollowUser, and the view
        // callback unFollowUserSuccess gets the original model.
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
    public void reportUser(String token, int userId, String reasonReport) {
        if (mView != null) {
            mView.showProgress();
        }

        // reasonReport goes to the repository as given; success carries no data, so the view only
        // learns that the report went through.
        mUserRepo.reportUser(token, userId, reasonReport, new UserInterface.ReportUserCallback() {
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

        // Only the id is sent, and banUserSuccess carries no user, so the view must track which
        // user it asked to ban.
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
