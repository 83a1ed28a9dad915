/*
 * Tests video playback: a room's recorded video going full screen and back, the feed playing only
 * the post under the list centre, a chat video playing on after the app comes back, and a cancel
 * on the record button. Media is uploaded straight to the local server through send(), with a
 * multipart body from video(). The returned URL is then put in a room, a post or a chat message.
 * Playback is read from ExoPlayerViewManager or, through ReflectionHelpers, from the recycler
 * views' own player fields.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.Peer;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.custom_view.ExoPlayerChatRecyclerView;
import com.dranonix.lollipop.custom_view.ExoPlayerRecyclerView;
import com.dranonix.lollipop.custom_view.ExoPlayerViewManager;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatAdapter;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.social.view.ListPostAdapter;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.screens.stream_room.view.FullScreenVideoActivity;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import launcher.Host;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J27 a room's recorded video, full screen; J34 a video post in the feed; a chat's video and record button. */
public class MediaTest extends JobTest {

    /** A request to the local server as the given user (OkHttp: PATCH and multipart). */
    private static String send(LoginResponse user, String method, String path, RequestBody body) throws Exception {
        // The authorization header uses the same bearer form as the other tests. The raw response
        // body is returned for the caller to parse.
        Request request = new Request.Builder().url(Host.server.apiUrl() + path).method(method, body)
                .header("Authorization", "Bearer token=\"" + user.getToken() + "\"").build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** A small .mp4 file part, as the app uploads media, with text fields. */
    private static RequestBody video(String part, String name, String... fields) {
        // One file part holding a few fixed bytes as video/mp4.
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(part, name, RequestBody.create(MediaType.get("video/mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        // fields must come in name, value pairs. With an odd count, fields[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) b.addFormDataPart(fields[i], fields[i + 1]);
        return b.build();
    }

    private long position() {
        // Asks the player manager for the top activity's position, so the same call works in the
        // room and in full screen.
        return ExoPlayerViewManager.getInstance(host.top()).getCurrentVideoPosition();
    }

    @Test
    public void roomVideoPlaysGoesFullScreenAndComesBackAtItsPosition() throws Exception {
        LoginResponse owner = register("Film");
        // The upload answer is JSON whose file.url is the stored video's link.
        String link = JsonParser.parseString(send(owner, "POST", "api/v2/chat/media.json", video("chat_medium[file]", "film.mp4")))
                .getAsJsonObject().getAsJsonObject("file").get("url").getAsString();
        // Tells Robolectric that the link lasts 600000 ms, ten minutes, so playback has room to
        // advance.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Host.app(), Uri.parse(link)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        // A media_link on the room makes it play this recorded video.
        send(owner, "PATCH", "api/v1/rooms/" + owner.getUserModel().getRoomId() + ".json", RequestBody.create(MediaType.get("application/json"),
                "{\"session_name\":\"Recorded film\",\"privacy\":\"open\",\"tags\":[],\"media_link\":\"" + link + "\"}"));

        Activity main = launchSignedIn(register("Viewer"));
        RecyclerView rooms = main.findViewById(R.id.rv_list_room);
        assertTrue(host.waitFor(() -> rooms.findViewHolderForAdapterPosition(0) != null
                && Host.texts(rooms.findViewHolderForAdapterPosition(0).itemView).contains("Recorded film"), 10000));
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A position above 500 ms shows that playback is really moving.
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity && position() > 500, 10000));

        host.top().findViewById(R.id.iv_full_screen).performClick();
        long inRoom = position();
        // Full screen must continue from the room's position and go on, at least 500 ms past it.
        assertTrue(host.waitFor(() -> host.top() instanceof FullScreenVideoActivity && position() > inRoom + 500, 10000));

        host.top().findViewById(R.id.iv_exit_full_screen).performClick();
        long inFullScreen = position();
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity, 5000));
        // Back in the room the position must not go back, and the player must still be set to
        // play.
        assertTrue(position() >= inFullScreen);
        assertTrue(ExoPlayerViewManager.getInstance(host.top()).isPlayWhenReady());
    }

    @Test
    public void feedPlaysOnlyTheVideoPostUnderTheListCentre() throws Exception {
        LoginResponse poster = register("Clips");
        // Three video posts, each with a caption.
        for (int i = 3; i >= 1; i--) send(poster, "POST", "api/v2/posts.json", video("post[video]", "clip" + i + ".mp4", "post[caption]", "Clip " + i));

        Activity main = launchSignedIn(poster);
        main.findViewById(R.id.tab_profile).performClick();
        assertTrue(host.waitFor(() -> main.findViewById(R.id.iv_social) != null, 5000));
        main.findViewById(R.id.iv_social).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof SocialActivity, 5000));
        RecyclerView feed = host.top().findViewById(R.id.rv_post);
        // At least three posts, and at least one laid out.
        assertTrue(host.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 3 && feed.getChildCount() > 0, 10000));

        // A post is taller than the list: first the list stops on the first post; then it stops with the
        // first post's end still showing at the top and the second post under the centre.
        for (int target = 0; target < 2; target++) {
            // Scroll 1 px, and then scroll by the first post's bottom minus a third of the height.
            // For example, with a height of 900 and a bottom of 1200, that is 900 px, leaving the
            // first post's end 300 px from the top.
            feed.smoothScrollBy(0, target == 0 ? 1 : feed.getChildAt(0).getBottom() - feed.getHeight() / 3);
            final int playing = target;
            // Once the scroll settles, the post under the centre must be the only one playing.
            assertTrue(host.waitFor(() -> feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && playingRow(feed) == playing, 5000));
            assertEquals(target, feed.getChildAdapterPosition(feed.findChildViewUnder(feed.getWidth() / 2f, feed.getHeight() / 2f)));
        }
        // After the second stop, only the end of the first post and the second post are laid out.
        assertEquals(2, feed.getChildCount());

        // The play button of the other video post plays that post.
        ListPostAdapter.PostViewHolder first = (ListPostAdapter.PostViewHolder) feed.findViewHolderForAdapterPosition(0);
        // The first post is off the centre now, but its play button must still move playback to
        // it.
        first.exoPlayButton.performClick();
        assertTrue(host.waitFor(() -> playingRow(feed) == 0, 5000));

        // The app going to the background while the video plays, and coming back, plays it on.
        ExoPlayerRecyclerView list = (ExoPlayerRecyclerView) feed;
        list.onPausePlayer();
        host.pump(500);
        list.onResumePlayer();
        // The player must be set to play again after the pause and resume.
        assertTrue(((SimpleExoPlayer) ReflectionHelpers.getField(list, "videoPlayer")).getPlayWhenReady());
    }

    @Test
    public void chatVideoPlaysOnWhenTheAppComesBack() throws Exception {
        LoginResponse me = register("Watcher");
        // This class has no @After, so the finally block closes this peer.
        Peer friend = new Peer(register("Friend"), "error notification");
        try {
            String link = JsonParser.parseString(send(friend.user, "POST", "api/v2/chat/media.json", video("chat_medium[file]", "clip.mp4")))
                    .getAsJsonObject().getAsJsonObject("file").get("url").getAsString();
            // Element [3] of the message carries the video link, as the app sends it.
            friend.socket.emit("private", new JSONObject().put("id", me.getUserModel().getId()), "chat", "clip", new JSONObject().put("video", link));
            assertTrue(host.waitFor(() -> friend.last("error notification") != null, 5000));
            launchSignedIn(me);
            host.start(new Intent(Host.app(), PrivateChatRoomActivity.class).putExtra("user_id", friend.id()), -1);
            ExoPlayerChatRecyclerView chat = host.top().findViewById(R.id.rv_private_chat_message);
            assertTrue(host.waitFor(() -> chat.findViewHolderForAdapterPosition(0) != null, 10000));
            // Gives the row time to lay out before its play button is tapped.
            host.pump(1000);
            PrivateChatAdapter.TheirMessageViewHolder row = (PrivateChatAdapter.TheirMessageViewHolder) chat.findViewHolderForAdapterPosition(0);
            row.exoPlayButton.performClick();
            PlayerView surface = ReflectionHelpers.getField(chat, "videoSurfaceView");
            // The player's surface moved into this row's media frame shows the row is playing.
            assertTrue(host.waitFor(() -> surface.getParent() == row.frameLayoutMediaContainer, 5000));

            // The app going to the background while the video plays, and coming back, plays it on.
            chat.onPausePlayer();
            host.pump(500);
            chat.onResumePlayer();
            // The player must be set to play again after the pause and resume.
            assertTrue(((SimpleExoPlayer) ReflectionHelpers.getField(chat, "videoPlayer")).getPlayWhenReady());
        } finally {
            friend.close();
        }
    }

    @Test
    public void chatRecordButtonTakesACancelBeforeAnyRecording() throws Exception {
        LoginResponse partner = register("Partner");
        launchSignedIn(register("Talker"));
        host.start(new Intent(Host.app(), PrivateChatRoomActivity.class).putExtra("user_id", partner.getUserModel().getId()), -1);
        assertTrue(host.waitFor(() -> host.top() instanceof PrivateChatRoomActivity, 10000));
        // A parent takes the gesture over before any recording started: there is nothing to stop.
        long t = SystemClock.uptimeMillis();
        // A CANCEL with no DOWN before it, so no recording has started.
        host.top().findViewById(R.id.ib_toggle_record).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        host.pump(500);
        // The screen must stay open after the cancel.
        assertTrue(host.top() instanceof PrivateChatRoomActivity);
    }

    /** The one row whose media frame holds the player's surface, with its play button hidden; -1 if none or more. */
    private static int playingRow(RecyclerView feed) {
        // A row counts when its media frame holds a PlayerView and its play button is not visible.
        int found = -1;
        for (int i = 0; i < feed.getChildCount(); i++) {
            ListPostAdapter.PostViewHolder h = (ListPostAdapter.PostViewHolder) feed.getChildViewHolder(feed.getChildAt(i));
            boolean shows = false;
            for (int j = 0; j < h.frameLayoutMediaContainer.getChildCount(); j++)
                shows |= h.frameLayoutMediaContainer.getChildAt(j) instanceof PlayerView;
            if (shows && h.exoPlayButton.getVisibility() != View.VISIBLE) {
                // A second matching row returns -1 at once. For example, rows 0 and 1 both playing
                // give -1, not 0.
                if (found != -1) return -1;
                found = h.getAdapterPosition();
            }
        }
        return found;
    }
}
