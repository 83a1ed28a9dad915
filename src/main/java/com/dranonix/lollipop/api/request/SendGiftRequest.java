/*
 * Pairs a user id with a gift id, both fixed at construction.
 */
package com.dranonix.lollipop.api.request;

public class SendGiftRequest {
    int user_id;
    int gift_id;

    public SendGiftRequest(int userId, int giftId) {
        user_id = userId;
        gift_id = giftId;
    }
}
