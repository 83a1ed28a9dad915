/*
 * Drives private video and voice calls end to end, with the app signed in as Ann on one side and
 * socket-connected peers on the other. Most tests have Bob write to Ann first so her chat list
 * holds a row with him, then launch the app. They then alternate peer emits with clicks on Ann's
 * screens, each step gated by host.waitFor on either an event the peer received or the activity on
 * top. Every peer comes from peer(), which adds it to peers so closePeers shuts it after the test.
 * ann holds the user that every emit is addressed to.
 */
package com.dranonix.lollipop.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.Peer;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.private_call.view.PrivateVideoCallActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVoiceCallActivity;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40, J41: private video and voice calls between Ann (the app) and other users' devices (Peers). */
public class CallTest extends JobTest {
    /**
     * Handed to each Peer made by peer(). Every name the tests later wait on through last() is
     * here, the video names and their _voice counterparts alike.
     */
    private static final String[] EVENTS = {"error notification",
            "private_request_call", "private_accept_call", "private_decline_call", "private_end_call", "private_miss_call", "private_busy_call",
            "private_request_call_voice", "private_accept_call_voice", "private_decline_call_voice", "private_end_call_voice",
            "private_miss_call_voice", "private_busy_call_voice"};
    /**
     * Filled only by peer(). Every Peer in this class is made there, so closePeers closes all of
     * them.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Set by annAndBob or busyInCallOrRoom before any to(ann) or callAnn, which read its id; while
     * it is null, to() throws a NullPointerException.
     */
    private LoginResponse ann;

    @Before
    public void allow() {
        // Granted before every test. declinedAndMissedCalls denies CAMERA later on to drive the
        // permission-result path itself.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void closePeers() {
        for (Peer p : peers) p.close();
    }

    private Peer peer(String name) throws Exception {
        // Wraps a newly registered user with the EVENTS names and records it for closePeers.
        Peer p = new Peer(register(name), EVENTS);
        peers.add(p);
        return p;
    }

    /** Bob writes to Ann, then Ann starts the app. */
    private Peer annAndBob() throws Exception {
        ann = register("Ann");
        Peer bob = peer("Bob");
        // The app is not running yet. Bob's "error notification" is the sign that the server
        // handled the message, and the message gives Ann a chat row with Bob that callFromChat
        // taps.
        bob.socket.emit("private", to(ann), "chat", "call me");
        assertTrue(host.waitFor(() -> bob.last("error notification") != null, 5000));
        // Launched only after the message exists, so the chat list can show it.
        launchSignedIn(ann);
        return bob;
    }

    private static JSONObject to(LoginResponse u) throws Exception {
        // Target of every socket emit: only the user's id.
        return new JSONObject().put("id", u.getUserModel().getId());
    }

    /** Profile tab, messages, the chat with Bob, then its video or voice call button. */
    private void callFromChat(int button, Class<?> screen) {
        host.top().findViewById(R.id.tab_profile).performClick();
        host.pump(300);
        host.top().findViewById(R.id.iv_profile_message).performClick();
        // Row 0 is Bob's chat, because he is the only one who has written to Ann.
        assertTrue(host.waitFor(() -> row(R.id.rv_list_user_chat, 0) != null, 10000));
        row(R.id.rv_list_user_chat, 0).performClick();
        // Both the chat screen and its first message must be present before the call button is
        // tapped.
        assertTrue(host.waitFor(() -> host.top() instanceof PrivateChatRoomActivity && row(R.id.rv_private_chat_message, 0) != null, 10000));
        host.top().findViewById(button).performClick();
        assertTrue(host.waitFor(() -> screen.isInstance(host.top()), 10000));
    }

    private View row(int list, int i) {
        // With no activity on top the inherited overload gets null, the same as when the top
        // screen lacks that list.
        return row(host.top() == null ? null : (RecyclerView) host.top().findViewById(list), i);
    }

    /** The peer calls Ann; her app opens the incoming call screen. */
    private void incoming(Peer from, String action, Class<?> screen) throws Exception {
        // Empties what the peer has recorded so far, so the waits that follow cannot match an
        // event left over from an earlier call in the same test.
        from.received.clear();
        callAnn(from, action);
        assertTrue(host.waitFor(() -> screen.isInstance(host.top()), 10000));
        host.pump(600);
    }

    /** Once Ann's app is online (it reconnects on every screen change), the peer asks for a call. */
    private void callAnn(Peer from, String action) throws Exception {
        // Emitting before the app's socket is connected could be missed while a screen change
        // reconnects it.
        assertTrue(host.waitFor(() -> SocketManager.getInstance().getSocket() != null && SocketManager.getInstance().getSocket().connected(), 10000));
        // An action sent through "private" reaches the other side as "private_" plus the action.
        // For example, "request_call_voice" arrives as "private_request_call_voice".
        from.socket.emit("private", to(ann), action, "Calling you");
    }

    private void click(int id) {
        host.top().findViewById(id).performClick();
        // Gives the click's effects time to run before the next step.
        host.pump(600);
    }

    private boolean closed(Class<?> screen) {
        // A null top counts as not closed, so a test cannot pass because no screen is shown at
        // all.
        return host.top() != null && !screen.isInstance(host.top());
    }

    /** Ann calls Bob, Bob accepts and hangs up; Bob calls Ann, she accepts and hangs up. */
    private void call(String suffix, int button, Class<?> screen) throws Exception {
        Peer bob = annAndBob();
        callFromChat(button, screen);
        // First half: Ann is the caller, so Bob must receive the request.
        assertTrue(host.waitFor(() -> bob.last("private_request_call" + suffix) != null, 10000));
        // Element [2] of the request is JSON text whose id must be the caller's, Ann.
        assertEquals(ann.getUserModel().getId(), new JSONObject(bob.last("private_request_call" + suffix)[2].toString()).getInt("id"));
        bob.socket.emit("private", to(ann), "accept_call" + suffix, "Accepted you");
        // Gives the accept time to reach Ann's screen. Only the voice screen is checked, through
        // its call timer becoming visible.
        host.pump(1000);
        if (screen == PrivateVoiceCallActivity.class) assertEquals(View.VISIBLE, host.top().findViewById(R.id.cm_call_timer).getVisibility());
        bob.socket.emit("private", to(ann), "end_call" + suffix, "Ended call");
        // Bob's hang-up alone must close Ann's call screen.
        assertTrue(host.waitFor(() -> closed(screen), 10000));

        // Second half: Bob calls, btn_call answers, and btn_end_call hangs up. Both taps must
        // reach Bob as accept and end events.
        incoming(bob, "request_call" + suffix, screen);
        click(R.id.btn_call);
        assertTrue(host.waitFor(() -> bob.last("private_accept_call" + suffix) != null, 10000));
        click(R.id.btn_end_call);
        assertTrue(host.waitFor(() -> bob.last("private_end_call" + suffix) != null && closed(screen), 10000));
    }

    @Test
    public void j40VideoCall() throws Exception {
        // An empty suffix picks the video names, for example "accept_call".
        call("", R.id.iv_video_call, PrivateVideoCallActivity.class);
    }

    @Test
    public void j41VoiceCall() throws Exception {
        // "_voice" turns every action into its voice form, for example "accept_call_voice".
        call("_voice", R.id.iv_voice_call, PrivateVoiceCallActivity.class);
    }

    /** Ann declines Bob's call; Bob declines hers (a popup); Bob's voice call goes unanswered for 15 s. */
    @Test
    public void declinedAndMissedCalls() throws Exception {
        Peer bob = annAndBob();
        incoming(bob, "request_call", PrivateVideoCallActivity.class);
        // The end button on a call not yet answered sends a decline, not an end.
        click(R.id.btn_end_call);
        assertTrue(host.waitFor(() -> bob.last("private_decline_call") != null && closed(PrivateVideoCallActivity.class), 10000));

        // Asked for the camera, Ann allows it and the microphone but not storage: the call goes on.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
        // With the camera denied, the screen still opens.
        callFromChat(R.id.iv_video_call, PrivateVideoCallActivity.class);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED. Audio and camera
        // are granted, storage is refused.
        host.top().onRequestPermissionsResult(22, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0, -1});
        assertTrue(host.waitFor(() -> bob.last("private_request_call") != null, 10000));
        bob.socket.emit("private", to(ann), "decline_call", "Declined call");
        // Bob's decline shows a dialog on Ann's screen. Its positive button must close the call
        // screen.
        popup(10000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> closed(PrivateVideoCallActivity.class), 10000));

        incoming(bob, "request_call_voice", PrivateVoiceCallActivity.class);
        // Moves the main looper 16 s ahead, past the 15 s in the test's description, so the
        // unanswered call times out without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(host.waitFor(() -> bob.last("private_miss_call_voice") != null && closed(PrivateVoiceCallActivity.class), 10000));
    }

    /** A call to Ann while she is in a call, or watching a live room, is refused as busy. */
    @Test
    public void busyInCallOrRoom() throws Exception {
        ann = register("Ann");
        Peer bob = peer("Bob"), carl = peer("Carl");
        // Bob's id makes the room title unique, so roomRow finds this room among any others.
        String title = "Bob live " + bob.id();
        // Opens Bob's room under that title through the REST API, so it shows in Ann's room list.
        new OkHttpClient().newCall(new Request.Builder()
                .url(Host.server.apiUrl() + "api/v1/rooms/" + bob.user.getUserModel().getRoomId() + ".json")
                .header("Authorization", "Bearer token=\"" + bob.user.getToken() + "\"")
                .patch(RequestBody.create(MediaType.parse("application/json"), "{\"session_name\":\"" + title + "\",\"privacy\":\"open\",\"tags\":[]}"))
                .build()).execute().close();
        launchSignedIn(ann);

        // Ann is now on the incoming video call screen with Bob.
        incoming(bob, "request_call", PrivateVideoCallActivity.class);
        callAnn(carl, "request_call_voice");
        // In a call, the refusal reaches Carl as the busy voice event.
        assertTrue(host.waitFor(() -> carl.last("private_busy_call_voice") != null, 10000));
        click(R.id.btn_end_call);
        assertTrue(host.waitFor(() -> closed(PrivateVideoCallActivity.class), 10000));

        // Once the call screen closes, the room list on the screen beneath it must show Bob's
        // room.
        assertTrue(host.waitFor(() -> roomRow(title) != null, 10000));
        roomRow(title).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity, 10000));
        host.pump(1500);
        // Carl has already received call events, so the list is cleared before the second request.
        carl.received.clear();
        callAnn(carl, "request_call");
        // In a room the refusal arrives as "private_end_call" carrying "Busy call" in element [1],
        // not as a busy event, and Ann stays in the room.
        assertTrue(host.waitFor(() -> carl.last("private_end_call") != null, 10000));
        assertEquals("Busy call", carl.last("private_end_call")[1]);
        assertTrue(host.top() instanceof StreamRoomActivity);
    }

    private View roomRow(String title) {
        // Scans from index 0 and stops at the first index where row gives null, so it finds the
        // title only among those rows.
        for (int i = 0; row(R.id.rv_list_room, i) != null; i++) {
            if (Host.texts(row(R.id.rv_list_room, i)).contains(title)) return row(R.id.rv_list_room, i);
        }
        return null;
    }
}
