/*
 * Connects the recharge screen to the user and purchase repositories. Each request method shows
 * progress on the attached view and calls one repository method. Its callback then hides progress
 * and forwards either the result or the error message and code. attachView sets the view reference
 * and detachView clears it, and every callback checks it for null, so responses that arrive after
 * detaching are dropped. Calls made before attachView still reach the repositories but show
 * nothing.
 */
package com.dranonix.lollipop.screens.recharge;

import com.dranonix.lollipop.api.response_model.purchase.OrderModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.purchase.PurchaseInterface;
import com.dranonix.lollipop.model.purchase.PurchaseRepo;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

public class RechargePresenter implements RechargeContract.Presenter {
    private static final String TAG = "RechargePresenter";
    /**
     * Held only while a recharge view is attached; null means responses are ignored.
     */
    private RechargeContract.View mView;
    private UserRepo mUserRepo = new UserRepo();
    private PurchaseRepo mPurchaseRepo = new PurchaseRepo();

    @Override
    public void getProfile(String token) {
        if (mView != null) mView.showProgress();
        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel user) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showUserProfile(user);
                }
            }

            @Override
            public void fail(String message, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, code);
                }
            }
        });
    }

    @Override
    public void createOrder(String token, int diamondPackageId, String method) {
        if (mView != null) mView.showProgress();
        // The method string is passed on unchanged; the recharge activity sends "iap".
        mPurchaseRepo.createOrderDiamond(token, diamondPackageId, method, new PurchaseInterface.CreateOrderDiamondCallback() {
            @Override
            public void success(OrderModel order) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.createOrderSuccess(order);
                }
            }

            @Override
            public void fail(String message, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, code);
                }
            }
        });
    }

    @Override
    public void verifyOrder(String token, String orderId, String iapReceipt) {
        if (mView != null) mView.showProgress();
        // The verified order goes to verifyOrderSuccess, which checks its status to decide whether
        // the purchase counted.
        mPurchaseRepo.verifyOrder(token, orderId, iapReceipt, new PurchaseInterface.VerifyOrderCallback() {
            @Override
            public void success(OrderModel order) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.verifyOrderSuccess(order);
                }
            }

            @Override
            public void fail(String message, int code) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(message, code);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView baseView) {
        // A view of any other type is ignored, leaving the previous reference, possibly null, in
        // place.
        if (baseView instanceof RechargeContract.View) {
            this.mView = (RechargeContract.View) baseView;
        }
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
