package com.dranonix.lollipop.screens.purchase_vip;

import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

/**
 * A {@link PurchaseVipContract} descriptor class which will be used to define how this activity
 * should communicate with the corresponding presenter {@link PurchaseVipPresenter}
 */
public interface PurchaseVipContract {

    /**
     * Implemented by the screen; both callbacks run only while the presenter still holds the view.
     */
    interface View extends BaseView {

        void showUserProfile(UserModel user);

        void purchaseVipSuccess(VipModel vipModel);
    }

    /**
     * The token is passed on every call, so the presenter keeps no session state of its own.
     */
    interface Presenter extends BasePresenter {

        void getProfile(String token);

        void purchaseVip(String token, VipModel vipModel);

    }
}
