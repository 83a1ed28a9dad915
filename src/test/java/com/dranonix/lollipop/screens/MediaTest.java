package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.custom_view.ExoPlayerViewManager;
import com.dranonix.lollipop.screens.social.view.ListPostAdapter;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.screens.stream_room.view.FullScreenVideoActivity;
import com.dranonix.lollipop.screens.stream_room.view.StreamRoomActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import launcher.Host;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J27 a room's recorded video, full screen; J34 a video post in the feed. */
public class MediaTest extends JobTest {

    /** A request to the local server as the given user (OkHttp: PATCH and multipart). */
    private static String send(LoginResponse user, String method, String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(Host.server.apiUrl() + path).method(method, body)
                .header("Authorization", "Bearer token=\"" + user.getToken() + "\"").build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** A small .mp4 file part, as the app uploads media, with text fields. */
    private static RequestBody video(String part, String name, String... fields) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(part, name, RequestBody.create(MediaType.get("video/mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        for (int i = 0; i < fields.length; i += 2) b.addFormDataPart(fields[i], fields[i + 1]);
        return b.build();
    }

    private long position() {
        return ExoPlayerViewManager.getInstance(host.top()).getCurrentVideoPosition();
    }

    @Test
    public void roomVideoPlaysGoesFullScreenAndComesBackAtItsPosition() throws Exception {
        LoginResponse owner = register("Film");
        String link = JsonParser.parseString(send(owner, "POST", "api/v2/chat/media.json", video("chat_medium[file]", "film.mp4")))
                .getAsJsonObject().getAsJsonObject("file").get("url").getAsString();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Host.app(), Uri.parse(link)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        send(owner, "PATCH", "api/v1/rooms/" + owner.getUserModel().getRoomId() + ".json", RequestBody.create(MediaType.get("application/json"),
                "{\"session_name\":\"Recorded film\",\"privacy\":\"open\",\"tags\":[],\"media_link\":\"" + link + "\"}"));

        Activity main = launchSignedIn(register("Viewer"));
        RecyclerView rooms = main.findViewById(R.id.rv_list_room);
        assertTrue(host.waitFor(() -> rooms.findViewHolderForAdapterPosition(0) != null
                && Host.texts(rooms.findViewHolderForAdapterPosition(0).itemView).contains("Recorded film"), 10000));
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity && position() > 500, 10000));

        host.top().findViewById(R.id.iv_full_screen).performClick();
        long inRoom = position();
        assertTrue(host.waitFor(() -> host.top() instanceof FullScreenVideoActivity && position() > inRoom + 500, 10000));

        host.top().findViewById(R.id.iv_exit_full_screen).performClick();
        long inFullScreen = position();
        assertTrue(host.waitFor(() -> host.top() instanceof StreamRoomActivity, 5000));
        assertTrue(position() >= inFullScreen);
        assertTrue(ExoPlayerViewManager.getInstance(host.top()).isPlayWhenReady());
    }

    @Test
    public void feedPlaysOnlyTheVideoPostUnderTheListCentre() throws Exception {
        LoginResponse poster = register("Clips");
        for (int i = 3; i >= 1; i--) send(poster, "POST", "api/v2/posts.json", video("post[video]", "clip" + i + ".mp4", "post[caption]", "Clip " + i));

        Activity main = launchSignedIn(poster);
        main.findViewById(R.id.tab_profile).performClick();
        assertTrue(host.waitFor(() -> main.findViewById(R.id.iv_social) != null, 5000));
        main.findViewById(R.id.iv_social).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof SocialActivity, 5000));
        RecyclerView feed = host.top().findViewById(R.id.rv_post);
        assertTrue(host.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 3 && feed.getChildCount() > 0, 10000));

        // A post is taller than the list: first the list stops on the first post; then it stops with the
        // first post's end still showing at the top and the second post under the centre.
        for (int target = 0; target < 2; target++) {
            feed.smoothScrollBy(0, target == 0 ? 1 : feed.getChildAt(0).getBottom() - feed.getHeight() / 3);
            final int playing = target;
            assertTrue(host.waitFor(() -> feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && playingRow(feed) == playing, 5000));
            assertEquals(target, feed.getChildAdapterPosition(feed.findChildViewUnder(feed.getWidth() / 2f, feed.getHeight() / 2f)));
        }
        assertEquals(2, feed.getChildCount());

        // The play button of the other video post plays that post.
        ListPostAdapter.PostViewHolder first = (ListPostAdapter.PostViewHolder) feed.findViewHolderForAdapterPosition(0);
        first.exoPlayButton.performClick();
        assertTrue(host.waitFor(() -> playingRow(feed) == 0, 5000));
    }

    /** The one row whose media frame holds the player's surface, with its play button hidden; -1 if none or more. */
    private static int playingRow(RecyclerView feed) {
        int found = -1;
        for (int i = 0; i < feed.getChildCount(); i++) {
            ListPostAdapter.PostViewHolder h = (ListPostAdapter.PostViewHolder) feed.getChildViewHolder(feed.getChildAt(i));
            boolean shows = false;
            for (int j = 0; j < h.frameLayoutMediaContainer.getChildCount(); j++)
                shows |= h.frameLayoutMediaContainer.getChildAt(j) instanceof PlayerView;
            if (shows && h.exoPlayButton.getVisibility() != View.VISIBLE) {
                if (found != -1) return -1;
                found = h.getAdapterPosition();
            }
        }
        return found;
    }
}
