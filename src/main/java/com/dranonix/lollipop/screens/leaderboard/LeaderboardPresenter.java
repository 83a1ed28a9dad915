/*
 * Connects the leaderboard screen to the user repository. getLeaderboard shows progress and asks
 * the repository for the given range. When the callback returns, it hides progress and passes the
 * view either the user list or the error text and code. The view is held only between attachView
 * and detachView, and each view call is guarded by a null check, so a response that arrives after
 * detach is ignored.
 */
package com.dranonix.lollipop.screens.leaderboard;

import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

import java.util.List;

public class LeaderboardPresenter implements LeaderboardContract.Presenter {
    private static final String TAG = "LeaderboardPresenter";
    private LeaderboardContract.View mView;
    private UserRepo mUserRepo;

    public LeaderboardPresenter() {
        mUserRepo = new UserRepo();
    }

    @Override
    public void getLeaderboard(String token, String range, String rangeValue) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.getLeaderboard(token, range, rangeValue, new UserInterface.LeaderboardCallback() {
            @Override
            public void success(List<LeaderboardUser> leaderboardUsers) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showListUserLeaderboard(leaderboardUsers);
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
    public void attachView(BaseView view) {
        // A view that does not implement the leaderboard view is ignored, and any view attached
        // earlier is kept.
        if (view instanceof LeaderboardContract.View) {
            this.mView = (LeaderboardContract.View) view;
        }

    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
