/*
 * Pairs a socket user with a gift for an animation and builds a combined key from both ids when
 * constructed.
 */
package com.dranonix.lollipop.model.gift;

import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

public class GiftUserAnimationModel {
    private UserModelSocket userModelSocket;

    private GiftModel giftModel;

    private String id = "";

    public GiftUserAnimationModel(UserModelSocket userModelSocket, GiftModel giftModel) {
        this.userModelSocket = userModelSocket;
        this.giftModel = giftModel;
        // The key joins the two ids with an underscore, so user 12 and gift 3 give "12_3"; both
        // arguments must be non-null. The setters do not rebuild it, so id keeps its constructor
        // value unless setId is called.
        this.id = this.userModelSocket.getId() + "_" + this.giftModel.getId();
    }

    public UserModelSocket getUserModelSocket() {
        return userModelSocket;
    }

    public void setUserModelSocket(UserModelSocket userModelSocket) {
        this.userModelSocket = userModelSocket;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
