/*
 * Declares the two sides of the gift screen: a view that shows a gift list and a presenter that
 * fetches one using a token.
 */
package com.dranonix.lollipop.screens.stream_room.gift;

import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.base.BasePresenter;
import com.dranonix.lollipop.base.BaseView;

import java.util.List;

public interface GiftContract {

    interface View extends BaseView {
        void showListGift(List<GiftModel> listGift);
    }

    interface Presenter extends BasePresenter {

        void getListGift(String token);

    }
}
