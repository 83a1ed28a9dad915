/*
 * Presenter that relays two server calls, loading the user profile and buying a VIP package, from
 * the screen to the user and purchase repositories and reports each outcome back to the attached
 * view. Each call shows progress first. Its asynchronous success or failure callback then hides
 * the progress and forwards either the result or the error text and code. The view reference is
 * the only shared state: attachView sets it, detachView clears it, and every view call is skipped
 * while it is null.
 */
package com.dranonix.lollipop.screens.purchase_vip;

import com.dranonix.lollipop.api.response_model.purchase.VipModel;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.purchase.PurchaseInterface;
import com.dranonix.lollipop.model.purchase.PurchaseRepo;
import com.dranonix.lollipop.model.user.UserInterface;
import com.dranonix.lollipop.model.user.UserRepo;

/**
 * A {@link PurchaseVipPresenter} descriptor class which will call API either without problem
 * it will notify corresponding view {@link PurchaseVipContract.View}
 */
public class PurchaseVipPresenter implements PurchaseVipContract.Presenter {

    private final static String TAG = "PurchaseVipPresenter";
    /**
     * Null until attachView receives a matching view, and null again after detachView, so
     * callbacks that arrive after that are dropped by the null checks.
     */
    private PurchaseVipContract.View mView;
    private UserRepo mUserRepo = new UserRepo();
    private PurchaseRepo mPurchaseRepo = new PurchaseRepo();

    @Override
    public void getProfile(String token) {
        if (mView != null) {
            mView.showProgress();
        }

        mUserRepo.getProfile(token, new UserInterface.ProfileCallback() {
            @Override
            public void success(UserModel user) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showUserProfile(user);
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
    public void purchaseVip(String token, VipModel vipModel) {
        if (mView != null) {
            mView.showProgress();
        }

        // Only the package id goes to the repository; the success callback carries no data, so the
        // same vipModel passed in here is handed back to the view.
        mPurchaseRepo.purchaseVip(token, vipModel.getId(), new PurchaseInterface.PurchaseVipCallback() {
            @Override
            public void success() {
                if (mView != null) {
                    mView.hideProgress();
                    mView.purchaseVipSuccess(vipModel);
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
        // A view that does not implement this screen's contract is ignored and leaves any earlier
        // view attached.
        if (view instanceof PurchaseVipContract.View) {
            mView = ((PurchaseVipContract.View) view);
        }
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
