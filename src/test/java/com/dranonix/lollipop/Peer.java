package com.dranonix.lollipop;

import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.Host;

/** Another user's device: a socket.io client on the local server that records the events it is told to listen to. */
public class Peer {
    public final LoginResponse user;
    public final Socket socket;
    public final List<Object[]> received = new CopyOnWriteArrayList<>();

    public Peer(LoginResponse user, String... events) throws Exception {
        this.user = user;
        IO.Options options = new IO.Options();
        options.query = "token=" + user.getToken();
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        socket = IO.socket(Host.server.socketUrl(), options);
        for (String event : events) {
            socket.on(event, args -> {
                Object[] row = new Object[args.length + 1];
                row[0] = event;
                System.arraycopy(args, 0, row, 1, args.length);
                received.add(row);
            });
        }
        socket.connect();
    }

    public int id() {
        return user.getUserModel().getId();
    }

    /** The arguments of the last event of that name received, or null. */
    public Object[] last(String event) {
        for (int i = received.size() - 1; i >= 0; i--) if (received.get(i)[0].equals(event)) return received.get(i);
        return null;
    }

    public void close() {
        socket.disconnect();
    }
}
