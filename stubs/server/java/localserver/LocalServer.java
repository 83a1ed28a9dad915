// Stands for the app's backend (its REST API and its socket.io server), which can't be had here: one local program
// that keeps what the app sends and answers from it. Catalogue data comes from stubs/server/catalogue.json.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class LocalServer {
    private final Api api;
    private final Sockets sockets;
    private final int apiPort, socketPort;

    private LocalServer(Api api, Sockets sockets, int apiPort, int socketPort) {
        this.api = api;
        this.sockets = sockets;
        this.apiPort = apiPort;
        this.socketPort = socketPort;
    }

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
    public static LocalServer start(int apiPort, int socketPort) {
        Api api = new Api(catalogue());
        Sockets sockets = new Sockets(api);
        api.sockets = sockets;
        try {
            int a = api.start(apiPort);
            int s = socketPort != 0 ? socketPort : freePort();
            sockets.start(s);
            return new LocalServer(api, sockets, a, s);
        } catch (IOException | RuntimeException e) {
            api.stop();
            sockets.stop();
            throw new IllegalStateException("local server did not start: " + e, e);
        }
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + apiPort + "/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort + "/";
    }

    public void stop() {
        sockets.stop();
        api.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("API    " + s.apiUrl());
        System.out.println("socket " + s.socketUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    private static int freePort() throws IOException {
        try (ServerSocket ss = new ServerSocket(0)) {
            ss.setReuseAddress(true);
            return ss.getLocalPort();
        }
    }

    /** stubs/server/catalogue.json, looked up from the working directory and its parents. */
    private static JsonObject catalogue() {
        String given = System.getProperty("lollipop.catalogue");
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = given != null ? Paths.get(given) : dir.resolve("stubs/server/catalogue.json");
            if (Files.isRegularFile(p)) {
                try {
                    return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + p, e);
                }
            }
            if (given != null) break;
        }
        throw new IllegalStateException("stubs/server/catalogue.json not found from " + Paths.get("").toAbsolutePath());
    }
}
