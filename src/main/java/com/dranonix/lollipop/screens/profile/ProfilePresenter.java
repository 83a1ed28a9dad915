/*
 * Mediates between the profile screen and the user and purchase repositories: each public request
 * shows progress on the attached view, hands the token and arguments to a repository with an
 * anonymous callback, and that callback hides progress and forwards either the result or the error
 * message and code to the view. The view is held in one field that attachView sets and detachView
 * clears, and every callback re-checks it, so results arriving after detach are dropped. Profile,
 * logout, avatar, profile-edit and follow requests go to UserRepo; diamond and VIP lists go to
 * PurchaseRepo.
 */
package com.dranonix.lollipop.screens.profile;

import com.dranonix.lollipop.api.response_model.purchase.DiamondModel;
import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.api.response_model.user.FollowerUser;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.purchase.PurchaseInterface;
import com.dranonix.lollipop.model.purchase.PurchaseRepo;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

import java.io.File;
import java.util.List;

public class ProfilePresenter implements ProfileContract.Presenter {
    private static final String TAG = "ProfilePresenter";
    /**
     * Null until attachView receives a ProfileContract.View, and null again after detachView;
     * every view call in this class is guarded by a null check on it.
     */
    private ProfileContract.View mView;

    private UserRepo mUserRepo;
    private PurchaseRepo mPurchaseRepo;

    /**
     * Both repositories are created here rather than passed in, so each presenter instance has its
     * own pair.
     */
    public ProfilePresenter() {
        mUserRepo = new UserRepo();
        mPurchaseRepo = new PurchaseRepo();
    }

    @Override
    public void getProfile(String token, final boolean isUpdateProfile) {
        // Progress is shown only when a view is attached, but the request is still sent to the
        // repository when none is.
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel userModel) {
                // The view is checked again here because detachView may have cleared it between
                // the request and this callback.
                if (mView != null) {
                    mView.hideProgress();
                    mView.showUserProfile(userModel, isUpdateProfile);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    // All failure paths in this class share this handling: hide progress, then
                    // pass the repository's message and error code to the view as they are.
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void logout(String token) {
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.logout(token, new UserInterface.LogoutCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.logoutSuccess();
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void updateAvatar(String token, File avatarFile) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.updateAvatar(token, avatarFile, new UserInterface.UpdateAvatarCallback() {
            @Override
            public void success(String newAvatar) {
                if (mView != null) {
                    mView.hideProgress();
                    // The view receives the string the repository returns, not the local file
                    // path.
                    mView.showNewAvatar(newAvatar);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void updateProfile(String token, String userName, String userBirthday, String userGender,
                              String userEmail, String userBio) {
        if (mView != null) {
            mView.showProgress();
        }
        mUserRepo.updateProfile(token, userName, userBirthday, userGender, userEmail, userBio, new UserInterface.UpdateProfileCallback() {
            @Override
            public void success(UserModel userProfile) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.updateProfileSuccess(userProfile);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void getUserFollow(String token, int type) {
        if (mView != null) {
            mView.showProgress();
        }

        // type is passed through without checks, and its meaning is left to UserRepo.
        mUserRepo.getUserFollow(token, type, new UserInterface.GetUserFollowCallback() {
            @Override
            public void success(FollowerUser followerUser) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getUserFollowSuccess(followerUser);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void getListDiamond(String token) {
        if (mView != null) {
            mView.showProgress();
        }

        // The purchase lists come from PurchaseRepo; otherwise the flow matches the user requests
        // above.
        mPurchaseRepo.getListDiamond(token, new PurchaseInterface.ListDiamondCallback() {
            @Override
            public void success(List<DiamondModel> listDiamond) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getListDiamondSuccess(listDiamond);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void getListVip(String token) {
        if (mView != null) {
            mView.showProgress();
        }
        mPurchaseRepo.getListVip(token, new PurchaseInterface.ListVipCallback() {
            @Override
            public void success(List<VipModel> listVip) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.getListVipSuccess(listVip);
                }
            }

            @Override
            public void fail(String message, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, errorCode);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView view) {
        // A view that does not implement ProfileContract.View is ignored, and any previously
        // attached view stays in place.
        if (view instanceof ProfileContract.View) {
            this.mView = (ProfileContract.View) view;
        }
    }

    @Override
    public void detachView() {
        // Clearing the reference is what makes pending callbacks skip the view once the screen
        // goes away.
        mView = null;
    }
}
