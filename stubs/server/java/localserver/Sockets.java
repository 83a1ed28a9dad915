// Stands for the app's socket.io server (common/socket/SocketManager's peer): rooms, room messages and private
// relays between users, on netty-socketio, which speaks the protocol of the app's nkzawa socket.io client.
package localserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.AttributeKey;

final class Sockets {
    private static final AttributeKey<Boolean> BAD_TOKEN = AttributeKey.valueOf("localserver.badToken");
    private final Api api;
    private SocketIOServer io;
    private final Map<UUID, Integer> userOf = new ConcurrentHashMap<>();
    private final Map<UUID, String> roomOf = new ConcurrentHashMap<>();

    Sockets(Api api) {
        this.api = api;
    }

    void start(int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.setRandomSession(true);
        c.setHttpCompression(false);
        c.setWebsocketCompression(false);
        c.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(c);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline p) {
                super.addSocketioHandlers(p);
                // A bad handshake token is answered the way the client waits for it: an error packet holding
                // "invalid_token" in place of the namespace's connect packet, so the client never counts as connected.
                p.addAfter(HTTP_AGGREGATOR, "localserverToken", new ChannelInboundHandlerAdapter() {
                    @Override
                    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                        if (msg instanceof FullHttpRequest) {
                            List<String> t = new QueryStringDecoder(((FullHttpRequest) msg).uri()).parameters().get("token");
                            ctx.channel().attr(BAD_TOKEN).set(api.userForToken(t == null ? null : t.get(0)) == null);
                        }
                        super.channelRead(ctx, msg);
                    }
                });
                p.addBefore(SOCKETIO_ENCODER, "localserverReject", new ChannelOutboundHandlerAdapter() {
                    @Override
                    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                        if (msg instanceof TextWebSocketFrame && Boolean.TRUE.equals(ctx.channel().attr(BAD_TOKEN).get())
                                && ((TextWebSocketFrame) msg).text().equals("40")) {
                            ((TextWebSocketFrame) msg).release();
                            msg = new TextWebSocketFrame("44{\"message\":\"invalid_token\"}");
                        }
                        super.write(ctx, msg, promise);
                    }
                });
            }
        });
        io.addConnectListener(cl -> {
            Api.User u = api.userForToken(cl.getHandshakeData().getSingleUrlParam("token"));
            if (u != null) userOf.put(cl.getSessionId(), u.id);
        });
        io.addDisconnectListener(cl -> {
            leave(cl);
            userOf.remove(cl.getSessionId());
        });
        io.addEventListener("join", Object.class, (cl, room, ack) -> join(cl, String.valueOf(room).trim()));
        io.addEventListener("leave", Object.class, (cl, data, ack) -> leave(cl));
        io.addMultiTypeEventListener("message", (cl, a, ack) -> message(cl, a), Object.class, Object.class, Object.class);
        io.addMultiTypeEventListener("broadcast", (cl, a, ack) -> broadcast(cl, a), Object.class, Object.class);
        io.addMultiTypeEventListener("private", (cl, a, ack) -> privately(cl, a), Object.class, Object.class, Object.class, Object.class);
        io.start();
    }

    void stop() {
        if (io != null) io.stop();
    }

    private static Object arg(MultiTypeArgs a, int i) {
        return a.size() > i ? a.get(i) : null;
    }

    private void join(SocketIOClient cl, String room) {
        Integer uid = userOf.get(cl.getSessionId());
        if (uid == null) return;
        boolean again = room.equals(roomOf.get(cl.getSessionId()));
        if (!again) leave(cl);
        cl.joinRoom(room);
        roomOf.put(cl.getSessionId(), room);
        List<Object> members = new ArrayList<>();
        Map<Integer, Boolean> seen = new LinkedHashMap<>();
        for (SocketIOClient o : io.getRoomOperations(room).getClients()) {
            Integer id = userOf.get(o.getSessionId());
            if (id != null && seen.put(id, true) == null) members.add(api.socketUser(id));
        }
        cl.sendEvent("room list", members);
        cl.sendEvent("room connected", room);
        if (!again && !inRoom(uid, room, cl.getSessionId())) io.getRoomOperations(room).sendEvent("member join", cl, api.socketUser(uid));
    }

    private void leave(SocketIOClient cl) {
        String room = roomOf.remove(cl.getSessionId());
        Integer uid = userOf.get(cl.getSessionId());
        if (room == null) return;
        cl.leaveRoom(room);
        if (uid != null && !inRoom(uid, room, cl.getSessionId()))
            io.getRoomOperations(room).sendEvent("member leave", cl, api.socketUser(uid));
    }

    /** Whether the user is in the room through a socket other than the given one. */
    private boolean inRoom(int uid, String room, UUID except) {
        for (Map.Entry<UUID, String> e : roomOf.entrySet())
            if (room.equals(e.getValue()) && !e.getKey().equals(except) && Integer.valueOf(uid).equals(userOf.get(e.getKey()))) return true;
        return false;
    }

    private void message(SocketIOClient cl, MultiTypeArgs a) {
        Integer uid = userOf.get(cl.getSessionId());
        if (uid == null || arg(a, 0) == null) return;
        String room = String.valueOf(arg(a, 0)).trim();
        Object payload = arg(a, 2);
        io.getRoomOperations(room).sendEvent("message_" + arg(a, 1), payload == null ? "" : payload, api.socketUser(uid), room);
    }

    private void broadcast(SocketIOClient cl, MultiTypeArgs a) {
        Integer uid = userOf.get(cl.getSessionId());
        if (uid == null) return;
        String action = String.valueOf(arg(a, 0));
        Object payload = arg(a, 1);
        if (action.equals("stop_room") && payload != null) {
            String room = String.valueOf(payload).trim();
            try {
                api.stopRoom(uid, room);
            } catch (NumberFormatException ignored) {
            }
            io.getRoomOperations(room).sendEvent("message_stop_room", room, api.socketUser(uid), room);
        } else io.getBroadcastOperations().sendEvent("broadcast_" + action, payload == null ? "" : payload, api.socketUser(uid));
    }

    private void privately(SocketIOClient cl, MultiTypeArgs a) {
        Integer uid = userOf.get(cl.getSessionId());
        Object target = arg(a, 0);
        if (uid == null || target == null) return;
        int to;
        try {
            to = target instanceof Map ? ((Number) ((Map<?, ?>) target).get("id")).intValue()
                    : target instanceof Number ? ((Number) target).intValue()
                    : new Gson().fromJson(String.valueOf(target), JsonObject.class).get("id").getAsInt();
        } catch (RuntimeException e) {
            return;
        }
        String action = String.valueOf(arg(a, 1));
        Object payload = arg(a, 2) == null ? "" : arg(a, 2), extra = arg(a, 3);
        if (action.equals("chat")) api.storeMessage(uid, to, String.valueOf(payload), extra);
        boolean delivered = false;
        for (SocketIOClient o : io.getAllClients())
            if (Integer.valueOf(to).equals(userOf.get(o.getSessionId()))) {
                o.sendEvent("private_" + action, payload, api.socketUser(uid), extra);
                delivered = true;
            }
        if (!delivered && action.equals("chat")) cl.sendEvent("error notification", api.exists(to) ? "User is offline" : "User not found");
    }

    void banUser(int userId) {
        for (SocketIOClient o : io.getAllClients())
            if (Integer.valueOf(userId).equals(userOf.get(o.getSessionId()))) o.sendEvent("ban_user", Map.of("user_id", userId));
    }

    void updateProfile(int userId) {
        io.getBroadcastOperations().sendEvent("update profile", api.socketUser(userId));
    }
}
