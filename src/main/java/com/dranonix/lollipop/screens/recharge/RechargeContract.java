/*
 * Defines the recharge screen's view and presenter pair. The presenter takes a token and sends
 * profile, order-creation and order-verification requests, and the view receives each success
 * result; progress and error display come from the base view.
 */
package com.dranonix.lollipop.screens.recharge;

import com.dranonix.lollipop.api.response_model.purchase.OrderModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

public interface RechargeContract {
    interface View extends BaseView {
        void showUserProfile(UserModel user);

        void createOrderSuccess(OrderModel orderModel);

        void verifyOrderSuccess(OrderModel orderModel);
    }

    interface Presenter extends BasePresenter {
        void getProfile(String token);

        void createOrder(String token, int diamondPackageId, String method);

        void verifyOrder(String token, String orderId, String iapReceipt);
    }
}
