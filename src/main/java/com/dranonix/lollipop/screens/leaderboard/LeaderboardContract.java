/*
 * Declares the leaderboard screen's presenter and view roles: the presenter requests a ranked user
 * list for a range, and the view receives it.
 */
package com.dranonix.lollipop.screens.leaderboard;

import com.dranonix.lollipop.api.response_model.leaderboard.LeaderboardUser;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface LeaderboardContract {
    interface Presenter extends BasePresenter {
        void getLeaderboard(String token, String range, String rangeValue);
    }

    interface View extends BaseView {
        void showListUserLeaderboard(List<LeaderboardUser> list);
    }
}
