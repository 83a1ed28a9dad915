/*
 * Declares callback contracts, grouped as nested interfaces, for events arriving over a socket:
 * broadcast and private chat, profile updates, stream room activity, private call signalling and
 * room bans. Each group is a separate interface, so a class can implement only the callbacks it
 * needs. None of them holds state or requires a call order.
 */
package com.dranonix.lollipop.common.socket;

import com.dranonix.lollipop.api.response_model.chat.ExtraDataChatModel;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

import java.util.List;

public interface SocketEventListener {

    interface BroadcastEventListener {
        void receiveBroadcastChat(UserModelSocket userModel, String message);
    }

    interface PrivateChatEventListener {
        /**
         * Takes the recipient id, so an implementer can tell which private conversation the error
         * belongs to.
         */
        void errorNotification(String recipientId);
        void receivePrivateChat(UserModelSocket userModel, String message, ExtraDataChatModel extraDataChatModel);
    }

    interface UpdateProfileEventListener {
        void updateUserProfile(UserModelSocket userModel);
    }

    interface RoomEventListener {
        /**
         * Unlike the private chat variant, this takes no argument, so the failing room cannot be
         * identified from the call alone.
         */
        void errorNotification();

        void receiveRoomMessageChat(int roomId, String message, UserModelSocket userModel);
        void receiveRoomMessageGift(int roomId, GiftModel giftModel, UserModelSocket userModel);
        void receiveRoomMessageHeart(int roomId);
        /**
         * The first user is the one removed and the second is the one who removed them.
         */
        void receiveRoomMessageKick(UserModelSocket userModel, UserModelSocket kickerModel, int roomId);
        void roomConnected(int roomId);
        void roomListUser(List<UserModelSocket> userModelList);
        void roomMemberJoin(UserModelSocket userModel);
        void roomMemberLeave(UserModelSocket userModel);
        void joinStreamRequest(UserModelSocket userModel, int roomId);
        void joinStreamAccept(UserModelSocket userModel, int roomId);
        void joinStreamReject(UserModelSocket userModel, int roomId);
    }

    /**
     * Each event comes as a plain and a Voice method, and the one invoked tells the implementer
     * which kind of call it concerns.
     */
    interface PrivateCallRequestAndEndEventListener {
        void requestCall(UserModelSocket userModelSocket);
        void requestCallVoice(UserModelSocket userModelSocket);
        void endCall(UserModelSocket userModelSocket);
        void endCallVoice(UserModelSocket userModelSocket);
    }

    /**
     * Follows the same plain and Voice pairing for each outcome of a call.
     */
    interface PrivateCallEventListener {
        void acceptCall(UserModelSocket userModelSocket);
        void acceptCallVoice(UserModelSocket userModelSocket);
        void declineCall(UserModelSocket userModelSocket);
        void declineCallVoice(UserModelSocket userModelSocket);
        void missCall(UserModelSocket userModelSocket);
        void missCallVoice(UserModelSocket userModelSocket);
        void busyCall(UserModelSocket userModelSocket);
        void busyCallVoice(UserModelSocket userModelSocket);
    }

    interface BanUserEventListener {
        void banUser(int roomId);
    }
}
