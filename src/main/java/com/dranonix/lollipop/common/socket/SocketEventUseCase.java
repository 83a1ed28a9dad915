/*
 * Bridges realtime socket events to app-level callback interfaces. Each listen method stores one
 * callback in a static field, detaches the emitter instances it created earlier, and registers
 * lazily created emitters through the SocketManager singleton. When an event arrives, its emitter
 * decodes the positional arguments (mostly Gson-decoded UserModelSocket JSON plus a room id) and
 * forwards them to whichever callback is stored at that moment. If that field is null, the event
 * is dropped. Room setup happens in two stages: list and membership emitters are attached at once,
 * while chat, heart, gift, kick and join-stream emitters are attached only when the join-room
 * emitter fires. removeSocketEvent clears callbacks and detaches emitters for one group, or for
 * every group when the key is not recognised.
 */
package com.dranonix.lollipop.common.socket;

import android.text.TextUtils;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.google.gson.reflect.TypeToken;
import com.dranonix.lollipop.api.response_model.chat.ExtraDataChatModel;
import com.dranonix.lollipop.api.response_model.gift.GiftModel;
import com.dranonix.lollipop.api.response_model.user.BanUserModel;
import com.dranonix.lollipop.common.MyApp;
import com.dranonix.lollipop.model.socket.stream_room.UserModelSocket;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the app holds at most one callback per event group. Each emitter
 * field starts null and is filled once by its init method. After that, the same cached instance is
 * passed to every register and detach call.
 */
public class SocketEventUseCase {
    private static final String TAG = "SocketEventUseCase";

    /**
     * Room emitters. The connect emitter is passed to joinRoom. The list, join and leave emitters
     * are attached by listenRoomSocket, and the remaining seven are attached from inside the
     * connect emitter's call.
     */
    private static Emitter.Listener mRoomConnectEmitter;
    private static Emitter.Listener mRoomListEmitter;
    private static Emitter.Listener mRoomMessageChatEmitter;
    private static Emitter.Listener mRoomMessageHeartEmitter;
    private static Emitter.Listener mRoomMessageGiftEmitter;
    private static Emitter.Listener mRoomMessageKickEmitter;
    private static Emitter.Listener mRoomMemberJoinEmitter;
    private static Emitter.Listener mRoomMemberLeaveEmitter;
    private static Emitter.Listener mRoomJoinStreamRequestEmitter;
    private static Emitter.Listener mRoomJoinStreamAcceptEmitter;
    private static Emitter.Listener mRoomJoinStreamRejectEmitter;
    /**
     * Shared target of all eleven room emitters. Each listenRoomSocket call replaces it and
     * removeSocketEvent clears it. Emitters read this field on every event instead of capturing a
     * value, so whichever callback is stored when the event arrives is the one notified.
     */
    private static SocketEventListener.RoomEventListener mRoomEventListener;

    // Call Emitter
    private static Emitter.Listener mPrivateCallRequestEmitter;
    /**
     * The accept, decline, busy and miss emitters report to mPrivateCallEventListener. The request
     * and end emitters report to mPrivateCallRequestEndEventListener instead.
     */
    private static Emitter.Listener mPrivateCallAcceptEmitter;
    private static Emitter.Listener mPrivateCallEndEmitter;
    private static Emitter.Listener mPrivateCallDeclineEmitter;
    private static Emitter.Listener mPrivateCallBusyEmitter;
    private static Emitter.Listener mPrivateCallMissEmitter;
    private static SocketEventListener.PrivateCallEventListener mPrivateCallEventListener;
    /**
     * One callback receives request and end events for both video and voice calls, through
     * separate method names such as requestCall and requestCallVoice.
     */
    private static SocketEventListener.PrivateCallRequestAndEndEventListener mPrivateCallRequestEndEventListener;

    // Call Voice Emitter
    private static Emitter.Listener mPrivateCallVoiceRequestEmitter;
    /**
     * Voice emitters read the same argument layout as their video counterparts (user JSON at
     * args[1]). They call the Voice-suffixed methods of the same two callbacks.
     */
    private static Emitter.Listener mPrivateCallVoiceAcceptEmitter;
    private static Emitter.Listener mPrivateCallVoiceEndEmitter;
    private static Emitter.Listener mPrivateCallVoiceDeclineEmitter;
    private static Emitter.Listener mPrivateCallVoiceBusyEmitter;
    private static Emitter.Listener mPrivateCallVoiceMissEmitter;

    // Ban user Emitter
    private static Emitter.Listener mBanUserEmitter;
    /**
     * Target of the ban emitter. It is set by listenBanUserSocket and cleared by the "ban_user"
     * and default branches of removeSocketEvent.
     */
    private static SocketEventListener.BanUserEventListener mBanUserEventListener;

    /**
     * The private chat and error-notification emitters both report to mPrivateChatEventListener
     * and are always detached together as a pair.
     */
    private static Emitter.Listener mPrivateChatEmitter;
    private static Emitter.Listener mErrorNotificationEmitter;
    private static Emitter.Listener mBroadcastMessageEmitter;
    private static Emitter.Listener mUpdateProfileEmitter;

    private static SocketEventListener.PrivateChatEventListener mPrivateChatEventListener;
    private static SocketEventListener.BroadcastEventListener mBroadcastEventListener;
    /**
     * No branch of removeSocketEvent clears this callback or detaches mUpdateProfileEmitter. Only
     * a later listenUpdateProfileSocket call replaces it.
     */
    private static SocketEventListener.UpdateProfileEventListener mUpdateProfileEventListener;

//    Socket Setup
    public static void initSocket(String token) {
        // Connects with the given auth token to the realtime server ("lollipop.socket.url"). Every listen call here
        // assumes this connection already exists.
        SocketManager.getInstance().connectSocket(token, System.getProperty("lollipop.socket.url", "https://rt-server.example/"));
    }

    /**
     * A null callback returns immediately and leaves the previous callback and emitters as they
     * were. Otherwise the steps run in order: store the callback, detach all eleven room emitters,
     * attach list, join and leave, then join the room. For example, roomID 42 is sent as the
     * string "42".
     */
    public static void listenRoomSocket(int roomID, SocketEventListener.RoomEventListener roomEventListener) {
        if (roomEventListener == null) {
            return;
        }

        mRoomEventListener = roomEventListener;
        // On the first call every emitter field is still null, so null values are passed here. On
        // later calls, the cached instances attached for an earlier room are detached, including
        // the seven the connect emitter added.
        SocketManager.getInstance().disconnectRoom(
            mRoomConnectEmitter,
            mRoomListEmitter,
            mRoomMessageChatEmitter,
            mRoomMessageHeartEmitter,
            mRoomMessageGiftEmitter,
            mRoomMemberJoinEmitter,
            mRoomMemberLeaveEmitter,
            mRoomMessageKickEmitter,
            mRoomJoinStreamRequestEmitter,
            mRoomJoinStreamAcceptEmitter,
            mRoomJoinStreamRejectEmitter
        );

        // These three are attached before joinRoom is called. The list emitter detaches itself
        // after handling its first list event, so each listenRoomSocket call gets a single user
        // list.
        SocketManager.getInstance().listenerRoomListUser(initRoomListEmitter());
        SocketManager.getInstance().listenerMemberJoin(initRoomMemberJoinEmitter());
        SocketManager.getInstance().listenerMemberLeave(initRoomMemberLeaveEmitter());

        // Chat, heart, gift, kick and join-stream emitters are not attached here.
        // initConnectRoomEmitter's call attaches them when the connect emitter fires.
        SocketManager.getInstance().joinRoom(String.valueOf(roomID), initConnectRoomEmitter());
    }

    /**
     * A null callback returns without change. Otherwise the chat and error-notification emitters
     * are detached and attached again as a pair, and both report to the one stored callback.
     */
    public static void listenPrivateChatSocket(SocketEventListener.PrivateChatEventListener privateChatEventListener) {
        if (privateChatEventListener == null) {
            return;
        }

        mPrivateChatEventListener = privateChatEventListener;
        SocketManager.getInstance().disconnectPrivateChat(mPrivateChatEmitter, mErrorNotificationEmitter);

        SocketManager.getInstance().listenerPrivateChat(initPrivateChatEmitter());
        SocketManager.getInstance().listenerErrorNotification(initErrorNotificationEmitter());
    }

    /**
     * Follows the same null-check, store, detach, attach order with a single emitter. Attaching
     * goes through SocketManager.updateProfile rather than a method named listener-something.
     */
    public static void listenUpdateProfileSocket(SocketEventListener.UpdateProfileEventListener updateProfileEventListener) {
        if (updateProfileEventListener == null) {
            return;
        }
        mUpdateProfileEventListener = updateProfileEventListener;
        SocketManager.getInstance().disconnectUpdateProfile(mUpdateProfileEmitter);
        SocketManager.getInstance().updateProfile(initUpdateProfileEmitter());
    }

    /**
     * Follows the same pattern for broadcast chat: a null callback is ignored, and the one
     * broadcast emitter is detached, then attached again.
     */
    public static void listenBroadcastMessageSocket(SocketEventListener.BroadcastEventListener broadcastEventListener) {
        if (broadcastEventListener == null) {
            return;
        }

        mBroadcastEventListener = broadcastEventListener;
        SocketManager.getInstance().disconnectBroadcastMessage(mBroadcastMessageEmitter);
        SocketManager.getInstance().listenerBroadcastChat(initBroadcastMessageEmitter());
    }

    /**
     * A null callback returns without change. The video request/end pair is detached and attached
     * first, then the voice pair, and all four report to the one callback stored here.
     */
    public static void listenPrivateCallRequestAndCallEndSocket(SocketEventListener.PrivateCallRequestAndEndEventListener privateCallRequestAndEndEventListener) {
        if (privateCallRequestAndEndEventListener == null) {
            return;
        }

        mPrivateCallRequestEndEventListener = privateCallRequestAndEndEventListener;

        SocketManager.getInstance().disconnectPrivateCallRequestCallEnd(mPrivateCallRequestEmitter, mPrivateCallEndEmitter);
        SocketManager.getInstance().listenerPrivateCallRequest(initPrivateCallRequest());
        SocketManager.getInstance().listenerPrivateCallEnd(initPrivateCallEnd());

        SocketManager.getInstance().disconnectPrivateCallVoiceRequestCallEnd(mPrivateCallVoiceRequestEmitter, mPrivateCallVoiceEndEmitter);
        SocketManager.getInstance().listenerPrivateCallVoiceRequest(initPrivateCallVoiceRequest());
        SocketManager.getInstance().listenerPrivateCallVoiceEnd(initPrivateCallVoiceEnd());
    }

    /**
     * Handles the four call outcomes (accept, decline, busy, miss) for video, then the same four
     * for voice. Each set of four is detached as a group before any of them is attached again.
     */
    public static void listenPrivateCallSocket(SocketEventListener.PrivateCallEventListener privateCallEventListener) {
        if (privateCallEventListener == null) {
            return;
        }

        mPrivateCallEventListener = privateCallEventListener;

        SocketManager.getInstance().disconnectPrivateCall(mPrivateCallAcceptEmitter, mPrivateCallDeclineEmitter, mPrivateCallBusyEmitter, mPrivateCallMissEmitter);
        SocketManager.getInstance().listenerPrivateCallAccept(initPrivateCallAccept());
        SocketManager.getInstance().listenerPrivateCallDecline(initPrivateCallDecline());
        SocketManager.getInstance().listenerPrivateCallBusy(initPrivateCallBusy());
        SocketManager.getInstance().listenerPrivateCallMiss(initPrivateCallMiss());

        SocketManager.getInstance().disconnectPrivateCallVoice(mPrivateCallVoiceAcceptEmitter, mPrivateCallVoiceDeclineEmitter, mPrivateCallVoiceBusyEmitter, mPrivateCallVoiceMissEmitter);
        SocketManager.getInstance().listenerPrivateCallVoiceAccept(initPrivateCallVoiceAccept());
        SocketManager.getInstance().listenerPrivateCallVoiceDecline(initPrivateCallVoiceDecline());
        SocketManager.getInstance().listenerPrivateCallVoiceBusy(initPrivateCallVoiceBusy());
        SocketManager.getInstance().listenerPrivateCallVoiceMiss(initPrivateCallVoiceMiss());
    }

    /**
     * A null callback returns without change. Otherwise the single ban emitter is detached and
     * attached again, reporting to the callback stored here.
     */
    public static void listenBanUserSocket(SocketEventListener.BanUserEventListener banUserEventListener) {
        if (banUserEventListener == null) {
            return;
        }

        mBanUserEventListener = banUserEventListener;

        SocketManager.getInstance().disconnectBanUser(mBanUserEmitter);
        SocketManager.getInstance().listenerBanUser(initBanUserEmitter());
    }

    /**
     * Recognised keys are "room connected", "private_chat", "broadcast_chat",
     * "private_request_call", "private_call" and "ban_user". Each branch clears its callback
     * before detaching its emitters, so an event that still reaches a cached emitter finds null
     * and is dropped. A null event throws NullPointerException from the string switch.
     */
    public static void removeSocketEvent(String event) {
        switch (event) {
            case "room connected":
                mRoomEventListener = null;
                // Detaches all eleven room emitters, including the seven attached by the connect
                // emitter. The cached instances stay in their fields for the next listenRoomSocket
                // call.
                SocketManager.getInstance().disconnectRoom(
                    mRoomConnectEmitter,
                    mRoomListEmitter,
                    mRoomMessageChatEmitter,
                    mRoomMessageHeartEmitter,
                    mRoomMessageGiftEmitter,
                    mRoomMemberJoinEmitter,
                    mRoomMemberLeaveEmitter,
                    mRoomMessageKickEmitter,
                    mRoomJoinStreamRequestEmitter,
                    mRoomJoinStreamAcceptEmitter,
                    mRoomJoinStreamRejectEmitter
                );
                break;
            case "private_chat":
                mPrivateChatEventListener = null;
                SocketManager.getInstance().disconnectPrivateChat(mPrivateChatEmitter, mErrorNotificationEmitter);
                break;
            case "broadcast_chat":
                mBroadcastEventListener = null;
                SocketManager.getInstance().disconnectBroadcastMessage(mBroadcastMessageEmitter);
                break;
            // Clears the request/end callback and detaches both the video and voice request/end
            // pairs, since they share that one callback.
            case "private_request_call":
                mPrivateCallRequestEndEventListener = null;
                SocketManager.getInstance().disconnectPrivateCallRequestCallEnd(mPrivateCallRequestEmitter, mPrivateCallEndEmitter);
                SocketManager.getInstance().disconnectPrivateCallVoiceRequestCallEnd(mPrivateCallVoiceRequestEmitter, mPrivateCallVoiceEndEmitter);
                break;
            // Clears the accept/decline/busy/miss callback and detaches all eight of its emitters,
            // the four video ones and the four voice ones.
            case "private_call":
                mPrivateCallEventListener = null;
                SocketManager.getInstance().disconnectPrivateCall(mPrivateCallAcceptEmitter, mPrivateCallDeclineEmitter, mPrivateCallBusyEmitter, mPrivateCallMissEmitter);
                SocketManager.getInstance().disconnectPrivateCallVoice(mPrivateCallVoiceAcceptEmitter, mPrivateCallVoiceDeclineEmitter, mPrivateCallVoiceBusyEmitter, mPrivateCallVoiceMissEmitter);
                break;
            case "ban_user":
                mBanUserEventListener = null;
                SocketManager.getInstance().disconnectBanUser(mBanUserEmitter);
                break;
            // Any other string, for example "all" or "", tears down all six groups. The effect is
            // the same as running every named case in turn.
            default:
                mRoomEventListener = null;
                SocketManager.getInstance().disconnectRoom(
                    mRoomConnectEmitter,
                    mRoomListEmitter,
                    mRoomMessageChatEmitter,
                    mRoomMessageHeartEmitter,
                    mRoomMessageGiftEmitter,
                    mRoomMemberJoinEmitter,
                    mRoomMemberLeaveEmitter,
                    mRoomMessageKickEmitter,
                    mRoomJoinStreamRequestEmitter,
                    mRoomJoinStreamAcceptEmitter,
                    mRoomJoinStreamRejectEmitter
                );

                mPrivateChatEventListener = null;
                SocketManager.getInstance().disconnectPrivateChat(mPrivateChatEmitter, mErrorNotificationEmitter);

                mBroadcastEventListener = null;
                SocketManager.getInstance().disconnectBroadcastMessage(mBroadcastMessageEmitter);

                mPrivateCallRequestEndEventListener = null;
                SocketManager.getInstance().disconnectPrivateCallRequestCallEnd(mPrivateCallRequestEmitter, mPrivateCallEndEmitter);
                SocketManager.getInstance().disconnectPrivateCallVoiceRequestCallEnd(mPrivateCallVoiceRequestEmitter, mPrivateCallVoiceEndEmitter);

                mPrivateCallEventListener = null;
                SocketManager.getInstance().disconnectPrivateCall(mPrivateCallAcceptEmitter, mPrivateCallDeclineEmitter, mPrivateCallBusyEmitter, mPrivateCallMissEmitter);
                SocketManager.getInstance().disconnectPrivateCallVoice(mPrivateCallVoiceAcceptEmitter, mPrivateCallVoiceDeclineEmitter, mPrivateCallVoiceBusyEmitter, mPrivateCallVoiceMissEmitter);

                mBanUserEventListener = null;
                SocketManager.getInstance().disconnectBanUser(mBanUserEmitter);
                break;
        }
    }

    // Room Socket Emitter

    private static Emitter.Listener initConnectRoomEmitter() {
        // The cached listener ignores its arguments. Each time it fires, it passes the seven
        // cached message emitters to SocketManager. So a repeated connect event hands the same
        // instances over again, rather than new ones.
        if (mRoomConnectEmitter == null) {
            mRoomConnectEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // init emitter
                    SocketManager.getInstance().listenerMessageChat(initRoomMessageChatEmitter());
                    SocketManager.getInstance().listenerMessageHeart(initRoomMessageHeartEmitter());
                    SocketManager.getInstance().listenerMessageGift(initRoomMessageGiftEmitter());
                    SocketManager.getInstance().listenerMessageKick(initRoomMessageKickEmitter());
                    SocketManager.getInstance().listenerJoinStreamRequest(initJoinStreamRequestEmitter());
                    SocketManager.getInstance().listenerJoinStreamAccept(initJoinStreamAcceptEmitter());
                    SocketManager.getInstance().listenerJoinStreamReject(initJoinStreamRejectEmitter());
                }
            };
        }

        return mRoomConnectEmitter;
    }

    private static Emitter.Listener initRoomListEmitter() {
        // Decodes args[0] as a JSON array of UserModelSocket. A TypeToken is used because a
        // generic List type cannot be passed to Gson as a plain Class.
        if (mRoomListEmitter == null) {
            mRoomListEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, "list room event");
                    try {
                        Type listType = new TypeToken<List<UserModelSocket>>() {
                        }.getType();
                        List<UserModelSocket> userModelSockets = new ArrayList<>();
                        // If decoding throws (bad JSON or no arguments), the catch below runs
                        // before disconnectRoomList. The emitter then stays attached for the next
                        // list event, and no callback is made.
                        userModelSockets.addAll(MyApp.getGSon().fromJson(args[0].toString(), listType));

                        // This detach runs even when no callback is stored, so a list that arrives
                        // while no one is listening is consumed without being delivered.
                        SocketManager.getInstance().disconnectRoomList(mRoomListEmitter);
                        if (mRoomEventListener != null) {
                            mRoomEventListener.roomListUser(userModelSockets);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mRoomListEmitter;
    }

    private static Emitter.Listener initRoomMemberJoinEmitter() {
        // args[0] holds one user JSON object. A missing argument or malformed JSON is caught, and
        // the join is not reported.
        if (mRoomMemberJoinEmitter == null) {
            mRoomMemberJoinEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(args[0].toString(), UserModelSocket.class);
                        if (mRoomEventListener != null) {
                            mRoomEventListener.roomMemberJoin(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mRoomMemberJoinEmitter;
    }

    private static Emitter.Listener initRoomMemberLeaveEmitter() {
        // Uses the same layout as member join, with one user JSON at args[0]. Failures are printed
        // and the leave is not reported.
        if (mRoomMemberLeaveEmitter == null) {
            mRoomMemberLeaveEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(args[0].toString(), UserModelSocket.class);
                        if (mRoomEventListener != null) {
                            mRoomEventListener.roomMemberLeave(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mRoomMemberLeaveEmitter;
    }

    private static Emitter.Listener initRoomMessageChatEmitter() {
        // Reads three positional arguments. If any step throws, the whole message is dropped and
        // the callback is not reached.
        if (mRoomMessageChatEmitter == null) {
            mRoomMessageChatEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // Room chat arguments are ordered as message, user JSON, roomId.
                        String message = args[0].toString();
                        String userJson = args[1].toString();
                        int roomId;
                        try {
                            // roomId may arrive as an Integer or as a numeric string. The cast
                            // is tried first, then parseInt. A non-numeric string makes parseInt
                            // throw, and the outer catch then drops the message.
                            roomId = (int) args[2];
                        } catch (Exception e) {
                            // Example: an Integer 12 gives 12 from the cast. The string "12" makes
                            // the cast throw ClassCastException, and parseInt then gives 12. A
                            // Double 12.0 fails both casts.
                            roomId = Integer.parseInt((String) args[2]);
                        }

                        // The user JSON is decoded only after roomId resolves, so a bad room id
                        // skips decoding altogether.
                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mRoomEventListener != null) {
                            mRoomEventListener.receiveRoomMessageChat(roomId, message, userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mRoomMessageChatEmitter;
    }

    private static Emitter.Listener initRoomMessageGiftEmitter() {
        // Resolves roomId first and returns early if it fails. The gift and user JSON are decoded
        // only once a room id is known.
        if (mRoomMessageGiftEmitter == null) {
            mRoomMessageGiftEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d(TAG, args.toString());
                    // Gift arguments are ordered as gift JSON, user JSON, roomId. If roomId
                    // is neither an Integer nor a numeric string, the handler returns before
                    // notifying.
                    int roomId = 0;
                    try {
                        // Example: an Integer 5 gives 5 directly. The string "5" falls through to
                        // parseInt. The string "x" fails both, and the event ends without a
                        // callback.
                        roomId = (int) args[2];
                    } catch (Exception e) {
                        try {
                            roomId = Integer.parseInt((String) args[2]);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            return;
                        }
                    }
                    // A malformed gift or user JSON is caught here after roomId has resolved, and
                    // the callback is skipped.
                    try {
                        GiftModel giftModel = MyApp.getGSon().fromJson(args[0].toString(), GiftModel.class);
                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(args[1].toString(), UserModelSocket.class);

                        if (mRoomEventListener != null) {
                            mRoomEventListener.receiveRoomMessageGift(roomId, giftModel, userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mRoomMessageGiftEmitter;
    }

    private static Emitter.Listener initRoomMessageHeartEmitter() {
        // There is no outer try. With fewer than three arguments, the first args[2] read throws
        // and is caught, but the fallback reads args[2] again outside any try, so the exception
        // leaves call.
        if (mRoomMessageHeartEmitter == null) {
            mRoomMessageHeartEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    int roomId = 0;
                    try {
                        // Heart events carry only roomId, at args[2]. The fallback parseInt
                        // sits outside any try, so a bad value throws out of call.
                        roomId = (int) args[2];
                    } catch (Exception e) {
                        roomId = Integer.parseInt((String) args[2]);
                    }

                    // The callback receives only the room id; args[0] and args[1] are never read.
                    if (mRoomEventListener != null) {
                        mRoomEventListener.receiveRoomMessageHeart(roomId);
                    }
                }
            };
        }

        return mRoomMessageHeartEmitter;
    }

    private static Emitter.Listener initRoomMessageKickEmitter() {
        // The callback runs on every kick event, even after a parse failure. Receivers must accept
        // null users and a room id of 0.
        if (mRoomMessageKickEmitter == null) {
            mRoomMessageKickEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The values start as null/0 so the receiver is still called if parsing fails.
                    // Fields parsed before the failure keep their values. For example, an Integer
                    // at args[2] leaves both users parsed and roomId at 0.
                    UserModelSocket userModelSocket = null;
                    UserModelSocket kickerModelSocket = null;
                    int roomId = 0;
                    try {
                        // Parsing runs in order: kicked user, then kicker, then roomId. A failure
                        // at any step keeps the earlier results. For example, bad kicker JSON
                        // leaves the kicked user set, the kicker null and roomId 0.
                        userModelSocket = MyApp.getGSon().fromJson(args[0].toString(), UserModelSocket.class);
                        kickerModelSocket = MyApp.getGSon().fromJson(args[1].toString(), UserModelSocket.class);
                        // Only a String is accepted here. An Integer at args[2] fails the cast and
                        // leaves roomId at 0.
                        roomId = Integer.parseInt((String) args[2]);
                    } catch (Exception e) {
                    }

                    if (mRoomEventListener != null) {
                        mRoomEventListener.receiveRoomMessageKick(userModelSocket, kickerModelSocket, roomId);
                    }
                }
            };
        }

        return mRoomMessageKickEmitter;
    }

    private static Emitter.Listener initJoinStreamRequestEmitter() {
        // Parse failures are printed, but the callback still runs with whatever values were set
        // before the failure.
        if (mRoomJoinStreamRequestEmitter == null) {
            mRoomJoinStreamRequestEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Join-stream arguments are ordered as roomId first (as a string), then
                    // user JSON. This is the reverse of the room message events.
                    UserModelSocket userModelSocket = null;
                    int roomId = 0;
                    try {
                        // If roomId fails to parse, the user is never read, so the receiver
                        // gets (null, 0).
                        roomId = Integer.parseInt((String) args[0]);
                        // Reached only when roomId parsed. For example, args ["15", bad JSON]
                        // gives roomId 15 with a null user.
                        userModelSocket = MyApp.getGSon().fromJson(args[1].toString(), UserModelSocket.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mRoomEventListener != null) {
                        mRoomEventListener.joinStreamRequest(userModelSocket, roomId);
                    }
                }
            };
        }

        return mRoomJoinStreamRequestEmitter;
    }

    private static Emitter.Listener initJoinStreamAcceptEmitter() {
        // Uses the same layout as the join request: a room id string at args[0], then user JSON at
        // args[1]. Failures here are swallowed without a stack trace.
        if (mRoomJoinStreamAcceptEmitter == null) {
            mRoomJoinStreamAcceptEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    UserModelSocket userModelSocket = null;
                    int roomId = 0;
                    try {
                        roomId = Integer.parseInt((String) args[0]);
                        // The callback still runs after any failure, with (null, 0) if the room id
                        // failed or (null, roomId) if only the user JSON failed.
                        userModelSocket = MyApp.getGSon().fromJson(args[1].toString(), UserModelSocket.class);
                    } catch (Exception e) {
                    }

                    if (mRoomEventListener != null) {
                        mRoomEventListener.joinStreamAccept(userModelSocket, roomId);
                    }
                }
            };
        }

        return mRoomJoinStreamAcceptEmitter;
    }

    private static Emitter.Listener initJoinStreamRejectEmitter() {
        // Uses the same layout and failure handling as the accept emitter, and reports to
        // joinStreamReject. An Integer room id at args[0] fails the String cast and gives (null,
        // 0).
        if (mRoomJoinStreamRejectEmitter == null) {
            mRoomJoinStreamRejectEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    UserModelSocket userModelSocket = null;
                    int roomId = 0;
                    try {
                        roomId = Integer.parseInt((String) args[0]);
                        userModelSocket = MyApp.getGSon().fromJson(args[1].toString(), UserModelSocket.class);
                    } catch (Exception e) {
                    }

                    if (mRoomEventListener != null) {
                        mRoomEventListener.joinStreamReject(userModelSocket, roomId);
                    }
                }
            };
        }

        return mRoomJoinStreamRejectEmitter;
    }

    // Private Chat

    private static Emitter.Listener initPrivateChatEmitter() {
        // Decodes the message, sender and optional extra data. A failure anywhere drops the
        // message without calling back.
        if (mPrivateChatEmitter == null) {
            mPrivateChatEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        // A null argument becomes an empty string instead of throwing on toString.
                        // Fewer than three arguments still throws, and the catch drops the
                        // message.
                        String message = args[0] != null ? args[0].toString() : "";
                        String userJson = args[1] != null ? args[1].toString() : "";
                        String extraDataJson = args[2] != null ? args[2].toString() : "";

                        Log.d(TAG, message);
                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        ExtraDataChatModel extraDataModel = null;
                        // An empty extra-data string leaves extraDataModel null instead of
                        // decoding it. That includes an empty string produced from a null args[2].
                        if(!TextUtils.isEmpty(extraDataJson)){
                            extraDataModel = MyApp.getGSon().fromJson(extraDataJson, ExtraDataChatModel.class);
                        }

                        if (mPrivateChatEventListener != null) {
                            mPrivateChatEventListener.receivePrivateChat(userModelSocket, message, extraDataModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateChatEmitter;
    }

    private static Emitter.Listener initErrorNotificationEmitter() {
        if (mErrorNotificationEmitter == null) {
            // Ignores every argument and always passes an empty string. The error is reported
            // through the private chat callback, not a separate one.
            mErrorNotificationEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        if (mPrivateChatEventListener != null) {
                            mPrivateChatEventListener.errorNotification("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mErrorNotificationEmitter;
    }

    private static Emitter.Listener initUpdateProfileEmitter() {
        // args[0] holds the updated user as JSON. A missing argument or malformed JSON is caught
        // and the update is not delivered.
        if (mUpdateProfileEmitter == null) {
            mUpdateProfileEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[0].toString();
                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);

                        if (mUpdateProfileEventListener != null) {
                            mUpdateProfileEventListener.updateUserProfile(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mUpdateProfileEmitter;
    }

    // Broadcast Chat

    private static Emitter.Listener initBroadcastMessageEmitter() {
        if (mBroadcastMessageEmitter == null) {
            // The message text is at args[0] and the sender's user JSON at args[1]. Both must be
            // present, or the catch drops the broadcast.
            mBroadcastMessageEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String message = args[0].toString();
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);

                        if (mBroadcastEventListener != null) {
                            mBroadcastEventListener.receiveBroadcastChat(userModelSocket, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mBroadcastMessageEmitter;
    }

    private static Emitter.Listener initPrivateCallRequest() {
        // args[0] is never read. The caller's user JSON sits at args[1], which is the layout every
        // call emitter from here down expects.
        if (mPrivateCallRequestEmitter == null) {
            mPrivateCallRequestEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallRequestEndEventListener != null) {
                            mPrivateCallRequestEndEventListener.requestCall(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallRequestEmitter;
    }

    private static Emitter.Listener initPrivateCallAccept() {
        // Reports acceptance of a video call through mPrivateCallEventListener. With fewer than
        // two arguments, the args[1] read throws and the event is dropped.
        if (mPrivateCallAcceptEmitter == null) {
            mPrivateCallAcceptEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.acceptCall(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallAcceptEmitter;
    }

    private static Emitter.Listener initPrivateCallEnd() {
        // The end event goes to the request/end callback, not to mPrivateCallEventListener,
        // because it is paired with the request emitter.
        if (mPrivateCallEndEmitter == null) {
            mPrivateCallEndEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallRequestEndEventListener != null) {
                            mPrivateCallRequestEndEventListener.endCall(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallEndEmitter;
    }

    private static Emitter.Listener initPrivateCallDecline() {
        // Reports a declined video call through mPrivateCallEventListener. The user JSON is read
        // from args[1] and args[0] is unused.
        if (mPrivateCallDeclineEmitter == null) {
            mPrivateCallDeclineEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.declineCall(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallDeclineEmitter;
    }

    private static Emitter.Listener initPrivateCallBusy() {
        // Reports a busy callee for a video call through mPrivateCallEventListener. Parse failures
        // are printed and the event is dropped.
        if (mPrivateCallBusyEmitter == null) {
            mPrivateCallBusyEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.busyCall(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallBusyEmitter;
    }

    private static Emitter.Listener initPrivateCallMiss() {
        // Reports a missed video call through mPrivateCallEventListener. It is detached only
        // together with the accept, decline and busy emitters.
        if (mPrivateCallMissEmitter == null) {
            mPrivateCallMissEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.missCall(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallMissEmitter;
    }

    // Call Voice

    private static Emitter.Listener initPrivateCallVoiceRequest() {
        // This is the voice counterpart of initPrivateCallRequest. It reports through the shared
        // request/end callback's requestCallVoice.
        if (mPrivateCallVoiceRequestEmitter == null) {
            mPrivateCallVoiceRequestEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallRequestEndEventListener != null) {
                            mPrivateCallRequestEndEventListener.requestCallVoice(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallVoiceRequestEmitter;
    }

    private static Emitter.Listener initPrivateCallVoiceAccept() {
        // Reports acceptance of a voice call through mPrivateCallEventListener.acceptCallVoice,
        // reading user JSON at args[1].
        if (mPrivateCallVoiceAcceptEmitter == null) {
            mPrivateCallVoiceAcceptEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.acceptCallVoice(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallVoiceAcceptEmitter;
    }

    private static Emitter.Listener initPrivateCallVoiceEnd() {
        // A voice call end goes to the request/end callback, in the same way as the video end
        // emitter.
        if (mPrivateCallVoiceEndEmitter == null) {
            mPrivateCallVoiceEndEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallRequestEndEventListener != null) {
                            mPrivateCallRequestEndEventListener.endCallVoice(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallVoiceEndEmitter;
    }

    private static Emitter.Listener initPrivateCallVoiceDecline() {
        // Reports a declined voice call through mPrivateCallEventListener.declineCallVoice. A
        // failure is printed and dropped.
        if (mPrivateCallVoiceDeclineEmitter == null) {
            mPrivateCallVoiceDeclineEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.declineCallVoice(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallVoiceDeclineEmitter;
    }

    private static Emitter.Listener initPrivateCallVoiceBusy() {
        // Reports a busy callee for a voice call through mPrivateCallEventListener.busyCallVoice.
        if (mPrivateCallVoiceBusyEmitter == null) {
            mPrivateCallVoiceBusyEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.busyCallVoice(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallVoiceBusyEmitter;
    }

    private static Emitter.Listener initPrivateCallVoiceMiss() {
        // Reports a missed voice call through mPrivateCallEventListener.missCallVoice. It is
        // detached with the other three voice outcome emitters.
        if (mPrivateCallVoiceMissEmitter == null) {
            mPrivateCallVoiceMissEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        String userJson = args[1].toString();

                        UserModelSocket userModelSocket = MyApp.getGSon().fromJson(userJson, UserModelSocket.class);
                        if (mPrivateCallEventListener != null) {
                            mPrivateCallEventListener.missCallVoice(userModelSocket);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        return mPrivateCallVoiceMissEmitter;
    }

    // Ban user Emitter
    
    private static Emitter.Listener initBanUserEmitter() {
        // args[0] holds a BanUserModel JSON object, and only its user id is forwarded. The id is
        // logged before the null check, so it is logged even when no callback is stored.
        if (mBanUserEmitter == null) {
            mBanUserEmitter = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        BanUserModel banUserModel = MyApp.getGSon().fromJson(args[0].toString(), BanUserModel.class);
                        Log.d(TAG, "ban user: " + banUserModel.getUserId());

                        if (mBanUserEventListener != null) {
                            mBanUserEventListener.banUser(banUserModel.getUserId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return mBanUserEmitter;
    }
}
