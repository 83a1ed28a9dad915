/*
 * Tests private chat: the chat list row, paged history, text both ways with the in-app popup, and
 * picture and voice messages. Most tests register Ann and Bob, have Bob write while the app is
 * closed, launch the app as Ann, and then open the chat through the profile tab, its messages
 * entry and the first row. list(), lastRow(), lastText() and lastIsPhoto() read whichever list the
 * top screen holds, so the same helpers work on both the chat list and the chat room. bob is
 * shared with closePeer, which also clears the fake microphone that j39 installs.
 */
package com.dranonix.lollipop.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.Peer;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.list_private_chat.view.ListPrivateChatActivity;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.utils.PlayAudioManager;
import com.dranonix.lollipop.utils.UserUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import launcher.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35 to J39: private chat between the app's user (Ann) and a peer (Bob). */
public class ChatTest extends JobTest {
    /**
     * Set by annWithMessageFromBob or j36. It stays null in tests that make no peer, which
     * closePeer checks.
     */
    private Peer bob;

    @After
    public void closePeer() {
        if (bob != null) bob.close();
        // Clears the recording source so j39's fake microphone does not reach later tests.
        ShadowAudioRecord.clearSource();
    }

    /** Bob writes to Ann while she is offline (the server keeps it and tells him), then Ann starts the app. */
    private Activity annWithMessageFromBob() throws Exception {
        LoginResponse ann = register("Ann");
        // Bob records "private_chat" for what Ann sends and "error notification" for what the
        // server replies to his own sends.
        bob = new Peer(register("Bob"), "private_chat", "error notification");
        bob.socket.emit("private", new JSONObject().put("id", ann.getUserModel().getId()), "chat", "hi Ann");
        assertTrue(host.waitFor(() -> bob.last("error notification") != null, 5000));
        return launchSignedIn(ann);
    }

    /** Profile tab, then its messages entry: the chat list. */
    private View openListFirstRow() {
        host.top().findViewById(R.id.tab_profile).performClick();
        host.pump(300);
        host.top().findViewById(R.id.iv_profile_message).performClick();
        assertTrue(host.waitFor(() -> row(list(), 0) != null, 10000));
        return row(list(), 0);
    }

    private PrivateChatRoomActivity openChatFromList() {
        openListFirstRow().performClick();
        // Waits until the chat room is on top and its message list has a row.
        assertTrue(host.waitFor(() -> host.top() instanceof PrivateChatRoomActivity && lastRow() != null, 10000));
        return (PrivateChatRoomActivity) host.top();
    }

    private RecyclerView list() {
        // The chat list id on the list screen, the message list id on any other screen.
        // findViewById gives null where that id is absent.
        return host.top().findViewById(host.top() instanceof ListPrivateChatActivity ? R.id.rv_list_user_chat : R.id.rv_private_chat_message);
    }

    private View lastRow() {
        RecyclerView rv = list();
        // The last row sits at itemCount - 1. The result is null when the screen has no list or no
        // adapter yet.
        return rv == null || rv.getAdapter() == null ? null : row(rv, rv.getAdapter().getItemCount() - 1);
    }

    private boolean lastIsPhoto() {
        View r = lastRow(), photo = r == null ? null : r.findViewById(R.id.iv_chat_photo);
        // A photo counts only when the row has the view and it is VISIBLE.
        return photo != null && photo.getVisibility() == View.VISIBLE;
    }

    private String lastText() {
        View r = lastRow();
        return r == null || r.findViewById(R.id.tv_message_content) == null ? null : ((TextView) r.findViewById(R.id.tv_message_content)).getText().toString();
    }

    @Test
    public void j35ChatListShowsPartner() throws Exception {
        annWithMessageFromBob();
        View r = openListFirstRow();
        // The first row shows the partner's name and his latest message.
        assertEquals(bob.user.getUserModel().getName(), ((TextView) r.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("hi Ann", ((TextView) r.findViewById(R.id.tv_last_message)).getText().toString());
    }

    @Test
    public void j36HistoryIsPaged() throws Exception {
        LoginResponse ann = register("Ann");
        bob = new Peer(register("Bob"), "error notification");
        // Twenty-five messages, "m0" to "m24". Bob records only "error notification", so 25
        // received entries mean all 25 were handled.
        for (int i = 0; i < 25; i++) bob.socket.emit("private", new JSONObject().put("id", ann.getUserModel().getId()), "chat", "m" + i);
        assertTrue(host.waitFor(() -> bob.received.size() == 25, 10000));
        launchSignedIn(ann);
        openChatFromList();
        RecyclerView rv = list();
        // The first page holds the newest 20; the top rows being in view loads the older page above them.
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 25 && row(rv, 0) != null, 10000));
        // Newest at the bottom, oldest at the top once the older page has loaded.
        assertEquals("m24", lastText());
        assertEquals("m0", ((TextView) row(rv, 0).findViewById(R.id.tv_message_content)).getText().toString());

        // A partner with no messages: an empty list.
        LoginResponse carl = register("Carl");
        host.start(new Intent(Host.app(), PrivateChatRoomActivity.class).putExtra("user_id", carl.getUserModel().getId()), -1);
        // The enabled input is the sign that the screen is ready.
        assertTrue(host.waitFor(() -> ((EditText) host.top().findViewById(R.id.edt_message_input)).isEnabled(), 10000));
        // Carl never wrote, so the history is empty.
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void j37TextLiveBothWaysAndPopup() throws Exception {
        Activity main = annWithMessageFromBob();
        // The socket must be up before Bob writes, or the popup never comes.
        assertTrue(host.waitFor(ChatTest::online, 5000));
        // Another screen open: the in-app popup, whose tap opens the chat.
        bob.socket.emit("private", new JSONObject().put("id", UserUtils.getUserObject().getId()), "chat", "are you there?");
        // The popup lives in the main activity, which stays on top.
        TextView popup = main.findViewById(R.id.tv_content_private_message_popup);
        View box = main.findViewById(R.id.popup_private_message_container);
        assertTrue(host.waitFor(() -> "are you there?".contentEquals(popup.getText()) && box.getVisibility() == View.VISIBLE, 5000));
        // Once it has slid up, the next message shows again with its own text.
        assertTrue(host.waitFor(() -> box.getVisibility() == View.INVISIBLE, 10000));
        bob.socket.emit("private", new JSONObject().put("id", UserUtils.getUserObject().getId()), "chat", "hello?");
        assertTrue(host.waitFor(() -> "hello?".contentEquals(popup.getText()) && box.getVisibility() == View.VISIBLE, 5000));
        // Tapping the popup opens the chat, with Bob's latest text as the last row.
        box.performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof PrivateChatRoomActivity && "hello?".equals(lastText()), 10000));
        Activity chat = host.top();

        // Empty text sends nothing; a text reaches Bob.
        chat.findViewById(R.id.btn_send).performClick();
        ((EditText) chat.findViewById(R.id.edt_message_input)).setText("yes, here");
        Thread.sleep(600); // past doubleClick's guard
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(host.waitFor(() -> bob.last("private_chat") != null, 5000));
        assertEquals("yes, here", bob.last("private_chat")[1]);
        assertEquals(1, bob.received.stream().filter(e -> e[0].equals("private_chat")).count());
        // Ann's own message also shows at once in her list.
        assertEquals("yes, here", lastText());

        // Bob's answer shows live in the open chat.
        int me = UserUtils.getUserObject().getId();
        // The chat screen has its own socket, so it is checked again before Bob answers.
        assertTrue(host.waitFor(ChatTest::online, 5000));
        bob.socket.emit("private", new JSONObject().put("id", me), "chat", "good");
        assertTrue(host.waitFor(() -> "good".equals(lastText()), 5000));

        // Both are in the history when the chat is opened again.
        Thread.sleep(600);
        chat.findViewById(R.id.iv_back).performClick();
        assertTrue(host.waitFor(() -> !(host.top() instanceof PrivateChatRoomActivity), 5000));
        openChatFromList();
        assertTrue(host.waitFor(() -> "good".equals(lastText()), 5000));
        RecyclerView rv = list();
        // Bob's "good" is last, so Ann's message is second to last.
        View mine = row(rv, rv.getAdapter().getItemCount() - 2);
        assertEquals("yes, here", ((TextView) mine.findViewById(R.id.tv_message_content)).getText().toString());
    }

    @Test
    public void j38PictureShowsOnBothSides() throws Exception {
        annWithMessageFromBob();
        PrivateChatRoomActivity chat = openChatFromList();
        File jpg = new File(chat.getCacheDir(), "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A 40 by 30 JPEG in the app's cache, used as the picked file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.btn_attach_media).performClick();
        // The attach click started the picker, and pick() answers it with the file.
        pick(Uri.fromFile(jpg));
        assertTrue(host.waitFor(() -> bob.last("private_chat") != null, 10000));
        // Element [3] of Bob's event is JSON text whose "image" is the uploaded picture's URL.
        String url = new JSONObject(String.valueOf(bob.last("private_chat")[3])).getString("image");
        // The URL's name ends in the bitmap's size, 40 and 30.
        assertTrue(url, url.endsWith("_40-30.jpg"));
        assertTrue(host.waitFor(this::lastIsPhoto, 10000));

        // Bob sends one back.
        bob.socket.emit("private", new JSONObject().put("id", UserUtils.getUserObject().getId()), "chat", "mine",
                new JSONObject().put("image", url));
        assertTrue(host.waitFor(() -> lastIsPhoto() && "mine".equals(lastText()), 5000));
    }

    /** The picker screen asks the system for a file; the system's answer is this URI. */
    private void pick(Uri uri) {
        // The attach click asked for a result. This takes the intent that started the picker and
        // launches it.
        Intent toPicker = shadowOf(Host.app()).getNextStartedActivityForResult().intent;
        Activity picker = host.start(toPicker, 120);
        // The picker in turn asks the system for content, and it is answered with RESULT_OK and
        // the URI.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void j39VoiceRecordedSentAndPlayed() throws Exception {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A fake microphone for the recorder.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // 88200 is 44100 samples times 2 bytes per second. For example, a read of 8820
                    // bytes sleeps 100 ms.
                    Thread.sleep(size * 1000L / 88200); // 44.1 kHz, 16-bit mono, in real time
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes.
                    return 0;
                }
                // Fills the buffer with a pattern that varies, so the recording is not all zeros.
                for (int i = 0; i < size; i++) data[offset + i] = (byte) (i * 7);
                return size;
            }
        });
        // Every media source reports 2000 ms of audio and no preparation delay, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        annWithMessageFromBob();
        PrivateChatRoomActivity chat = openChatFromList();
        // Shows the recording controls.
        chat.findViewById(R.id.btn_record).performClick();
        View record = chat.findViewById(R.id.ib_toggle_record);
        // The first tap starts recording, 1.5 s pass, and the second tap stops it.
        tap(record);
        host.pump(1500);
        tap(record);
        // The send button shows only once the recording is done.
        assertTrue(host.waitFor(() -> chat.findViewById(R.id.ib_send_record).getVisibility() == View.VISIBLE, 10000));
        chat.findViewById(R.id.ib_send_record).performClick();
        assertTrue(host.waitFor(() -> bob.last("private_chat") != null, 10000));
        // Element [3] carries the uploaded clip's URL under "audio".
        String url = new JSONObject(String.valueOf(bob.last("private_chat")[3])).getString("audio");
        assertTrue(url, url.matches(".*_1\\.mp3"));

        View audio = lastRow().findViewById(R.id.iv_play_audio);
        // Ann's own last row shows the audio player.
        assertEquals(View.VISIBLE, lastRow().findViewById(R.id.audio_container).getVisibility());
        audio.performClick();
        assertTrue(host.waitFor(() -> PlayAudioManager.getMediaPlayer() != null && PlayAudioManager.getMediaPlayer().isPlaying(), 5000));
        // The player must be playing the URL that was sent.
        assertTrue(PlayAudioManager.getUrl().endsWith(url));
    }

    /** The app's socket is connected (each screen opens its own). */
    private static boolean online() {
        // Both checks are needed, since the socket can exist before it connects.
        return SocketManager.getInstance().getSocket() != null && SocketManager.getInstance().getSocket().connected();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Dispatches only a DOWN event at (0,0) with no UP. j39 toggles recording with this alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
