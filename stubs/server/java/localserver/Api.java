// Stands for the app's REST API server (the backend behind api/service/*): keeps in memory what the app sends
// and answers from it; uploaded files are kept and served back under /uploads/.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Api {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final String DEFAULT_AVATAR = "/uploads/static/default-avatar.png";

    static final class User {
        int id, roomId, diamond;
        String name, email, phone, password, bio, gender, birthday, avatar = DEFAULT_AVATAR, fbToken;
        String vipLevel, vipIssue, vipExpiry;
        boolean activated = true;
    }

    static final class Room {
        int id, owner;
        String sessionName, privacy = "open", mediaLink;
        boolean live;
        long openedAt;
        List<Integer> tags = new ArrayList<>();
        Map<String, String> jail = new LinkedHashMap<>();
    }

    static final class Post {
        int id, user;
        String caption, photo, status = "active", createdAt, updatedAt;
    }

    static final class Item { // a comment, a reaction, a private message, a sent gift or an order
        int id, post, user, to, ref, amount;
        String content, createdAt, status;
        long at;
        JsonElement extras;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject cat;
    Sockets sockets;
    String base;
    private HttpServer http;
    private ExecutorService pool;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Item> comments = new ArrayList<>(), reactions = new ArrayList<>(), messages = new ArrayList<>(),
            giftsSent = new ArrayList<>(), orders = new ArrayList<>(), reports = new ArrayList<>();
    private final Map<Integer, Set<Integer>> following = new HashMap<>();
    private final Map<Integer, JsonElement> devices = new HashMap<>();
    private int seq;

    Api(JsonObject catalogue) {
        cat = catalogue;
    }

    int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "localserver-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        return port;
    }

    void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    // ---------------------------------------------------------------- plumbing

    static final class Req {
        final String method, path, ctype;
        final String auth;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        String[] g = new String[0];
        JsonObject json;
        Map<String, byte[]> parts;
        Map<String, String> fileNames = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            auth = ex.getRequestHeaders().getFirst("Authorization");
            body = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        boolean at(String m, String regex) {
            if (!method.equals(m)) return false;
            Matcher mt = Pattern.compile(regex).matcher(path);
            if (!mt.matches()) return false;
            g = new String[mt.groupCount() + 1];
            for (int i = 0; i <= mt.groupCount(); i++) g[i] = mt.group(i);
            return true;
        }

        int i(int n) {
            return Integer.parseInt(g[n]);
        }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        String s(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int n(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }

        Map<String, byte[]> parts() {
            if (parts == null) {
                parts = new LinkedHashMap<>();
                Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
                if (bm.find()) for (String chunk : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
                    int h = chunk.indexOf("\r\n\r\n");
                    Matcher nm = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(h < 0 ? "" : chunk.substring(0, h));
                    if (!nm.find()) continue;
                    String data = chunk.substring(h + 4);
                    if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                    Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, h));
                    if (fm.find()) fileNames.put(nm.group(1), fm.group(1));
                    parts.put(nm.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return parts;
        }

        String text(String name) {
            byte[] b = parts().get(name);
            return b == null ? null : new String(b, StandardCharsets.UTF_8);
        }

        /** The first of the named file parts that was sent, else any file part. */
        String file(String... names) {
            for (String n : names) if (parts().containsKey(n)) return n;
            return fileNames.keySet().stream().findFirst().orElse(null);
        }

        String page(String key, int def) {
            return query.getOrDefault(key, "" + def);
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    static final class Res {
        final int code;
        final byte[] body;
        final String type;

        Res(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            if (r.method.equals("GET") && r.path.startsWith("/uploads/")) res = file(r.path);
            else synchronized (this) {
                res = route(r);
            }
        } catch (RuntimeException e) {
            res = err(400, String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(res.body);
        }
    }

    private Res ok(Object o) {
        String s = o instanceof JsonElement ? gson.toJson((JsonElement) o) : gson.toJson(o);
        return new Res(200, s.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private Res err(int code, String msg) {
        return new Res(code, gson.toJson(obj("error", msg, "message", msg)).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    String abs(String url) {
        return url == null || url.startsWith("http") ? url : base + url;
    }

    private int next() {
        return ++seq;
    }

    private Item item(int user, int to) {
        Item it = new Item();
        it.id = next();
        it.user = user;
        it.to = to;
        it.createdAt = now();
        it.at = System.currentTimeMillis();
        return it;
    }

    private static <T> List<T> page(List<T> all, Req r, int per) {
        int p = Math.max(1, Integer.parseInt(r.page("page", 1)));
        int n = Math.max(1, Integer.parseInt(r.page("per_page", per)));
        int from = Math.min(all.size(), (p - 1) * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static String bare(String token) {
        if (token == null) return null;
        Matcher m = Pattern.compile("token=\"?([^\"]+)\"?").matcher(token);
        if (m.find()) return m.group(1);
        return token.startsWith("Bearer ") ? token.substring(7).trim() : token.trim();
    }

    synchronized User userForToken(String token) {
        Integer id = tokens.get(bare(token));
        return id == null ? null : users.get(id);
    }

    // ---------------------------------------------------------------- JSON shapes

    JsonElement userJson(User u) {
        if (u == null) return JsonNull.INSTANCE;
        return obj("id", u.id, "name", u.name, "email", u.email, "phone_number", u.phone, "bio", u.bio, "gender", u.gender,
                "birthday", u.birthday, "avatar", obj("url", abs(u.avatar)), "vip", vipJson(u), "diamond", u.diamond,
                "activated", u.activated, "room_id", u.roomId);
    }

    private JsonElement vipJson(User u) {
        return u.vipLevel == null ? null : obj("level", u.vipLevel, "issue_date", u.vipIssue, "expiry_date", u.vipExpiry);
    }

    /** The user as the socket events carry it: avatar is a plain url string. */
    synchronized Map<String, Object> socketUser(int id) {
        User u = users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        if (u == null) return m;
        m.put("id", u.id);
        m.put("name", u.name == null ? "" : u.name);
        m.put("email", u.email == null ? "" : u.email);
        m.put("avatar", abs(u.avatar));
        if (u.vipLevel != null) m.put("vip", Map.of("level", u.vipLevel, "issue_date", u.vipIssue, "expiry_date", u.vipExpiry));
        return m;
    }

    private JsonElement roomJson(Room r) {
        User o = users.get(r.owner);
        JsonArray tags = new JsonArray();
        for (JsonElement t : cat.getAsJsonArray("room_tags"))
            if (r.tags.contains(t.getAsJsonObject().get("id").getAsInt())) tags.add(t);
        String title = r.sessionName != null && !r.sessionName.isEmpty() ? r.sessionName : o.name;
        return obj("id", r.id, "title", title, "session_name", r.sessionName, "privacy", r.privacy,
                "status", r.live ? "live" : "stopped", "media_link", r.mediaLink, "tags", tags, "user", userJson(o));
    }

    private JsonElement postJson(Post p, User me) {
        long nc = comments.stream().filter(c -> c.post == p.id).count();
        long nr = reactions.stream().filter(c -> c.post == p.id).count();
        boolean mine = reactions.stream().anyMatch(c -> c.post == p.id && c.user == me.id);
        return obj("id", p.id, "caption", p.caption, "photo", obj("url", abs(p.photo)), "status", p.status,
                "created_at", p.createdAt, "updated_at", p.updatedAt, "total_comments", nc, "total_reactions", nr,
                "is_reacted", mine, "user", userJson(users.get(p.user)));
    }

    private JsonElement messageJson(Item m) {
        User s = users.get(m.user);
        return obj("id", m.id, "sender", m.user, "receiver", m.to, "content", m.content, "name", s.name,
                "avatar", abs(s.avatar), "email", s.email, "created_at", m.createdAt, "extras", m.extras);
    }

    private JsonArray catalogue(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.has("image")) o.add("image", obj("url", abs(o.get("image").getAsString())));
            out.add(o);
        }
        return out;
    }

    private JsonObject find(String key, int id) {
        for (JsonElement e : cat.getAsJsonArray(key))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonArray users(Collection<User> list) {
        JsonArray a = new JsonArray();
        for (User u : list) a.add(userJson(u));
        return a;
    }

    // ---------------------------------------------------------------- routes

    private Res route(Req r) {
        if (r.at("POST", "/api/v1/auths/register\\.json")) return register(r);
        if (r.at("POST", "/api/v1/auths/login\\.json")) {
            String login = r.s("login"), pass = r.s("password");
            for (User u : users.values())
                if (login != null && (login.equalsIgnoreCase(u.email) || login.equals(u.phone)) && Objects.equals(pass, u.password))
                    return ok(obj("user", userJson(u), "token", newToken(u)));
            return err(401, "Invalid e-mail, phone number or password");
        }
        if (r.at("GET", "/api/v1/settings\\.json")) return ok(cat.get("settings"));
        if (r.at("GET", "/api/v1/facebook-callback\\.json")) {
            String at = r.query.get("access_token");
            if (at == null || at.isEmpty()) return err(400, "access_token is required");
            User u = users.values().stream().filter(x -> at.equals(x.fbToken)).findFirst().orElse(null);
            if (u == null) {
                u = newUser(null, null, null, null);
                u.name = "Facebook user " + u.id;
                u.fbToken = at;
            }
            JsonObject o = userJson(u).getAsJsonObject();
            o.addProperty("token", newToken(u));
            return ok(o);
        }

        User me = userForToken(r.auth);
        if (me == null) return err(401, "Invalid or missing token");

        // users and profile
        if (r.at("GET", "/api/v1/users/profile\\.json")) return ok(userJson(me));
        if (r.at("PUT", "/api/v1/users/profile\\.json")) {
            if (r.ctype.startsWith("multipart/")) {
                String part = r.file("user[avatar]");
                if (part == null) return err(400, "user[avatar] is required");
                me.avatar = keep(r.parts().get(part), r.fileNames.getOrDefault(part, "avatar.jpg"));
            } else {
                JsonObject u = r.json().has("user") ? r.json().getAsJsonObject("user") : r.json();
                for (String f : new String[]{"name", "birthday", "gender", "email", "bio"})
                    if (u.has(f) && !u.get(f).isJsonNull()) {
                        try {
                            User.class.getDeclaredField(f).set(me, u.get(f).getAsString());
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
            }
            if (sockets != null) sockets.updateProfile(me.id);
            return ok(userJson(me));
        }
        if (r.at("DELETE", "/api/v1/auths/logout\\.json")) {
            tokens.remove(bare(r.auth));
            return ok(new JsonObject());
        }
        if (r.at("POST", "/api/v1/users/profile/device\\.json")) {
            devices.put(me.id, r.json().get("device_token"));
            return ok(new JsonObject());
        }
        if (r.at("GET", "/api/v2/users\\.json"))
            return ok(obj("users", users(page(new ArrayList<>(activeUsers()), r, 20))));
        if (r.at("GET", "/api/v1/users/(\\d+)\\.json")) {
            User u = users.get(r.i(1));
            return u == null ? err(404, "User not found") : ok(userJson(u));
        }
        if (r.at("GET", "/api/v1/users/(\\d+)/followers\\.json")) {
            int id = r.i(1);
            if (!users.containsKey(id)) return err(404, "User not found");
            List<User> fans = users.values().stream().filter(u -> following.getOrDefault(u.id, Set.of()).contains(id)).collect(Collectors.toList());
            List<User> idols = following.getOrDefault(id, Set.of()).stream().map(users::get).collect(Collectors.toList());
            return ok(obj("followers", users(fans), "following", users(idols)));
        }
        if (r.at("POST", "/api/v1/users/profile/follow\\.json") || r.at("DELETE", "/api/v1/users/profile/follow\\.json")) {
            int id = r.n("follower_id");
            if (!users.containsKey(id) || id == me.id) return err(400, "Cannot follow this user");
            Set<Integer> set = following.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
            if (r.method.equals("POST")) set.add(id);
            else set.remove(id);
            return ok(new JsonObject());
        }
        if (r.at("POST", "/api/v1/user_reports\\.json")) {
            if (!users.containsKey(r.n("to_id"))) return err(400, "User not found");
            Item it = item(me.id, r.n("to_id"));
            it.content = r.s("reason");
            reports.add(it);
            return ok(new JsonObject());
        }
        if (r.at("POST", "/api/v2/users/(\\d+)/ban\\.json")) {
            User u = users.get(r.i(1));
            if (!godMode(me)) return err(400, "Only a god mode user can ban");
            if (u == null) return err(404, "User not found");
            u.activated = false;
            rooms.get(u.roomId).live = false;
            if (sockets != null) sockets.banUser(u.id);
            return ok(new JsonObject());
        }
        if (r.at("GET", "/api/v1/search\\.json")) {
            String q = String.valueOf(r.query.getOrDefault("q", "")).toLowerCase(Locale.ROOT);
            List<User> us = activeUsers().stream().filter(u -> has(u.name, q) || has(u.email, q)).collect(Collectors.toList());
            JsonArray rs = new JsonArray();
            for (Room room : liveRooms())
                if (has(room.sessionName, q) || has(users.get(room.owner).name, q)) rs.add(roomJson(room));
            return ok(obj("users", users(us), "rooms", rs));
        }
        if (r.at("GET", "/api/v2/leaderboards/([^/]+)\\.json")) return leaderboard(r.g[1], r.query.get("value"));

        // rooms
        if (r.at("GET", "/api/v2/rooms\\.json")) {
            JsonArray a = new JsonArray();
            for (Room room : page(liveRooms(), r, 20)) a.add(roomJson(room));
            return ok(obj("rooms", a));
        }
        if (r.at("GET", "/api/v1/rooms/tags\\.json")) return ok(cat.get("room_tags"));
        if (r.at("GET", "/api/v1/rooms/(\\d+)\\.json")) {
            Room room = rooms.get(r.i(1));
            return room == null ? err(404, "Room not found") : ok(roomJson(room));
        }
        if (r.at("PATCH", "/api/v1/rooms/(\\d+)\\.json")) {
            Room room = rooms.get(r.i(1));
            if (room == null) return err(404, "Room not found");
            if (room.owner != me.id) return err(400, "This is not your room");
            if (r.s("session_name") != null) room.sessionName = r.s("session_name");
            if (r.s("media_link") != null) room.mediaLink = r.s("media_link"); // a recorded video: set by the back office, not the app
            if (r.json().has("privacy")) { // opening sends privacy and tags; stopping sends the name only
                if (!me.activated) return err(400, "Your account has been banned");
                room.privacy = r.s("privacy");
                room.tags.clear();
                if (r.json().get("tags") != null && r.json().get("tags").isJsonArray())
                    for (JsonElement t : r.json().getAsJsonArray("tags")) if (find("room_tags", t.getAsInt()) != null) room.tags.add(t.getAsInt());
                room.live = true;
                room.openedAt = System.currentTimeMillis();
            } else room.live = false;
            return ok(roomJson(room));
        }
        if (r.at("GET", "/api/v1/rooms/(\\d+)/jail\\.json")) {
            Room room = rooms.get(r.i(1));
            return room == null ? err(404, "Room not found") : ok(obj("jail", room.jail));
        }
        if (r.at("POST", "/api/v1/rooms/(\\d+)/jail\\.json")) {
            Room room = rooms.get(r.i(1));
            if (room == null) return err(404, "Room not found");
            if (room.owner != me.id && !godMode(me)) return err(400, "Only the room owner can kick");
            if (!users.containsKey(r.n("user_id"))) return err(400, "User not found");
            room.jail.put("" + r.n("user_id"), now());
            return ok(new JsonObject());
        }

        // posts, comments, reactions
        if (r.at("GET", "/api/v2/posts\\.json")) return posts(p -> p.user == me.id, r, me);
        if (r.at("GET", "/api/v2/users/(\\d+)/posts\\.json")) {
            int id = r.i(1);
            return posts(p -> p.user == id, r, me);
        }
        if (r.at("POST", "/api/v2/posts\\.json")) {
            String part = r.file("post[photo]", "post[video]");
            if (part == null) return err(400, "A photo or a video is required");
            Post p = new Post();
            p.id = next();
            p.user = me.id;
            p.caption = r.text("post[caption]");
            p.photo = keep(r.parts().get(part), r.fileNames.getOrDefault(part, "file"));
            p.createdAt = p.updatedAt = now();
            posts.add(0, p);
            return ok(postJson(p, me));
        }
        if (r.at("PUT", "/api/v2/posts/(\\d+)\\.json") || r.at("DELETE", "/api/v2/posts/(\\d+)\\.json")
                || r.at("POST", "/api/v2/posts/(\\d+)/restore\\.json")) {
            int id = r.i(1);
            Post p = posts.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (p == null) return err(404, "Post not found");
            if (p.user != me.id) return err(400, "This is not your post");
            if (r.method.equals("PUT")) p.caption = r.text("post[caption]");
            else p.status = r.method.equals("DELETE") ? "deleted" : "active";
            p.updatedAt = now();
            return ok(postJson(p, me));
        }
        if (r.at("GET", "/api/v2/posts/(\\d+)/comments\\.json") || r.at("GET", "/api/v2/posts/(\\d+)/reactions\\.json")) {
            int id = r.i(1);
            boolean c = r.path.endsWith("comments.json");
            JsonArray a = new JsonArray();
            for (Item it : page((c ? comments : reactions).stream().filter(x -> x.post == id).collect(Collectors.toList()), r, 20))
                a.add(c ? obj("id", it.id, "content", it.content, "user", userJson(users.get(it.user)), "created_at", it.createdAt)
                        : obj("id", it.id, "user", userJson(users.get(it.user)), "created_at", it.createdAt));
            return ok(obj(c ? "comments" : "reactions", a));
        }
        if (r.at("POST", "/api/v2/posts/(\\d+)/comments\\.json") || r.at("POST", "/api/v2/posts/(\\d+)/reactions\\.json")) {
            int id = r.i(1);
            boolean c = r.path.endsWith("comments.json");
            if (posts.stream().noneMatch(p -> p.id == id && p.status.equals("active"))) return err(404, "Post not found");
            Item it = c ? null : reactions.stream().filter(x -> x.post == id && x.user == me.id).findFirst().orElse(null);
            if (it == null) {
                it = item(me.id, 0);
                it.post = id;
                if (c) {
                    it.content = r.text("comment[content]");
                    if (it.content == null || it.content.isEmpty()) return err(400, "Content is required");
                }
                (c ? comments : reactions).add(0, it);
            }
            return ok(c ? obj("id", it.id, "content", it.content, "user", userJson(me), "created_at", it.createdAt)
                    : obj("id", it.id, "user", userJson(me), "created_at", it.createdAt));
        }

        // private chat
        if (r.at("GET", "/api/v1/users/profile/chats\\.json")) {
            Map<Integer, Item> last = new LinkedHashMap<>();
            for (Item m : messages) { // newest first
                int other = m.user == me.id ? m.to : m.to == me.id ? m.user : -1;
                if (other >= 0) last.putIfAbsent(other, m);
            }
            JsonArray a = new JsonArray();
            last.forEach((other, m) -> a.add(obj("user", userJson(users.get(other)), "last_message", messageJson(m))));
            return ok(a);
        }
        if (r.at("GET", "/api/v1/users/(\\d+)/messages\\.json")) {
            int other = r.i(1);
            List<Item> all = messages.stream().filter(m -> m.user == me.id && m.to == other || m.user == other && m.to == me.id)
                    .collect(Collectors.toList());
            JsonArray a = new JsonArray();
            for (Item m : page(all, r, 20)) a.add(messageJson(m));
            int per = Math.max(1, Integer.parseInt(r.page("per_page", 20)));
            return ok(obj("messages", a, "pagination", obj("current_page", Math.max(1, Integer.parseInt(r.page("page", 1))),
                    "total_pages", (all.size() + per - 1) / per, "total_count", all.size())));
        }
        if (r.at("POST", "/api/v2/chat/media\\.json")) {
            String part = r.file("chat_medium[file]");
            if (part == null) return err(400, "chat_medium[file] is required");
            return ok(obj("file", obj("url", abs(keep(r.parts().get(part), r.fileNames.getOrDefault(part, "file"))))));
        }

        // gifts, diamonds, vips
        if (r.at("GET", "/api/v1/gifts\\.json")) return ok(catalogue("gifts"));
        if (r.at("POST", "/api/v1/gifts\\.json")) {
            JsonObject gift = find("gifts", r.n("gift_id"));
            User to = users.get(r.n("user_id"));
            if (gift == null || to == null) return err(400, "Unknown gift or user");
            int price = gift.get("price").getAsInt();
            if (me.diamond < price) return err(400, "You don't have enough diamonds");
            me.diamond -= price;
            to.diamond += price;
            Item it = item(me.id, to.id);
            it.ref = gift.get("id").getAsInt();
            it.amount = price;
            giftsSent.add(it);
            return ok(new JsonObject());
        }
        if (r.at("GET", "/api/v1/diamonds\\.json")) return ok(cat.get("diamonds"));
        if (r.at("GET", "/api/v1/vips\\.json")) return ok(catalogue("vips"));
        if (r.at("POST", "/api/v1/vips/(\\d+)/purchase\\.json")) {
            JsonObject vip = find("vips", r.i(1));
            if (vip == null || !vip.get("visible").getAsBoolean()) return err(404, "VIP package not found");
            int price = vip.get("price").getAsInt();
            if (me.diamond < price) return err(400, "You don't have enough diamonds");
            me.diamond -= price;
            String level = vip.get("level").getAsString();
            Instant from = Instant.now();
            if (level.equals(me.vipLevel) && me.vipExpiry != null && Instant.from(ISO.parse(me.vipExpiry)).isAfter(from))
                from = Instant.from(ISO.parse(me.vipExpiry));
            else me.vipIssue = now();
            me.vipLevel = level;
            me.vipExpiry = ISO.format(from.plusSeconds(86400L * vip.get("days").getAsInt()));
            return ok(new JsonObject());
        }
        if (r.at("POST", "/api/v1/diamonds/(\\d+)/orders\\.json")) {
            JsonObject pack = find("diamonds", r.i(1));
            if (pack == null) return err(404, "Diamond pack not found");
            Item o = item(me.id, 0);
            o.ref = pack.get("id").getAsInt();
            o.amount = pack.get("amount").getAsInt();
            o.content = r.s("method");
            o.status = "pending";
            orders.add(o);
            return ok(obj("id", o.id, "status", o.status, "diamond_id", o.ref, "amount", o.amount, "method", o.content));
        }
        if (r.at("POST", "/api/v1/users/profile/orders/([^/]+)\\.json")) {
            Item o = orders.stream().filter(x -> r.g[1].equals("" + x.id) && x.user == me.id).findFirst().orElse(null);
            if (o == null) return err(404, "Order not found");
            String receipt = r.s("iap_receipt");
            if (o.status.equals("pending")) { // the store's receipt check can't be reached here: a receipt must at least be given
                if (receipt == null || receipt.isEmpty()) return err(400, "iap_receipt is required");
                o.status = "done";
                me.diamond += o.amount;
            }
            return ok(obj("id", o.id, "status", o.status, "diamond_id", o.ref, "amount", o.amount, "method", o.content));
        }
        return err(404, "No route for " + r.method + " " + r.path);
    }

    private Res register(Req r) {
        String email = r.s("email"), phone = r.s("phone_number"), pass = r.s("password");
        if ((email == null || email.isEmpty()) && (phone == null || phone.isEmpty())) return err(400, "E-mail or phone number is required");
        if (pass == null || pass.isEmpty()) return err(400, "Password is required");
        for (User u : users.values())
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.email) || phone != null && !phone.isEmpty() && phone.equals(u.phone))
                return err(400, "E-mail or phone number has already been taken");
        User u = newUser(r.s("name"), email, phone, pass);
        return ok(obj("user", userJson(u), "token", newToken(u)));
    }

    private User newUser(String name, String email, String phone, String pass) {
        User u = new User();
        u.id = next();
        u.name = name;
        u.email = email;
        u.phone = phone;
        u.password = pass;
        u.diamond = cat.get("starting_diamonds").getAsInt();
        for (JsonElement e : cat.getAsJsonArray("god_mode_emails"))
            if (e.getAsString().equalsIgnoreCase(email)) {
                u.vipLevel = "god";
                u.vipIssue = now();
                u.vipExpiry = ISO.format(Instant.now().plusSeconds(86400L * 3650));
            }
        Room room = new Room();
        room.id = next();
        room.owner = u.id;
        u.roomId = room.id;
        users.put(u.id, u);
        rooms.put(room.id, room);
        return u;
    }

    private String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    private static boolean godMode(User u) {
        return "god".equals(u.vipLevel) && u.vipExpiry != null && Instant.from(ISO.parse(u.vipExpiry)).isAfter(Instant.now());
    }

    private static boolean has(String s, String q) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(q);
    }

    private List<User> activeUsers() {
        return users.values().stream().filter(u -> u.activated).collect(Collectors.toList());
    }

    private List<Room> liveRooms() {
        return rooms.values().stream().filter(x -> x.live && users.get(x.owner).activated)
                .sorted((a, b) -> Long.compare(b.openedAt, a.openedAt)).collect(Collectors.toList());
    }

    private Res posts(java.util.function.Predicate<Post> which, Req r, User me) {
        JsonArray a = new JsonArray();
        for (Post p : page(posts.stream().filter(p -> p.status.equals("active") && which.test(p)).collect(Collectors.toList()), r, 10))
            a.add(postJson(p, me));
        return ok(obj("posts", a));
    }

    private Res leaderboard(String range, String value) {
        LocalDate d;
        try {
            d = LocalDate.parse(value.length() == 7 ? value + "-01" : value.substring(0, 10));
        } catch (RuntimeException e) {
            d = LocalDate.now(ZoneOffset.UTC);
        }
        LocalDate from = range.equals("week") ? d.with(DayOfWeek.MONDAY) : range.equals("month") ? d.withDayOfMonth(1) : d;
        LocalDate to = range.equals("week") ? from.plusWeeks(1) : range.equals("month") ? from.plusMonths(1) : from.plusDays(1);
        long a = from.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), b = to.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        Map<Integer, Integer> totals = new HashMap<>();
        for (Item g : giftsSent) if (g.at >= a && g.at < b) totals.merge(g.user, g.amount, Integer::sum);
        JsonArray out = new JsonArray();
        totals.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue())
                .forEach(e -> out.add(obj("user", userJson(users.get(e.getKey())), "total", e.getValue())));
        return ok(out);
    }

    /** Called by the socket side for every private "chat" it relays. */
    synchronized void storeMessage(int from, int to, String content, Object extras) {
        if (!users.containsKey(to)) return;
        Item m = item(from, to);
        m.content = content;
        if (extras instanceof String) m.extras = JsonParser.parseString((String) extras);
        else if (extras != null) m.extras = gson.toJsonTree(extras);
        messages.add(0, m);
    }

    /** A host's "broadcast stop_room" over the socket ends the room like the REST stop does. */
    synchronized void stopRoom(int userId, String roomId) {
        Room room = rooms.get(Integer.valueOf(roomId.trim()));
        if (room != null && room.owner == userId) room.live = false;
    }

    synchronized boolean exists(int userId) {
        return users.containsKey(userId);
    }

    // ---------------------------------------------------------------- uploads

    private String keep(byte[] data, String fileName) {
        String name = fileName.replaceAll("[^A-Za-z0-9._-]", "");
        String path = "/uploads/" + next() + "/" + (name.isEmpty() ? "file" : name);
        files.put(path, data);
        return path;
    }

    private Res file(String path) {
        byte[] b = files.get(path);
        if (b == null && path.startsWith("/uploads/static/") && path.endsWith(".png")) b = placeholder(path);
        if (b == null) return err(404, "No such file");
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "mp4", "video/mp4", "mp3", "audio/mpeg",
                "gif", "image/gif").getOrDefault(ext, "application/octet-stream");
        return new Res(200, b, type);
    }

    /** Catalogue art and the default avatar: a plain square of one colour, made from the name. */
    private byte[] placeholder(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
