/*
 * Tests live rooms between the app, signed in as Ann, and Bob's second device. That device is a
 * Peer socket client plus an RtcEngine that joins the room's channel. Server state is set up and
 * read directly through rest() and get(), which call the API with OkHttp and the user's token,
 * apart from the app. Peers record the socket events named when they are created. Each Peer is
 * kept in a list, and closePeers releases them and Bob's engine after every test. The row helpers
 * read only holders the RecyclerView has bound, and the waits poll host.top() because screens
 * change after each tap.
 */
package com.dranonix.lollipop.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.Peer;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.screens.create_stream_room.view.CreateRoomActivity;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import launcher.Host;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 to J28: live rooms, between the app's user (Ann) and another user's device (Bob, a Peer and an RTC engine). */
public class RoomTest extends JobTest {
    /**
     * Every Peer made through peer() is added here so closePeers can close it even when the test
     * fails.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * This field holds the most recent engine made for Bob. hostOnOtherDevice sets it and j26
     * replaces it, so closePeers leaves only this engine's channel.
     */
    private RtcEngine bobEngine;

    @After
    public void closePeers() {
        for (Peer p : peers) p.close();
        if (bobEngine != null) bobEngine.leaveChannel();
    }

    private static String rest(String method, String path, LoginResponse user, String json) throws Exception {
        // The Authorization header carries the token in a Bearer token="..." form. The URL is the
        // server's API root plus the given path.
        Request.Builder b = new Request.Builder().url(Host.server.apiUrl() + path)
                .header("Authorization", "Bearer token=\"" + user.getToken() + "\"");
        // A null json means no request body, which GET requires. Every other call sends JSON.
        b.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        // Runs the request synchronously on the test thread and returns the raw body. The HTTP
        // status is not checked, so callers judge success by later reads.
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    private static JsonObject get(String path, LoginResponse user) throws Exception {
        // Parses the reply as a JSON object; a reply that is not a JSON object makes the parse
        // throw.
        return JsonParser.parseString(rest("GET", path, user, null)).getAsJsonObject();
    }

    private static int room(LoginResponse u) {
        // Each user's login response carries one room id. The tests open that room, join it and
        // look it up by this number.
        return u.getUserModel().getRoomId();
    }

    /** Bob opens his room with Go Live's request, joins its socket room and broadcasts into its RTC channel. */
    private Peer hostOnOtherDevice(LoginResponse bob, String name, String... events) throws Exception {
        rest("PATCH", "api/v1/rooms/" + room(bob) + ".json", bob, "{\"session_name\":\"" + name + "\",\"privacy\":\"open\",\"tags\":[2]}");
        Peer p = peer(bob, events);
        // Joining the socket room uses the room id as a string.
        p.socket.emit("join", "" + room(bob));
        // The empty handler ignores all engine callbacks; j26 swaps this engine for one that
        // records joins.
        bobEngine = RtcEngine.create(Host.app(), "id", new IRtcEngineEventHandler() {
        });
        bobEngine.setClientRole(1);
        // The channel name is the room id as a string, and Bob's uid is his user id, so the app
        // meets him under that id.
        bobEngine.joinChannel(null, "" + room(bob), null, bob.getUserModel().getId());
        return p;
    }

    private Peer peer(LoginResponse u, String... events) throws Exception {
        Peer p = new Peer(u, events);
        peers.add(p);
        return p;
    }

    private RecyclerView roomList() {
        // Reads the list from whatever activity is on top. The result is null when that screen has
        // no room list.
        return host.top().findViewById(R.id.rv_list_room);
    }

    private int rowOf(String roomName) {
        RecyclerView rv = roomList();
        // Returns the first bound row whose title matches. A screen without the list, or a
        // matching row that is not laid out, both give -1, so callers poll rather than assert
        // once.
        for (int i = 0; rv != null && i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (r != null && roomName.equals(((TextView) r.findViewById(R.id.tv_room_title)).getText().toString())) return i;
        }
        return -1;
    }

    private int count(String roomName) {
        RecyclerView rv = roomList();
        int n = 0;
        // Unlike rowOf, this assumes the list exists. It counts only bound rows, so a duplicate
        // off screen is missed.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (r != null && roomName.equals(((TextView) r.findViewById(R.id.tv_room_title)).getText().toString())) n++;
        }
        return n;
    }

    /** Pull to refresh: what the gesture calls. */
    private void pullToRefresh() throws Exception {
        // Pulling is simulated by calling the layout's private refresh listener through
        // reflection. This runs the app's reload without a touch gesture or spinner.
        SwipeRefreshLayout s = host.top().findViewById(R.id.swipe_refresh);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the latest dialog's text only while it is showing, otherwise "", so contains()
        // checks stay false until the dialog is up.
        return d != null && d.isShowing() ? Host.texts(d.getWindow().getDecorView()) : "";
    }

    /**
     * Assumes the latest dialog is an AlertDialog and taps its positive button directly, without a
     * double-tap delay.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String s(int id, Object... args) {
        // Formats a string resource with arguments, the same way the app builds its messages.
        return Host.app().getString(id, args);
    }

    /** From the app's start: the live list shows Bob's room; a tap opens it as a viewer. */
    private StreamRoomActivity watch(LoginResponse ann, String roomName) {
        // Ann signs in fresh, and the test waits up to 10 s for Bob's room to appear in the list.
        // rowOf is read again at click time because the list may have changed.
        launchSignedIn(ann);
        assertTrue(host.waitFor(() -> rowOf(roomName) >= 0, 10000));
        row(roomList(), rowOf(roomName)).performClick();
        // Loaded once the room's owner is shown.
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity && strip(host.top()) != null
                && ((TextView) host.top().findViewById(R.id.tv_idol_name)).length() > 0, 10000));
        // Returns the room screen only after the wait confirms that it is on top and its viewer
        // strip and owner name are ready.
        return (StreamRoomActivity) host.top();
    }

    private static RecyclerView strip(android.app.Activity a) {
        // Returns null until the strip has an adapter, which watch uses as a readiness signal.
        RecyclerView rv = a.findViewById(R.id.rv_list_user);
        return rv != null && rv.getAdapter() != null ? rv : null;
    }

    private static String chatLine(android.app.Activity a, int fromEnd) {
        RecyclerView rv = a.findViewById(R.id.rv_chat_message);
        // fromEnd 0 is the newest chat line: with 5 messages it reads index 5 - 1 - 0 = 4. A line
        // that is not laid out gives "".
        View r = row(rv, rv.getAdapter().getItemCount() - 1 - fromEnd);
        return r == null ? "" : Host.texts(r);
    }

    private static boolean visible(android.app.Activity a, int id) {
        // Throws if the screen lacks the view; callers pass ids the room or main screen holds.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void j20LiveListShowsOpenRoomsAndRefusesTheJailed() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob"), carl = register("Carl");
        rest("PATCH", "api/v1/rooms/" + room(bob) + ".json", bob, "{\"session_name\":\"Bob sings\",\"privacy\":\"open\",\"tags\":[1,4]}");
        rest("PATCH", "api/v1/rooms/" + room(carl) + ".json", carl, "{\"session_name\":\"Carl talks\",\"privacy\":\"open\",\"tags\":[]}");
        // Carl jails Ann in his room, so her tap on "Carl talks" must be refused with the banned
        // dialog.
        rest("POST", "api/v1/rooms/" + room(carl) + "/jail.json", carl, "{\"user_id\":" + ann.getUserModel().getId() + "}");
        launchSignedIn(ann);
        assertTrue(host.waitFor(() -> rowOf("Bob sings") >= 0 && rowOf("Carl talks") >= 0, 10000));
        // After both rooms appear, one more second lets any repeated load finish, so the count of
        // 1 shows the list holds no duplicate.
        host.pump(1000);
        assertEquals(1, count("Bob sings"));
        View r = row(roomList(), rowOf("Bob sings"));
        // Only the first three characters of the author name are compared, since the shown name
        // may carry more.
        assertEquals("Bob", ((TextView) r.findViewById(R.id.tv_author_name)).getText().toString().substring(0, 3));
        // Tags 1 and 4 set on Bob's room are shown as "Music Dance".
        assertEquals("Music Dance", Host.texts(r.findViewById(R.id.tagContainer)).trim());

        row(roomList(), rowOf("Carl talks")).performClick();
        assertTrue(host.waitFor(() -> dialog().contains(s(R.string.label_you_have_been_banned_from_this_room)), 5000));
        ok();
        // Accepting the banned dialog leaves the app on the main screen instead of opening the
        // room.
        assertEquals("MainActivity", host.top().getClass().getSimpleName());

        rest("PATCH", "api/v1/rooms/" + room(bob) + ".json", bob, "{\"session_name\":\"Bob sings\"}");
        pullToRefresh();
        // After Bob's PATCH with only session_name, a refresh must drop his room from the list
        // while Carl's stays.
        assertTrue(host.waitFor(() -> rowOf("Carl talks") >= 0 && rowOf("Bob sings") < 0, 5000));

        // The search bar opens, closes and opens again.
        android.app.Activity main = host.top();
        // Two rounds check the search bar opens and closes repeatedly. The 600 ms pumps let each
        // tap pass the double-tap guard.
        for (int i = 0; i < 2; i++) {
            host.pump(600);
            main.findViewById(R.id.iv_search_user).performClick();
            assertTrue(visible(main, R.id.layout_search));
            host.pump(600);
            main.findViewById(R.id.tv_cancel_search).performClick();
            assertTrue(host.waitFor(() -> visible(main, R.id.iv_search_user), 3000));
        }

        // 21 more open rooms make at least two pages; page 2 first fails, as on a dropped network, and is asked for again.
        for (int i = 0; i < 21; i++) {
            // Each new user opens one more room, adding 21 to what is already listed.
            LoginResponse h = register("Host" + i);
            rest("PATCH", "api/v1/rooms/" + room(h) + ".json", h, "{\"session_name\":\"Room " + i + "\",\"privacy\":\"open\"}");
        }
        pullToRefresh();
        // The first page holds exactly 20 rows.
        assertTrue(host.waitFor(() -> roomList().getAdapter().getItemCount() == 20, 10000));
        // offline() runs the scroll to row 19, the last row of page 1, while the network is down.
        // That scroll asks for page 2, and the request fails.
        offline(() -> roomList().scrollToPosition(19), 10000);
        // Scrolling back to the top and pumping lets the later scroll to the end ask for the next
        // page again.
        roomList().scrollToPosition(0);
        host.pump(300);
        int all = get("api/v2/rooms.json?per_page=1000", ann).getAsJsonArray("rooms").size(); // other tests' rooms too
        // Each poll scrolls to the current last row, so every further page loads until the adapter
        // holds as many rooms as the server listed.
        assertTrue(host.waitFor(() -> {
            roomList().scrollToPosition(roomList().getAdapter().getItemCount() - 1);
            return roomList().getAdapter().getItemCount() == all;
        }, 10000));
    }

    @Test
    public void j21GoLiveHostsAndStops() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        launchSignedIn(ann);
        // The Go Live icon sits on the profile tab. 300 ms of looper time lets the tab switch
        // finish before the icon is tapped.
        host.top().findViewById(R.id.tab_profile).performClick();
        host.pump(300);
        host.top().findViewById(R.id.iv_profile_golive).performClick();
        // Six children in the tag container means the room tags have loaded, so the form is
        // complete.
        assertTrue(host.waitFor(() -> host.top() instanceof CreateRoomActivity
                && ((ViewGroup) host.top().findViewById(R.id.tagContainer)).getChildCount() == 6, 10000));
        CreateRoomActivity create = (CreateRoomActivity) host.top();
        create.findViewById(R.id.btn_start_stream).performClick();
        // Starting with an empty name sets an error on the field and does not leave the form.
        assertNotNull(((EditText) create.findViewById(R.id.edt_room_name)).getError());
        ViewGroup tags = create.findViewById(R.id.tagContainer);
        // The third tag is picked; the server later reports its title as "Gaming".
        tags.getChildAt(2).performClick();
        ((EditText) create.findViewById(R.id.edt_room_name)).setText("Ann live");
        host.pump(600); // past the double-tap guard
        create.findViewById(R.id.btn_start_stream).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity, 10000));
        StreamRoomActivity room = (StreamRoomActivity) host.top();
        // Reading the room as Bob checks what the server stored from Ann's form: the name and the
        // first tag's title.
        JsonObject onServer = get("api/v1/rooms/" + room(ann) + ".json", bob);
        assertEquals("Ann live", onServer.get("session_name").getAsString());
        assertEquals("Gaming", onServer.getAsJsonArray("tags").get(0).getAsJsonObject().get("title").getAsString());

        // Bob joins Ann's room as a plain viewer and records the room list, stop and leave events.
        Peer viewer = peer(bob, "room list", "message_stop_room", "member leave");
        viewer.socket.emit("join", "" + room(ann));
        ViewGroup grid = room.findViewById(R.id.grid_video_view_container);
        assertTrue(host.waitFor(() -> viewer.last("room list") != null && visible(room, R.id.iv_switch_camera)
                && grid.getChildCount() == 1, 10000)); // the host's own preview
        // Element 1 of the recorded event holds the payload, which must include Ann's id as a
        // member.
        assertTrue(viewer.last("room list")[1].toString().contains("\"id\":" + ann.getUserModel().getId()));
        room.findViewById(R.id.iv_switch_camera).performClick();
        room.findViewById(R.id.switch_speaker_id).performClick();

        // Leaving as the host ends the stream. The viewer gets both a stop and a leave event, the
        // app returns to MainActivity, and the server marks the room "stopped".
        room.findViewById(R.id.iv_back).performClick();
        assertTrue(host.waitFor(() -> viewer.last("message_stop_room") != null && viewer.last("member leave") != null
                && !(host.top() instanceof StreamRoomActivity), 10000));
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        assertEquals("stopped", get("api/v1/rooms/" + room(ann) + ".json", bob).get("status").getAsString());
    }

    @Test
    public void j22WatchSeesWhoIsInTheRoom() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob"), carl = register("Carl");
        // Bob hosts and records member join and leave events, so the test can check what Ann's
        // arrival sends.
        Peer host1 = hostOnOtherDevice(bob, "Bob sings", "member join", "member leave");
        StreamRoomActivity room = watch(ann, "Bob sings");
        assertTrue(host.waitFor(() -> host1.last("member join") != null, 10000));
        // The join payload must carry Ann's id.
        assertTrue(host1.last("member join")[1].toString().contains("\"id\":" + ann.getUserModel().getId()));
        assertTrue(host.waitFor(() -> visible(room, R.id.grid_video_view_container), 5000));
        assertEquals("Bob", ((TextView) room.findViewById(R.id.tv_idol_name)).getText().toString().substring(0, 3));

        host.pump(500);
        assertEquals(1, strip(room).getAdapter().getItemCount()); // Ann: the owner is in the header
        // Carl joins only through a socket. The strip grows to 2, and the newest chat line
        // announces the join.
        Peer other = peer(carl);
        other.socket.emit("join", "" + room(bob));
        assertTrue(host.waitFor(() -> strip(room).getAdapter().getItemCount() == 2, 10000));
        assertTrue(chatLine(room, 0).contains(s(R.string.label_joined_the_room)));
        // Carl leaves by emitting his own user id. The strip returns to 1, and a left-the-room
        // line is added.
        other.socket.emit("leave", "" + carl.getUserModel().getId());
        assertTrue(host.waitFor(() -> strip(room).getAdapter().getItemCount() == 1, 10000));
        assertTrue(chatLine(room, 0).contains(s(R.string.label_has_left_the_room)));
        host.pump(1500);
        assertEquals(room, host.top()); // the owner streams: no "stream ended"
    }

    @Test
    public void j23ChatAndHeartsReachEveryone() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        Peer host1 = hostOnOtherDevice(bob, "Bob sings", "message_chat", "message_hearth");
        StreamRoomActivity room = watch(ann, "Bob sings");
        // One second of looper time lets the room finish joining before Ann types.
        host.pump(1000);
        ((EditText) room.findViewById(R.id.edt_message)).setText("hello Bob");
        room.findViewById(R.id.btn_send).performClick();
        assertTrue(host.waitFor(() -> host1.last("message_chat") != null && chatLine(room, 0).contains("hello Bob"), 10000));
        // Bob's recorded chat event carries exactly the typed text in element 1.
        assertEquals("hello Bob", host1.last("message_chat")[1]);
        // Bob sends a chat message into his room; it must show up as Ann's newest chat line.
        host1.socket.emit("message", "" + room(bob), "chat", "hi Ann");
        assertTrue(host.waitFor(() -> chatLine(room, 0).contains("hi Ann"), 10000));

        AtomicInteger hearts = new AtomicInteger(); // each heart floats up and goes
        ((ViewGroup) room.findViewById(R.id.hl_heart)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                // Additions are counted instead of reading the child count, because a heart
                // removes itself after floating up.
                hearts.incrementAndGet();
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        room.findViewById(R.id.iv_heart).performClick();
        // Ann's own tap both sends a heart event to Bob and draws one heart. Bob's heart from the
        // socket draws the second.
        assertTrue(host.waitFor(() -> host1.last("message_hearth") != null && hearts.get() == 1, 10000));
        host1.socket.emit("message", "" + room(bob), "hearth", "");
        assertTrue(host.waitFor(() -> hearts.get() == 2, 10000));
    }

    @Test
    public void j24GiftsSpendDiamondsAndShowBanners() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        Peer host1 = hostOnOtherDevice(bob, "Bob sings", "message_gift");
        StreamRoomActivity room = watch(ann, "Bob sings");
        room.findViewById(R.id.iv_gift).performClick();
        RecyclerView gifts = room.findViewById(R.id.rv_gift);
        // Row 7 being bound means the gift list has loaded; row 0 costs 10.
        assertTrue(host.waitFor(() -> row(gifts, 7) != null, 10000));
        assertEquals("10", ((TextView) row(gifts, 0).findViewById(R.id.tv_gift_price)).getText().toString());
        int before = get("api/v1/users/profile.json", ann).get("diamond").getAsInt(); // 500 to start with
        row(gifts, 3).performClick(); // Teddy bear, 100
        assertTrue(host.waitFor(() -> host1.last("message_gift") != null, 10000));
        // The gift banner must be visible with a count starting with "x", and the chat must name
        // the gift.
        assertTrue(host.waitFor(() -> visible(room, R.id.send_gift_content)
                && ((TextView) room.findViewById(R.id.tv_gift_count)).getText().toString().startsWith("x"), 5000));
        assertTrue(chatLine(room, 0).contains(s(R.string.label_sends_gift, "Teddy bear")));
        // The 600 ms pump lets the next gift tap pass the double-tap guard.
        host.pump(600);
        row(gifts, 2).performClick(); // Kiss, 50
        // The peer records only gift events, so two entries mean both gifts arrived. They cost 100
        // + 50 = 150: Ann drops by 150 and Bob reaches 500 + 150 = 650.
        assertTrue(host.waitFor(() -> host1.received.size() == 2, 10000));
        assertEquals(before - 150, get("api/v1/users/profile.json", ann).get("diamond").getAsInt());
        assertEquals(500 + 150, get("api/v1/users/profile.json", bob).get("diamond").getAsInt());

        host.pump(1000);
        // The 500 ring exceeds the 350 left. The app refuses before calling the server: a toast
        // appears and the balance is unchanged.
        row(gifts, 5).performClick(); // Ring, 500: more than the 350 left
        host.pump(1500);
        assertEquals(s(R.string.error_you_dont_have_enough_diamond), ShadowToast.getTextOfLatestToast());
        assertEquals(before - 150, get("api/v1/users/profile.json", ann).get("diamond").getAsInt());

        // 200 spent from another device: the server holds 150, the app still counts 350; the server's refusal is shown
        rest("POST", "api/v1/gifts.json", ann, "{\"user_id\":" + bob.getUserModel().getId() + ",\"gift_id\":5}");
        // The server now holds 150, and the app still shows 350. The 200 cake passes the app's own
        // check, but the server refuses it; its "Bad request" is shown, and Bob still has only 2
        // gift events.
        row(gifts, 4).performClick(); // Cake, 200
        assertTrue(host.waitFor(() -> "Bad request".equals(ShadowToast.getTextOfLatestToast()), 5000));
        host.pump(500);
        assertEquals(2, host1.received.size());
    }

    @Test
    public void j25KickedViewerLeavesAndIsRefused() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        Peer host1 = hostOnOtherDevice(bob, "Bob sings", "member leave");
        StreamRoomActivity room = watch(ann, "Bob sings");
        host.pump(1000);
        // Ann is jailed on the server first, so her later tap on the room is refused.
        rest("POST", "api/v1/rooms/" + room(bob) + "/jail.json", bob, "{\"user_id\":" + ann.getUserModel().getId() + "}");
        // The kick payload is Ann's user built with the app's own Gson and
        // UserModelSocket.fromUserModel, so it has the shape the app reads.
        host1.socket.emit("message", "" + room(bob), "kick", new JSONObject(com.dranonix.lollipop.common.MyApp.getGSon().toJson(
                com.dranonix.lollipop.model.socket.stream_room.UserModelSocket.fromUserModel(ann.getUserModel()))));
        // On the kick the app leaves the room, which Bob sees as a member leave event. It then
        // shows the banned dialog naming the room.
        assertTrue(host.waitFor(() -> !(host.top() instanceof StreamRoomActivity) && host1.last("member leave") != null, 10000));
        assertTrue(host.waitFor(() -> dialog().contains(s(R.string.label_you_have_been_banned, "Bob sings")), 5000));
        ok();
        assertTrue(host.waitFor(() -> rowOf("Bob sings") >= 0, 10000));
        host.pump(600);
        // Back on the list, tapping the room again gets the refusal from j20.
        row(roomList(), rowOf("Bob sings")).performClick();
        assertTrue(host.waitFor(() -> dialog().contains(s(R.string.label_you_have_been_banned_from_this_room)), 5000));
        host.pump(500);
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void j25OwnerKicksFromTheViewerStrip() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        // Bob here is only a viewer, recording kick events sent to him.
        Peer viewer = peer(bob, "message_kick");
        launchSignedIn(ann);
        host.top().findViewById(R.id.tab_profile).performClick();
        host.pump(300);
        host.top().findViewById(R.id.iv_profile_golive).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof CreateRoomActivity, 10000));
        ((EditText) host.top().findViewById(R.id.edt_room_name)).setText("Ann live");
        host.top().findViewById(R.id.btn_start_stream).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity, 10000));
        StreamRoomActivity room = (StreamRoomActivity) host.top();
        host.pump(1000);
        viewer.socket.emit("join", "" + room(ann));
        // The owner is not listed in the strip, so row 0 is Bob. Tapping him shows the kick
        // action.
        assertTrue(host.waitFor(() -> row(strip(room), 0) != null, 10000));
        row(strip(room), 0).performClick();
        assertTrue(visible(room, R.id.tv_kick_user));
        room.findViewById(R.id.tv_kick_user).performClick();
        assertTrue(host.waitFor(() -> viewer.last("message_kick") != null, 10000));
        assertTrue(viewer.last("message_kick")[1].toString().contains("\"id\":" + bob.getUserModel().getId()));
        // The kick reaches Bob's socket with his id and adds his id as a key in the room's jail on
        // the server.
        assertTrue(get("api/v1/rooms/" + room(ann) + "/jail.json", ann).getAsJsonObject("jail").has("" + bob.getUserModel().getId()));
    }

    @Test
    public void j26CoStreamAcceptedThenRejected() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        List<Integer> bobSees = new ArrayList<>();
        // The engine from hostOnOtherDevice leaves first. A new engine records each joined uid, so
        // the test can see Ann enter the channel.
        Peer host1 = hostOnOtherDevice(bob, "Bob sings", "private_join_request");
        bobEngine.leaveChannel();
        bobEngine = RtcEngine.create(Host.app(), "id", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                bobSees.add(uid);
            }
        });
        bobEngine.joinChannel(null, "" + room(bob), null, bob.getUserModel().getId());
        StreamRoomActivity room = watch(ann, "Bob sings");
        assertTrue(host.waitFor(() -> visible(room, R.id.grid_video_view_container), 5000));
        // Ann's user in the same JSON form as the kick payload; Bob sends it back in his replies
        // to her request.
        JSONObject annJson = new JSONObject(com.dranonix.lollipop.common.MyApp.getGSon().toJson(
                com.dranonix.lollipop.model.socket.stream_room.UserModelSocket.fromUserModel(ann.getUserModel())));

        room.findViewById(R.id.iv_join_stream).performClick();
        assertTrue(host.waitFor(() -> dialog().contains(s(R.string.button_ask_to_join)), 5000));
        ok();
        assertTrue(host.waitFor(() -> host1.last("private_join_request") != null, 10000));
        // The join request Bob receives carries his room id as a string.
        assertEquals("" + room(bob), host1.last("private_join_request")[1]);
        // Bob accepts on the private channel, naming Ann, the reply type and the room. Ann must
        // then show the stop button and appear in Bob's channel under her user id.
        host1.socket.emit("private", annJson, "join_accept", "" + room(bob));
        assertTrue(host.waitFor(() -> visible(room, R.id.iv_stop_stream) && bobSees.contains(ann.getUserModel().getId()), 10000));

        // Ann streams for 2.5 s before stopping; stopping brings back the join button.
        host.pump(2500);
        room.findViewById(R.id.iv_stop_stream).performClick();
        assertTrue(host.waitFor(() -> visible(room, R.id.iv_join_stream), 5000));
        host.pump(600);
        room.findViewById(R.id.iv_join_stream).performClick();
        assertTrue(host.waitFor(() -> dialog().contains(s(R.string.button_ask_to_join)), 5000));
        // Old events are cleared before the second request, so last() returns this request and not
        // the first one.
        host1.received.clear();
        ok();
        assertTrue(host.waitFor(() -> host1.last("private_join_request") != null, 10000));
        // Bob rejects this time, and the app shows the rejection dialog.
        host1.socket.emit("private", annJson, "join_reject", "" + room(bob));
        assertTrue(host.waitFor(() -> dialog().contains(s(R.string.label_room_owner_has_rejected_your_request)), 10000));
    }

    @Test
    public void j28ShareHoldsTheRoomLink() throws Exception {
        LoginResponse ann = register("Ann"), bob = register("Bob");
        // A share target is registered for plain-text ACTION_SEND, so the app's share dialog lists
        // it as "Messenger".
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        messenger.activityInfo.applicationInfo = new ApplicationInfo();
        messenger.activityInfo.applicationInfo.packageName = "com.example.messenger";
        messenger.nonLocalizedLabel = "Messenger";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        hostOnOtherDevice(bob, "Bob sings");
        StreamRoomActivity room = watch(ann, "Bob sings");
        host.pump(600);
        room.findViewById(R.id.iv_share).performClick();
        assertTrue(host.waitFor(() -> dialog().contains("Messenger"), 5000));
        // The first item in the dialog's app list is tapped. The activity started next must belong
        // to the registered package and carry the room link, which ends in Bob's room id.
        AbsListView apps = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent sent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.example.messenger", sent.getComponent().getPackageName());
        assertEquals("https://live.example/room/" + room(bob), sent.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing must leave the room screen open.
        assertFalse(room.isFinishing());
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth-first search that checks a view before its children and returns the first match.
        // Returns null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
