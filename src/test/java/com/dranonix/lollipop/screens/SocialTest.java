/*
 * Drives the social screens end to end against a live server. Each test seeds users, posts and
 * comments over HTTP with OkHttp, signs one user in, and then taps into the feed or into another
 * user's wall to check what the lists show. The multipart helpers at the bottom send the same
 * `Bearer token="…"` header for every request, so data seeded over HTTP and data created through
 * the screens belong to the same account. `row` and `text` read the feed's RecyclerView by adapter
 * position and yield null for rows not yet laid out, so `waitFor` conditions can poll them without
 * throwing.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.APIUtils;
import com.dranonix.lollipop.api.request.CreateCommentRequest;
import com.dranonix.lollipop.api.response_model.post.PostModel;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.screens.create_social_post.view.CreateSocialPostActivity;
import com.dranonix.lollipop.screens.explore.view.ExploreFragment;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.screens.social_comment.view.SocialCommentActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import launcher.Host;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 to J33: the social feed, a user's wall, posts, likes and comments. */
public class SocialTest extends JobTest {

    @Test
    public void feedAndWallArePaged() throws Exception {
        // A random six-character suffix keeps the name unique, so the search later returns exactly
        // one match.
        String name = "Wal" + UUID.randomUUID().toString().substring(0, 6);
        LoginResponse ann = register(name);
        // Twelve posts are more than one page: the wall first shows 10 and reaches 12 only after a
        // second page loads.
        for (int i = 0; i < 12; i++) restPost(ann, "p" + i);
        // Bob owns one post, so his own wall, opened from the profile tab, must hold exactly that
        // one row.
        LoginResponse bob = register("Bob");
        restPost(bob, "mine");
        launchSignedIn(bob);

        // My wall: only my own post.
        Activity main = host.top();
        SocialActivity feed = openFeed();
        assertEquals(1, ((RecyclerView) feed.findViewById(R.id.rv_post)).getAdapter().getItemCount());
        assertEquals("mine", text(row(feed, 0), R.id.tv_post_caption));
        feed.findViewById(R.id.iv_back).performClick();
        // Back must return to the same main activity instance before the explore tab is used.
        assertTrue(host.waitFor(() -> host.top() == main, 20000));
        main.findViewById(R.id.tab_explore).performClick();
        host.pump(600);
        View explore = fragment(main, ExploreFragment.class).getView();
        explore.findViewById(R.id.iv_search_user).performClick();
        ((EditText) explore.findViewById(R.id.act_search)).setText(name);
        // The adapter is captured once; the wait below polls its count as search results arrive.
        ArrayAdapter<?> found = (ArrayAdapter<?>) ((android.widget.AutoCompleteTextView) explore.findViewById(R.id.act_search)).getAdapter();
        assertTrue(host.waitFor(() -> found.getCount() == 1, 30000));
        // Builds the only result row and taps it, which opens the found user's panel inside the
        // explore fragment.
        found.getView(0, null, new FrameLayout(main)).performClick();
        Thread.sleep(600); // the panel's buttons ignore a second click within half a second (doubleClick)
        explore.findViewById(R.id.btn_wall).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof SocialActivity, 20000));
        SocialActivity wall = (SocialActivity) host.top();
        RecyclerView rv = wall.findViewById(R.id.rv_post);
        // Only the first page of 10 is expected before any scrolling.
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 10, 30000));
        // The create-post button is hidden because this wall belongs to another user.
        assertEquals(View.GONE, wall.findViewById(R.id.iv_create_post).getVisibility());
        offline(() -> rv.scrollBy(0, 100000), 30000); // page 2 first fails
        // Scrolling up a little and then back to the bottom triggers load-more again; the count
        // reaches 12 only if the failed page is requested a second time.
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 100000);
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 12, 30000));
    }

    @Test
    public void postWithCaptionAndPictureIsListed() throws Exception {
        launchSignedIn(register("Ann"));
        SocialActivity feed = openFeed();
        feed.findViewById(R.id.iv_create_post).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof CreateSocialPostActivity, 20000));
        Activity create = host.top();
        // Submitting without a caption must be refused with a toast and must not leave the screen.
        create.findViewById(R.id.iv_submit_post).performClick();
        assertEquals(create.getString(R.string.error_please_input_caption), ShadowToast.getTextOfLatestToast());
        // Waits out the half-second double-tap guard before the next tap on this screen.
        host.pump(600);

        ((EditText) create.findViewById(R.id.edt_post_caption)).setText("sunset");
        // The pick button starts an in-between activity for a result; the host starts it by hand,
        // and that activity in turn asks the system for a GET_CONTENT pick.
        create.findViewById(R.id.iv_pick_media).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(Host.app()).getNextStartedActivityForResult();
        Activity picker = host.start(pick.intent, pick.requestCode);
        ShadowActivity.IntentForResult ask = shadowOf(Host.app()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        // Answers the content request with a file URI, as a gallery would, delivered to the
        // in-between activity.
        shadowOf(picker).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertTrue(host.waitFor(() -> host.top() == create, 20000));
        host.pump(600);

        create.findViewById(R.id.iv_submit_post).performClick();
        // Submitting with a caption shows a confirmation dialog whose positive button sends the
        // post.
        popup(30000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new post must be the newest one, at position 0, once the feed is back on top.
        boolean listed = host.waitFor(() -> host.top() == feed && "sunset".equals(text(row(feed, 0), R.id.tv_post_caption)), 30000);
        // On failure the message shows the top activity and the first two captions, which helps
        // diagnose the wait.
        assertTrue(host.top() + " " + text(row(feed, 0), R.id.tv_post_caption) + " " + text(row(feed, 1), R.id.tv_post_caption), listed);
        // The photo view is visible only because a picture was attached.
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.iv_post_photo).getVisibility());
    }

    @Test
    public void deleteMyPostAfterConfirm() throws Exception {
        LoginResponse ann = register("Ann");
        PostModel post = restPost(ann, "old");
        launchSignedIn(ann);
        SocialActivity feed = openFeed();
        // The row's action icon opens a PopupMenu, which Robolectric records as the latest menu.
        row(feed, 0).findViewById(R.id.iv_post_action).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the delete item, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        popup(20000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> feed.getString(R.string.label_post_deleted_successfully).equals(ShadowToast.getTextOfLatestToast()), 30000));
        // The trailing comma in `"id":N,` keeps id 1 from matching inside id 12; 100 per page is
        // enough to include every post of this new user.
        assertFalse(restGet("api/v2/posts.json?per_page=100", ann).contains("\"id\":" + post.getId() + ","));
    }

    @Test
    public void likeMovesTheCount() throws Exception {
        LoginResponse ann = register("Ann");
        restPost(ann, "like me");
        launchSignedIn(ann);
        SocialActivity feed = openFeed();
        // A fresh post starts with zero reactions.
        assertEquals("0", text(row(feed, 0), R.id.tv_total_reactions));
        // `UsersTest.rows` binds every adapter position, so this checks the bound caption and not
        // only the laid-out child.
        assertEquals("like me", UsersTest.rows(feed.findViewById(R.id.rv_post), R.id.tv_post_caption).get(0));
        row(feed, 0).findViewById(R.id.iv_like).performClick();
        assertTrue(host.waitFor(() -> "1".equals(text(row(feed, 0), R.id.tv_total_reactions)), 30000));
        // The server must store the like too, not just the row's counter.
        assertTrue(restGet("api/v2/users/" + ann.getUserModel().getId() + "/posts.json", ann).contains("\"total_reactions\":1"));
    }

    @Test
    public void commentsAndANewOneCountInTheFeed() throws Exception {
        LoginResponse ann = register("Ann");
        PostModel post = restPost(ann, "talk");
        // A null photo sends only the text part, which makes this a comment without a picture.
        restMultipart("api/v2/posts/" + post.getId() + "/comments.json", ann, "comment[content]", "first", null);
        // Edits through the app's own comment service; only a non-null reply is checked here.
        assertNotNull(APIUtils.getCommentService().updateComment(ann.getToken(), 1, new CreateCommentRequest("edited")));
        launchSignedIn(ann);
        SocialActivity feed = openFeed();
        // The edit must leave the count at one comment.
        assertEquals("1", text(row(feed, 0), R.id.tv_total_comments));
        row(feed, 0).findViewById(R.id.commentsCounterContainer).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof SocialCommentActivity, 20000));
        Activity comments = host.top();
        RecyclerView rv = comments.findViewById(R.id.rv_comment);
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 1, 30000));

        // Sending with an empty input shows a dialog; its positive button dismisses it before
        // typing.
        comments.findViewById(R.id.btn_send).performClick();
        popup(20000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump(600);
        ((EditText) comments.findViewById(R.id.edt_comment_input)).setText("nice");
        comments.findViewById(R.id.btn_send).performClick();
        // The new comment appears first, at position 0, and its view holder must exist before its
        // text is read.
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null, 30000));
        assertEquals("nice", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_comment_content));
        host.pump(600);
        comments.findViewById(R.id.iv_back).performClick();
        // Returning to the feed must show the updated count of 2 on the same row.
        assertTrue(host.waitFor(() -> host.top() == feed && "2".equals(text(row(feed, 0), R.id.tv_total_comments)), 20000));
    }

    @Test
    public void aFailedCommentPageIsAskedAgain() throws Exception {
        LoginResponse ann = register("Ann");
        PostModel post = restPost(ann, "busy");
        // Thirty-two comments exceed one page: 30 show first and the last 2 arrive with page 2.
        for (int i = 0; i < 32; i++) restMultipart("api/v2/posts/" + post.getId() + "/comments.json", ann, "comment[content]", "c" + i, null);
        launchSignedIn(ann);
        row(openFeed(), 0).findViewById(R.id.commentsCounterContainer).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof SocialCommentActivity, 20000));
        Activity comments = host.top();
        RecyclerView rv = comments.findViewById(R.id.rv_comment);
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 30, 30000));
        offline(() -> rv.scrollBy(0, 100000), 30000); // page 2 first fails
        rv.scrollBy(0, -300);
        // After the failed page, scrolling away and back must request it again, bringing the count
        // to 32.
        rv.scrollBy(0, 100000);
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() == 32, 30000));
    }

    /** Profile tab, then "my wall", loaded. */
    private SocialActivity openFeed() {
        Activity main = host.top();
        main.findViewById(R.id.tab_profile).performClick();
        // Taps the social icon again on every poll until the wall is on top, so a tap that lands
        // before the profile tab responds is retried.
        assertTrue(host.waitFor(() -> {
            if (host.top() instanceof SocialActivity) return true;
            main.findViewById(R.id.iv_social).performClick();
            return false;
        }, 30000));
        SocialActivity feed = (SocialActivity) host.top();
        SwipeRefreshLayout refresh = feed.findViewById(R.id.swipe_refresh);
        // The list is complete only once the pull-to-refresh spinner has stopped.
        assertTrue(host.waitFor(() -> !refresh.isRefreshing(), 30000));
        // The short pump lets the RecyclerView lay out its rows so `row` can find their view
        // holders.
        host.pump(300);
        return feed;
    }

    private static View row(Activity feed, int i) {
        RecyclerView.ViewHolder h = ((RecyclerView) feed.findViewById(R.id.rv_post)).findViewHolderForAdapterPosition(i);
        // Null when no view holder is laid out at that position, for example a row scrolled off
        // screen or not yet bound.
        return h == null ? null : h.itemView;
    }

    private static String text(View row, int id) {
        // Passes a null row through as null so callers can compare inside a wait without a
        // NullPointerException.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Fragment fragment(Activity main, Class<?> type) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        // Fails the test, naming the missing fragment type, when no attached fragment matches.
        throw new AssertionError(type.getSimpleName());
    }

    private static File picture() throws Exception {
        // The same cache file is overwritten on each call.
        File file = new File(Host.app().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×30 image at JPEG quality 90 is enough to be a valid picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Another user's post, sent as the app sends it (multipart POST posts). */
    private static PostModel restPost(LoginResponse user, String caption) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        String json = restMultipart("api/v2/posts.json", user, "post[caption]", caption, jpg.toByteArray());
        // The server's JSON reply to the create call is mapped onto PostModel, which gives callers
        // the new post's id.
        return new Gson().fromJson(json, PostModel.class);
    }

    private static String restMultipart(String path, LoginResponse user, String field, String value, byte[] photo) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(field, value);
        // The file part is always named `post[photo]`, whatever the text field is; only post
        // creation passes a photo.
        if (photo != null) body.addFormDataPart("post[photo]", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), photo));
        return call(new Request.Builder().url(Host.server.apiUrl() + path).post(body.build()), user);
    }

    private static String restGet(String path, LoginResponse user) throws Exception {
        return call(new Request.Builder().url(Host.server.apiUrl() + path), user);
    }

    private static String call(Request.Builder request, LoginResponse user) throws Exception {
        // The token goes in quotes after `Bearer token=`, the format every REST helper in these
        // tests uses.
        request.header("Authorization", "Bearer token=\"" + user.getToken() + "\"");
        // Runs synchronously and returns the body as text whatever the HTTP status, so callers
        // check content rather than codes.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }
}
