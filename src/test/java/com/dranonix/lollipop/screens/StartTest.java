/*
 * Checks how the app starts: with and without a stored login, while the socket server is briefly
 * unreachable, from a link or notification payload, and with the main screen's tabs. The routing
 * tests start SplashActivity with a crafted intent, require it to finish at once, and read the
 * next activity it started from the Robolectric application shadow. The outage test points the
 * socket URL system property at a free local port. It opens that port only after a delay, then
 * relays each connection to the real server, and restores the property afterwards.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.screens.explore.view.ExploreFragment;
import com.dranonix.lollipop.screens.following.view.FollowingFragment;
import com.dranonix.lollipop.screens.list_room.view.ListRoomFragment;
import com.dranonix.lollipop.screens.private_call.view.PrivateVideoCallActivity;
import com.dranonix.lollipop.screens.private_call.view.PrivateVoiceCallActivity;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.profile.view.ProfileFragment;
import com.dranonix.lollipop.screens.splash_introduction.SplashActivity;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.dranonix.lollipop.screens.welcome.view.WelcomeActivity;
import com.dranonix.lollipop.utils.UserUtils;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import launcher.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the app's start; J2: opening it from a link or a notification; J9: the main screen's tabs. */
public class StartTest extends JobTest {
    @Test
    public void storedTokenOpensMainWithProfile() throws Exception {
        LoginResponse user = register("Ann");
        launchSignedIn(user);
        // After sign-in the stored user must be the registered one, matched by id.
        UserModel stored = UserUtils.getUserObject();
        assertEquals(user.getUserModel().getId(), stored.getId());
    }

    @Test
    public void noTokenOpensWelcome() {
        host.launch();
        assertTrue(host.waitFor(() -> host.top() instanceof WelcomeActivity, 10000));
        // A notification of a type the app does not know starts it as a tap on its icon does.
        Activity first = host.top();
        // A notification type the app does not handle must not open a special screen.
        host.start(new Intent(Host.app(), SplashActivity.class).putExtra("user_id", "7").putExtra("type", "gift"), -1);
        // A new WelcomeActivity must appear, a different instance from the first.
        assertTrue(host.waitFor(() -> host.top() instanceof WelcomeActivity && host.top() != first, 10000));
    }

    @Test
    public void socketServerBackAfterAnOutageOpensMain() throws Exception {
        String url = System.getProperty("lollipop.socket.url");
        URI real = URI.create(url);
        // Binding port 0 lets the system pick a free port, which is then released so the relay can
        // claim it later.
        ServerSocket gate = new ServerSocket(0);
        int port = gate.getLocalPort();
        gate.close();
        // Set before launching so the app connects to the local port, which refuses connections
        // for the first four seconds.
        System.setProperty("lollipop.socket.url", "http://127.0.0.1:" + port + "/");
        // A one-slot array lets the lambda publish its listener to the `finally` block below.
        ServerSocket[] opened = new ServerSocket[1];
        new Thread(() -> {
            try {
                Thread.sleep(4000); // the socket server is unreachable until then
                opened[0] = new ServerSocket(port);
                while (true) {
                    // Each connection from the app gets its own connection to the real server,
                    // copied in both directions.
                    Socket app = opened[0].accept(), server = new Socket(real.getHost(), real.getPort());
                    pipe(app, server);
                    pipe(server, app);
                }
            } catch (Exception e) { }
        }).start();
        try {
            launchSignedIn(register("Out"));
        } finally {
            System.setProperty("lollipop.socket.url", url);
            // Closing the listener makes `accept` throw, which ends the relay thread through its
            // empty catch.
            if (opened[0] != null) opened[0].close();
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                // Copies until end of stream, then closes the other socket so a close on one side
                // reaches the other.
                from.getInputStream().transferTo(to.getOutputStream());
                to.close();
            } catch (IOException e) { }
        }).start();
    }

    @Test
    public void linkAndNotificationsOpenTheirScreens() {
        // A room link must open the stream room with the id from the path, passed as a string
        // extra.
        Intent started = route(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/room/42")));
        assertEquals(StreamRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("ACTION_KEY_ROOM_ID"));
        // Parallel arrays: each notification type at index i must open the screen at the same
        // index.
        String[] types = {"chat", "request_call", "request_call_voice"};
        Class<?>[] screens = {PrivateChatRoomActivity.class, PrivateVideoCallActivity.class, PrivateVoiceCallActivity.class};
        for (int i = 0; i < types.length; i++) {
            started = route(new Intent().putExtra("user_id", "7").putExtra("type", types[i]));
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The `user_id` sent as the string "7" must arrive as an int extra.
            assertEquals(7, started.getIntExtra("user_id", 0));
        }
        // A `start_room` notification takes its room id from `room_id`, not from a link.
        started = route(new Intent().putExtra("type", "start_room").putExtra("room_id", "9"));
        assertEquals(StreamRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("ACTION_KEY_ROOM_ID"));
    }

    private Intent route(Intent payload) {
        Activity splash = host.start(payload.setClass(Host.app(), SplashActivity.class), -1);
        // The splash must finish after routing, so it does not stay behind the opened screen.
        assertTrue(splash.isFinishing());
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void mainShowsItsFourTabs() throws Exception {
        FragmentActivity main = (FragmentActivity) launchSignedIn(register("Tab"));
        int[] tabs = {R.id.tab_explore, R.id.tab_following, R.id.tab_profile, R.id.tab_live};
        Class<?>[] fragments = {ExploreFragment.class, FollowingFragment.class, ProfileFragment.class, ListRoomFragment.class};
        // The live tab's fragment is the one shown right after sign-in.
        assertTrue(shown(main) instanceof ListRoomFragment);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Gives the fragment transaction time to complete before checking which fragment is
            // visible.
            host.pump(500);
            assertTrue(fragments[i].isInstance(shown(main)));
        }
    }

    private static Fragment shown(FragmentActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // At most one fragment may be visible at a time; a second one fails the test.
                assertTrue(visible == null);
                visible = f;
            }
        }
        return visible;
    }
}
