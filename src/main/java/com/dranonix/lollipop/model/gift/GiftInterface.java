/*
 * Contract for loading the gift list and sending a gift to a user; each call reports back through
 * its own callback, either success or fail with a message and numeric error type.
 */
package com.dranonix.lollipop.model.gift;

import com.dranonix.lollipop.api.response_model.gift.GiftModel;

import java.util.List;

public interface GiftInterface {

    void getListGift(String token, ListGiftCallback callback);

    interface ListGiftCallback {
        void success(List<GiftModel> giftModelList);

        void fail(String message, int errorType);
    }

    void sendGift(String token, int userId, int giftId, SendGiftCallback callback);

    interface SendGiftCallback {
        void success();

        void fail(String message, int errorType);
    }


}
