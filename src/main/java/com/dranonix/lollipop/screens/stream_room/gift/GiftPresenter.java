/*
 * Fetches the gift list through GiftRepo and passes the outcome to whichever view is attached.
 * attachView must run before getListGift, or no progress or result is shown. Every view call
 * inside the callback is null-checked, so a result that arrives after detachView is dropped.
 */
package com.dranonix.lollipop.screens.stream_room.gift;

import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.base.BaseView;
import com.dranonix.lollipop.model.gift.GiftInterface;
import com.dranonix.lollipop.model.gift.GiftRepo;

import java.util.List;

public class GiftPresenter implements GiftContract.Presenter {
    private GiftContract.View mView;
    private GiftRepo mGiftRepo = new GiftRepo();

    @Override
    public void getListGift(String token) {
        if (mView != null) {
            mView.showProgress();
        }
        mGiftRepo.getListGift(token, new GiftInterface.ListGiftCallback() {
            @Override
            public void success(List<GiftModel> listGift) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showListGift(listGift);
                }
            }

            @Override
            public void fail(String errorMess, int errorCode) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showErrorMessageWithCode(errorMess,errorCode);
                }
            }
        });
    }

    @Override
    public void attachView(BaseView view) {
        // A view that does not implement GiftContract.View is ignored, and any view attached
        // earlier stays in place.
        if (view instanceof GiftContract.View)
            mView = (GiftContract.View) view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
    
}
