/*
 * Keeps one process-wide Socket.IO client connection and lets screens attach and detach handlers
 * for named server events on it. connectSocket has to run first, because every listener*, joinRoom
 * and disconnect* method acts on the current socket and silently does nothing while it is null.
 * Lifecycle events from the client become integer states through fireSocketStatus. It drops a
 * repeated state within a one-second window and delivers the rest on the main thread to each
 * registered OnSocketConnectionListener. NetReceiver links this to Android connectivity
 * broadcasts: it reports internet state, disconnects when the network drops and reconnects when it
 * returns while the screen is on. destroy removes every handler and drops the socket, so the next
 * connectSocket builds a fresh one.
 */
package com.dranonix.lollipop.common.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * A singleton reached through getInstance, since the constructor is private. The socket field, the
 * listener list and lastState are shared by every caller, and NetReceiver reaches them through
 * getInstance as well.
 */
public class SocketManager {
    public final static String TAG = SocketManager.class.getSimpleName();
    /**
     * Event names for sending. Of these, this class emits only SOCKET_ACTION_JOIN, in joinRoom.
     * The server matches the string value exactly, so the value counts, not the constant's name.
     */
    public static final String SOCKET_ACTION_START_ROOM = "start_room";
    public static final String SOCKET_ACTION_STOP_ROOM = "stop_room";
    public static final String SOCKET_ACTION_KICK_USER = "kick";
    public static final String SOCKET_ACTION_JOIN = "join";
    public static final String SOCKET_ACTION_LEAVE = "leave";
    public static final String SOCKET_ACTION_TYPE_CHAT = "chat";
    public static final String SOCKET_ACTION_TYPE_HEART = "hearth";
    public static final String SOCKET_ACTION_TYPE_GIFT = "gift";
    public static final String SOCKET_ACTION_REQUEST_CALL = "request_call";
    public static final String SOCKET_ACTION_ACCEPT_CALL = "accept_call";
    public static final String SOCKET_ACTION_DECLINE_CALL = "decline_call";
    public static final String SOCKET_ACTION_END_CALL = "end_call";
    public static final String SOCKET_ACTION_BUSY_CALL = "busy_call";
    public static final String SOCKET_ACTION_MISS_CALL = "miss_call";

    public static final String SOCKET_ACTION_REQUEST_CALL_VOICE = "request_call_voice";
    public static final String SOCKET_ACTION_ACCEPT_CALL_VOICE = "accept_call_voice";
    public static final String SOCKET_ACTION_DECLINE_CALL_VOICE = "decline_call_voice";
    public static final String SOCKET_ACTION_END_CALL_VOICE = "end_call_voice";
    public static final String SOCKET_ACTION_BUSY_CALL_VOICE = "busy_call_voice";
    public static final String SOCKET_ACTION_MISS_CALL_VOICE = "miss_call_voice";

    public static final String SOCKET_ACTION_JOIN_STREAM_REQUEST = "join_request";
    public static final String SOCKET_ACTION_JOIN_STREAM_ACCEPT = "join_accept";
    public static final String SOCKET_ACTION_JOIN_STREAM_REJECT = "join_reject";

    /**
     * Incoming event names. Each listener* method registers its handler under one of these and the
     * matching disconnect* method removes it, so a handler must be removed under the same name it
     * was added with.
     */
    public static final String SOCKET_EVENT_JOIN_STREAM_REQUEST = "private_join_request";
    public static final String SOCKET_EVENT_JOIN_STREAM_REJECT = "private_join_reject";
    public static final String SOCKET_EVENT_JOIN_STREAM_ACCEPT = "private_join_accept";

    public static final String SOCKET_EVENT_UPDATE_PROFILE = "update profile";
    public static final String SOCKET_EVENT_PRIVATE_CHAT = "private_chat";
    public static final String SOCKET_EVENT_ERROR_NOTIFICATION = "error notification";

    public static final String SOCKET_EVENT_ROOM_CONNECTED = "room connected";
    public static final String SOCKET_EVENT_ROOM_LIST = "room list";
    public static final String SOCKET_EVENT_MESSAGE_CHAT = "message_chat";
    public static final String SOCKET_EVENT_MESSAGE_HEART = "message_hearth";
    public static final String SOCKET_EVENT_MESSAGE_GIFT = "message_gift";
    public static final String SOCKET_EVENT_MESSAGE_KICK = "message_kick";
    public static final String SOCKET_EVENT_MESSAGE_START_ROOM = "message_start_room";
    public static final String SOCKET_EVENT_MESSAGE_STOP_ROOM = "message_stop_room";
    public static final String SOCKET_EVENT_MEMBER_JOIN = "member join";
    public static final String SOCKET_EVENT_MEMBER_LEAVE = "member leave";
    public static final String SOCKET_EVENT_BAN_USER = "ban_user";

    public static final String SOCKET_SCOPE_MESSAGE = "message";
    public static final String SOCKET_SCOPE_PRIVATE = "private";
    public static final String SOCKET_SCOPE_BROADCAST = "broadcast";

    public static final String SOCKET_EVENT_BROADCAST_CHAT = "broadcast_chat";

    public static final String SOCKET_EVENT_PRIVATE_CALL = "private_call";
    public static final String SOCKET_EVENT_PRIVATE_CALL_REQUEST = "private_request_call";
    public static final String SOCKET_EVENT_PRIVATE_CALL_ACCEPT = "private_accept_call";
    public static final String SOCKET_EVENT_PRIVATE_CALL_DECLINE = "private_decline_call";
    public static final String SOCKET_EVENT_PRIVATE_CALL_END = "private_end_call";
    public static final String SOCKET_EVENT_PRIVATE_CALL_BUSY = "private_busy_call";
    public static final String SOCKET_EVENT_PRIVATE_CALL_MISS = "private_miss_call";

    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE = "private_call_voice";
    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE_REQUEST = "private_request_call_voice";
    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE_ACCEPT = "private_accept_call_voice";
    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE_DECLINE = "private_decline_call_voice";
    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE_END = "private_end_call_voice";
    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE_BUSY = "private_busy_call_voice";
    public static final String SOCKET_EVENT_PRIVATE_CALL_VOICE_MISS = "private_miss_call_voice";

    /**
     * Connection state codes passed to OnSocketConnectionListener. lastState uses -1, outside this
     * set, to mean no state is being held back.
     */
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final String CONNECTED = "Connected";
    public static final String CONNECTING = "Connecting";
    public static final String DISCONNECTED = "Disconnected";


    /**
     * The single client socket. It is null until connectSocket runs and again after destroy, and
     * every registration method checks for that.
     */
    private Socket socket;
    /**
     * Created on the first setSocketConnectionListener call. Until then fireSocketStatus and the
     * invalid-token path have no one to notify and return without effect.
     */
    private List<OnSocketConnectionListener> onSocketConnectionListenerList;
    private static SocketManager instance;
    /**
     * Last state passed on by fireSocketStatus, used to drop an identical state reported again
     * within about one second. A value of -1 lets the next state of any value through.
     */
    private int lastState = -1;

    private SocketManager() {
    }

    /**
     * Lazily creates the singleton; synchronized so two threads calling at once cannot each build
     * an instance.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }


    /**
     * Emits SOCKET_ACTION_JOIN with the room id, then registers roomConnectedListener for
     * SOCKET_EVENT_ROOM_CONNECTED. With no socket, neither step happens and the caller gets no
     * signal. The handler stays registered until disconnectRoom removes it.
     */
    public void joinRoom(String roomId, Emitter.Listener roomConnectedListener) {
        if (getSocket() != null) {
            getSocket().emit(SOCKET_ACTION_JOIN, roomId);
            getSocket().on(SOCKET_EVENT_ROOM_CONNECTED, roomConnectedListener);
        }
    }

    /**
     * Removed by disconnectUpdateProfile. Like every listener* method below, it is a no-op while
     * the socket is null, so a handler registered before connectSocket is lost.
     */
    public void updateProfile(Emitter.Listener updateProfileListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_UPDATE_PROFILE, updateProfileListener);
        }
    }

    /**
     * disconnectPrivateChat removes this handler together with the SOCKET_EVENT_ERROR_NOTIFICATION
     * one.
     */
    public void listenerPrivateChat(Emitter.Listener privateChatListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CHAT, privateChatListener);
        }
    }

    public void listenerErrorNotification(Emitter.Listener errorNotificationListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_ERROR_NOTIFICATION, errorNotificationListener);
        }
    }

    /**
     * The room handlers from here through listenerMemberLeave, plus the three join-stream ones,
     * are all removed by one disconnectRoom call, which needs the same listener instances.
     */
    public void listenerMessageChat(Emitter.Listener messageChatListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_MESSAGE_CHAT, messageChatListener);
        }
    }

    public void listenerMessageKick(Emitter.Listener messageKickListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_MESSAGE_KICK, messageKickListener);
        }
    }

    public void listenerMessageHeart(Emitter.Listener messageHeartListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_MESSAGE_HEART, messageHeartListener);
        }
    }

    public void listenerMessageGift(Emitter.Listener messageGiftListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_MESSAGE_GIFT, messageGiftListener);
        }
    }

    /**
     * Can also be removed on its own through disconnectRoomList, without touching the other room
     * handlers.
     */
    public void listenerRoomListUser(Emitter.Listener roomListListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_ROOM_LIST, roomListListener);
        }
    }

    public void listenerMemberJoin(Emitter.Listener memberJoinListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_MEMBER_JOIN, memberJoinListener);
        }
    }

    public void listenerMemberLeave(Emitter.Listener memberLeaveListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_MEMBER_LEAVE, memberLeaveListener);
        }
    }

    /**
     * Removed by disconnectBroadcastMessage.
     */
    public void listenerBroadcastChat(Emitter.Listener broadcastChatListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_BROADCAST_CHAT, broadcastChatListener);
        }
    }

    /**
     * Call request and end handlers are removed together by disconnectPrivateCallRequestCallEnd.
     * Accept, decline, busy and miss are removed through disconnectPrivateCall.
     */
    public void listenerPrivateCallRequest(Emitter.Listener privateCallRequestListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_REQUEST, privateCallRequestListener);
        }
    }

    public void listenerPrivateCallAccept(Emitter.Listener privateCallAcceptListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_ACCEPT, privateCallAcceptListener);
        }
    }

    public void listenerPrivateCallEnd(Emitter.Listener privateCallEndListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_END, privateCallEndListener);
        }
    }

    public void listenerPrivateCallDecline(Emitter.Listener privateCallDeclineListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_DECLINE, privateCallDeclineListener);
        }
    }

    public void listenerPrivateCallBusy(Emitter.Listener privateCallBusyListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_BUSY, privateCallBusyListener);
        }
    }

    public void listenerPrivateCallMiss(Emitter.Listener privateCallMissListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_MISS, privateCallMissListener);
        }
    }

    /**
     * The voice-call handlers split the same way: request and end through
     * disconnectPrivateCallVoiceRequestCallEnd, the other four through disconnectPrivateCallVoice.
     */
    public void listenerPrivateCallVoiceRequest(Emitter.Listener privateCallVoiceRequestListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_VOICE_REQUEST, privateCallVoiceRequestListener);
        }
    }

    public void listenerPrivateCallVoiceAccept(Emitter.Listener privateCallVoiceAcceptListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_VOICE_ACCEPT, privateCallVoiceAcceptListener);
        }
    }

    public void listenerPrivateCallVoiceEnd(Emitter.Listener privateCallVoiceEndListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_VOICE_END, privateCallVoiceEndListener);
        }
    }

    public void listenerPrivateCallVoiceDecline(Emitter.Listener privateCallVoiceDeclineListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_VOICE_DECLINE, privateCallVoiceDeclineListener);
        }
    }

    public void listenerPrivateCallVoiceBusy(Emitter.Listener privateCallVoiceBusyListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_VOICE_BUSY, privateCallVoiceBusyListener);
        }
    }

    public void listenerPrivateCallVoiceMiss(Emitter.Listener privateCallVoiceMissListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_PRIVATE_CALL_VOICE_MISS, privateCallVoiceMissListener);
        }
    }

    /**
     * Join-stream handlers; disconnectRoom removes all three along with the room handlers.
     */
    public void listenerJoinStreamRequest(Emitter.Listener joinStreamRequestListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_JOIN_STREAM_REQUEST, joinStreamRequestListener);
        }
    }

    public void listenerJoinStreamAccept(Emitter.Listener joinStreamAcceptListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_JOIN_STREAM_ACCEPT, joinStreamAcceptListener);
        }
    }

    public void listenerJoinStreamReject(Emitter.Listener joinStreamRejectListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_JOIN_STREAM_REJECT, joinStreamRejectListener);
        }
    }

    /**
     * Removed by disconnectBanUser.
     */
    public void listenerBanUser(Emitter.Listener banUserListener) {
        if (getSocket() != null) {
            getSocket().on(SOCKET_EVENT_BAN_USER, banUserListener);
        }
    }

    /**
     * off with a specific listener removes only that handler and leaves any other handler for
     * SOCKET_EVENT_ROOM_LIST in place.
     */
    public void disconnectRoomList(Emitter.Listener roomListListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_ROOM_LIST, roomListListener);
        }
    }

    /**
     * Removes eleven handlers in one call. Each argument must be the same instance that was
     * registered, or that registration stays active.
     */
    public void disconnectRoom(Emitter.Listener roomConnectedListener, Emitter.Listener roomListListener,
                               Emitter.Listener messageChatListener, Emitter.Listener messageHeartListener,
                               Emitter.Listener messageGiftListener, Emitter.Listener memberJoinListener,
                               Emitter.Listener memberLeaveListener, Emitter.Listener messageKickListener,
                               Emitter.Listener joinStreamRequestListener, Emitter.Listener joinStreamAcceptListener,
                               Emitter.Listener joinStreamRejectListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_ROOM_CONNECTED, roomConnectedListener);
            getSocket().off(SOCKET_EVENT_ROOM_LIST, roomListListener);
            getSocket().off(SOCKET_EVENT_MESSAGE_CHAT, messageChatListener);
            getSocket().off(SOCKET_EVENT_MESSAGE_HEART, messageHeartListener);
            getSocket().off(SOCKET_EVENT_MESSAGE_GIFT, messageGiftListener);
            getSocket().off(SOCKET_EVENT_MEMBER_JOIN, memberJoinListener);
            getSocket().off(SOCKET_EVENT_MEMBER_LEAVE, memberLeaveListener);
            getSocket().off(SOCKET_EVENT_MESSAGE_KICK, messageKickListener);
            getSocket().off(SOCKET_EVENT_JOIN_STREAM_REQUEST, joinStreamRequestListener);
            getSocket().off(SOCKET_EVENT_JOIN_STREAM_ACCEPT, joinStreamAcceptListener);
            getSocket().off(SOCKET_EVENT_JOIN_STREAM_REJECT, joinStreamRejectListener);
        }
    }

    public void disconnectPrivateChat(Emitter.Listener privateChatListener, Emitter.Listener errorListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_PRIVATE_CHAT, privateChatListener);
            getSocket().off(SOCKET_EVENT_ERROR_NOTIFICATION, errorListener);
        }
    }

    public void disconnectUpdateProfile(Emitter.Listener updateProfileListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_UPDATE_PROFILE, updateProfileListener);
        }
    }

    public void disconnectBroadcastMessage(Emitter.Listener broadcastMessageListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_BROADCAST_CHAT, broadcastMessageListener);
        }
    }

    /**
     * Removes only the request and end handlers for calls. The other four call events are removed
     * separately by disconnectPrivateCall.
     */
    public void disconnectPrivateCallRequestCallEnd(Emitter.Listener privateCallRequest, Emitter.Listener privateCallEndListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_REQUEST, privateCallRequest);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_END, privateCallEndListener);
        }
    }

    public void disconnectPrivateCall(Emitter.Listener privateCallAcceptListener, Emitter.Listener privateCallDeclineListener,
                                      Emitter.Listener privateCallBusyListener, Emitter.Listener privateCallMissListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_ACCEPT, privateCallAcceptListener);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_DECLINE, privateCallDeclineListener);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_BUSY, privateCallBusyListener);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_MISS, privateCallMissListener);
        }
    }

    /**
     * Same split as the non-voice call handlers: request and end here, the remaining four in
     * disconnectPrivateCallVoice.
     */
    public void disconnectPrivateCallVoiceRequestCallEnd(Emitter.Listener privateCallVoiceRequest, Emitter.Listener privateCallVoiceEndListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_VOICE_REQUEST, privateCallVoiceRequest);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_VOICE_END, privateCallVoiceEndListener);
        }
    }

    public void disconnectPrivateCallVoice(Emitter.Listener privateCallVoiceAcceptListener, Emitter.Listener privateCallVoiceDeclineListener,
                                           Emitter.Listener privateCallVoiceBusyListener, Emitter.Listener privateCallVoiceMissListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_VOICE_ACCEPT, privateCallVoiceAcceptListener);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_VOICE_DECLINE, privateCallVoiceDeclineListener);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_VOICE_BUSY, privateCallVoiceBusyListener);
            getSocket().off(SOCKET_EVENT_PRIVATE_CALL_VOICE_MISS, privateCallVoiceMissListener);
        }
    }

    public void disconnectBanUser(Emitter.Listener banUserListener) {
        if (getSocket() != null) {
            getSocket().off(SOCKET_EVENT_BAN_USER, banUserListener);
        }
    }

    /**
     * Passed to the client options in connectSocket. It delegates to the platform's default HTTPS
     * hostname verifier, so host names are checked the same way HttpsURLConnection checks them.
     */
    HostnameVerifier myHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * On the first call, builds and connects the socket. On later calls token and url are ignored,
     * and an existing socket is only reconnected if it is down. Any exception during setup,
     * including from SSLContext, is caught and printed, which leaves socket null when it happens
     * before the IO.socket assignment.
     */
    public void connectSocket(String token, String url) {
        try {
            Log.e(TAG, "Connecting socket");

            if (socket == null) {
                IO.Options options = new IO.Options();
                // forceNew gives this socket its own connection manager instead of sharing a
                // cached one for the same URL.
                options.forceNew = true;
                // Websocket only, with no HTTP long-polling fallback. The 15000 ms timeout bounds
                // a connection attempt, and reconnection lets the client retry by itself after
                // drops.
                options.transports = new String[]{"websocket"};
                options.timeout = 15 * 1000L;
                options.reconnection = true;
                // Because the socket is built once, a new token only takes effect after destroy
                // followed by another connectSocket.
                options.query = "token=" + token;
                options.hostnameVerifier = myHostnameVerifier;


                // Default trust managers validate the server certificate chain
                SSLContext mySSLContext = SSLContext.getInstance("TLS");
                mySSLContext.init(null, null, null);
                options.sslContext = mySSLContext;

                // The handlers below are chained on the socket before connect, so no lifecycle
                // event is missed between connecting and registering.
                socket = IO.socket(url, options);
                socket
                        .on("connect", new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                // Each lifecycle handler reports through fireSocketStatus, which
                                // may drop the state if the same one was reported within the last
                                // second.
                                fireSocketStatus(STATE_CONNECTED);
                                Log.i(TAG, "socket connected");
                            }
                        })
                        .on("reconnecting", new Emitter.Listener() {
                            @Override
                            public void call(Object... object) {
                                Log.e(TAG, "Socket reconnecting");
                                fireSocketStatus(STATE_CONNECTING);
                            }
                        })
                        .on("reconnect_failed", new Emitter.Listener() {
                            @Override
                            public void call(Object... object) {
                                // Reconnect failures and errors are only logged. No state is
                                // fired, so listeners keep the state last delivered.
                                Log.e(TAG, "Socket reconnection failed");
                            }
                        })
                        .on("reconnect_error", new Emitter.Listener() {
                            @Override
                            public void call(Object... object) {
                                Log.e(TAG, "Socket reconnection error");
                            }
                        })
                        .on("connect_error", new Emitter.Listener() {
                            @Override
                            public void call(Object... object) {
                                Log.e(TAG, "Socket connect error");
                                // Reports DISCONNECTED and leaves the socket to the client's
                                // automatic reconnection.
                                fireSocketStatus(STATE_DISCONNECTED);
                            }
                        })
                        .on("disconnect", new Emitter.Listener() {
                            @Override
                            public void call(Object... object) {
                                Log.e(TAG, "Socket disconnect event");
                                fireSocketStatus(STATE_DISCONNECTED);
                            }
                        })
                        .on("error", new Emitter.Listener() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    // args[0] must be a JSONObject. Any other payload throws
                                    // ClassCastException, and an empty args array throws too; both
                                    // land in the catch below and are only logged.
                                    String data = ((JSONObject) args[0]).toString();
                                    Log.e(TAG + " error EVENT_ERROR ", data);

                                    // Listeners are told only when the error text contains
                                    // invalid_token and the socket is not connected. Every other
                                    // error is just logged.
                                    if (data.contains("invalid_token") && !socket.connected()) {
                                        if (onSocketConnectionListenerList != null) {

                                            for (OnSocketConnectionListener listener : onSocketConnectionListenerList) {
                                                // One main-thread post per listener, so
                                                // onSocketEventFailed runs on the UI thread in list
                                                // order. Unlike fireSocketStatus, nothing here
                                                // suppresses repeats.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listener.onSocketEventFailed();
                                                    }
                                                });
                                            }

                                        }
                                    }

                                } catch (Exception e) {
                                    // getMessage can be null, and Log.e rejects a null message, so
                                    // an empty string is logged instead.
                                    Log.e(TAG, e.getMessage() != null ? e.getMessage() : "");
                                }
                            }
                        });

                socket.connect();
            } else {
                if (!socket.connected()) {
                    socket.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Called from client callback threads and from NetReceiver. Example: connect_error fires 3,
     * then disconnect fires 3 a few ms later. The first sets lastState to 3 and is posted; the
     * second matches lastState and is dropped. About 1000 ms later the delayed run sets lastState
     * to -1, so a later 3 gets through again. While the listener list is null, nothing is
     * recorded.
     */
    public synchronized void fireSocketStatus(final int socketState) {
        if (onSocketConnectionListenerList != null) {
            if (lastState != socketState) {
                lastState = socketState;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is read when the post runs, not when the state was fired, so a
                        // listener added in between also receives it. CopyOnWriteArrayList allows
                        // removals during the loop.
                        for (OnSocketConnectionListener listener : onSocketConnectionListenerList) {
                            listener.onSocketConnectionStateChange(socketState);
                        }

                    }
                });

                // Allow the same state to be reported again after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastState = -1;
                    }
                }, 1000);
            }
        }
    }

    /**
     * Unlike fireSocketStatus, it never drops a repeat. Each call posts one main-thread run that
     * passes the state to onInternetConnectionStateChange on every listener present when it runs.
     * NetReceiver uses STATE_CONNECTED and STATE_DISCONNECTED here for network up and down.
     */
    public synchronized void fireInternetStatusIntent(final int socketState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (onSocketConnectionListenerList != null) {
                    for (OnSocketConnectionListener listener : onSocketConnectionListenerList) {
                        listener.onInternetConnectionStateChange(socketState);
                    }
                }


            }
        });
    }

    /**
     * Static, so it needs no SocketManager reference and works through getInstance. It only
     * connects or disconnects a socket that connectSocket or setSocket has already put in place.
     */
    public static class NetReceiver extends BroadcastReceiver {
        public final String TAG = NetReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so it already triggers the
            // reconnect path.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();


            // Internet state is reported first on every broadcast, before any socket state.
            getInstance().fireInternetStatusIntent(isConnected ? STATE_CONNECTED : STATE_DISCONNECTED);

            if (isConnected) {
                // CONNECTING is fired only when a socket exists and is down, so listeners are not
                // told it is connecting while it is already connected.
                if (getInstance().getSocket() != null && !getInstance().getSocket().connected()) {
                    getInstance().fireSocketStatus(STATE_CONNECTING);
                }

                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = false;
                // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to
                // isScreenOn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    isScreenOn = powerManager.isInteractive();
                } else {
                    isScreenOn = powerManager.isScreenOn();
                }

                // With the screen off, the socket stays down even though the network is back,
                // until a later broadcast with the screen on or a connectSocket call connects it.
                if (isScreenOn) {
                    if (getInstance().getSocket() != null) {
                        Log.d(TAG, "NetReceiver: Connecting Socket");
                        if (!getInstance().getSocket().connected()) {
                            getInstance().getSocket().connect();
                        }
                    }
                }

            } else {
                // On network loss, DISCONNECTED is fired even when no socket exists. disconnect
                // then stops the client, so it stays down until connect is called again here or in
                // connectSocket.
                getInstance().fireSocketStatus(STATE_DISCONNECTED);
                if (getInstance().getSocket() != null) {
                    Log.d(TAG, "NetReceiver: disconnecting socket");
                    getInstance().getSocket().disconnect();
                }
            }
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Replaces the reference without attaching the lifecycle handlers from connectSocket. A later
     * connectSocket then only calls connect on it.
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * off with no arguments removes every handler, the lifecycle ones and those added by listener*
     * methods, before closing. The next connectSocket creates and wires a new socket, and screens
     * must register their handlers again.
     */
    public void destroy() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket.close();
            socket = null;
        }
    }


    /**
     * The list is created on first use. A listener equal to one already present is not added
     * again, so each is notified once per delivered event.
     */
    public void setSocketConnectionListener(final OnSocketConnectionListener listener) {
        if (onSocketConnectionListenerList == null) {
            onSocketConnectionListenerList = new CopyOnWriteArrayList<>();
            onSocketConnectionListenerList.add(listener);
        } else {
            if (!onSocketConnectionListenerList.contains(listener)) {
                onSocketConnectionListenerList.add(listener);
            }
        }
    }

    /**
     * Does nothing if the list was never created or the listener is not in it.
     */
    public void removeSocketConnectionListener(final OnSocketConnectionListener listener) {
        if (onSocketConnectionListenerList != null) {
            if (onSocketConnectionListenerList.contains(listener)) {
                onSocketConnectionListenerList.remove(listener);
            }
        }
    }

    /**
     * Clears the list but keeps it, so fireSocketStatus still records lastState even though no one
     * is notified.
     */
    public void removeAllSocketConnectionListener() {
        if (onSocketConnectionListenerList != null) {
            onSocketConnectionListenerList.clear();
        }
    }


    /**
     * All three callbacks are invoked from main-thread Handler posts, so implementations may touch
     * UI directly. State values come from the STATE_ constants.
     */
    public interface OnSocketConnectionListener {
        void onSocketConnectionStateChange(int state);

        void onSocketEventFailed();

        void onInternetConnectionStateChange(int state);
    }


}
