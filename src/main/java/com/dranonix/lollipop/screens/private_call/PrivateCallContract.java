/*
 * Pairs the private-call screen's view and presenter; the presenter loads a user profile by token
 * and user id.
 */
package com.dranonix.lollipop.screens.private_call;

import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

public interface PrivateCallContract {

    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {

        void getUserProfile(String token, int userId);
    }
}
