/*
 * Exercises the user-facing lists: explore paging and refresh, user and room search, follow and
 * unfollow, the user card with report and ban, and the gift leaderboard. Tests seed accounts and
 * data over the HTTP API, sign in, and drive the screens with `click`, which waits past the
 * screens' double-tap guard before each tap. Lists are read by `rows`, which binds every adapter
 * position into a fresh view holder rather than reading laid-out children, so rows scrolled off
 * screen still count. Static helpers take a Host or nothing so other tests, such as SocialTest,
 * can call them.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.Peer;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.request.SendGiftRequest;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.api.response_model.user.UserModel;
import com.dranonix.lollipop.screens.explore.view.ExploreFragment;
import com.dranonix.lollipop.screens.following.view.FollowingFragment;
import com.dranonix.lollipop.screens.leaderboard.view.LeaderboardActivity;
import com.dranonix.lollipop.screens.list_room.view.ListRoomFragment;
import com.dranonix.lollipop.screens.private_chat.view.PrivateChatRoomActivity;
import com.dranonix.lollipop.screens.profile.view.ProfileFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import launcher.Host;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J10 to J14: explore, search, follow, the user card, the leaderboard. */
public class UsersTest extends JobTest {

    @Test
    public void j10ExploreListsUsersPageByPageAndRefreshes() throws Exception {
        LoginResponse me = register(unique("Eve"));
        List<String> names = new ArrayList<>();
        // Twenty-one other users with unique names must all appear somewhere across the pages.
        for (int i = 0; i < 21; i++) names.add(register(unique("Exp")).getUserModel().getName());
        ExploreFragment explore = tab(launchSignedIn(me), R.id.tab_explore, ExploreFragment.class);
        RecyclerView rv = explore.getView().findViewById(R.id.rv_list_user_explore);
        SwipeRefreshLayout pull = explore.getView().findViewById(R.id.swipe_refresh);
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() >= 19 && !pull.isRefreshing(), 10000));
        // The load-more attempt is made while offline so that page 2 fails first.
        offline(() -> rv.scrollToPosition(rv.getAdapter().getItemCount() - 1), 10000); // page 2 first fails
        // Going back to the top and scrolling to the end again must request the failed page again;
        // otherwise some names stay missing.
        rv.scrollToPosition(0);
        host.pump(300);
        assertTrue(scrollToEnd(rv).containsAll(names));
        // The signed-in user never lists themself.
        assertFalse(rows(rv).contains(me.getUserModel().getName()));

        // This user is registered after the list has loaded, so only a refresh can show them.
        String late = register(unique("Late")).getUserModel().getName();
        refresh(pull);
        // Calling the listener alone must turn the spinner on, so the screen's own listener sets
        // the refreshing state.
        assertTrue(pull.isRefreshing());
        // The refresh must reset the list to a single page instead of appending to the old rows.
        assertTrue(host.waitFor(() -> rv.getAdapter().getItemCount() >= 19 && rv.getAdapter().getItemCount() <= 20 && !pull.isRefreshing(), 10000));
        assertTrue(scrollToEnd(rv).contains(late));
    }

    @Test
    public void j11SearchFindsUsersAndRoomsOrNothing() throws Exception {
        LoginResponse me = register("Sam");
        // One random word appears in both the other user's name and their room's name, so both
        // searches match only these.
        String word = "Zq" + UUID.randomUUID().toString().substring(0, 6);
        LoginResponse other = register("Finder" + word);
        // Renames the other user's room and makes it open so the live tab's room search can find
        // it.
        patch("api/v1/rooms/" + other.getUserModel().getRoomId() + ".json", other.getToken(),
                "{\"session_name\":\"Room " + word + "\",\"privacy\":\"open\",\"tags\":[1]}");
        Activity main = launchSignedIn(me);

        ExploreFragment explore = tab(main, R.id.tab_explore, ExploreFragment.class);
        View v = explore.getView();
        click(v.findViewById(R.id.iv_search_user));
        AutoCompleteTextView search = v.findViewById(R.id.act_search);
        search.setText(word);
        assertTrue(host.waitFor(() -> search.getAdapter().getCount() == 1 && rowText(search, 0).equals("Finder" + word), 5000));
        // Tapping the only match fills the user detail panel with that user's name.
        click(search.getAdapter().getView(0, null, new FrameLayout(search.getContext())));
        assertEquals("Finder" + word, ((TextView) v.findViewById(R.id.tv_user_detail_name)).getText().toString());

        search.setText("nobody" + word);
        // With no match the adapter still holds one row, which shows the "no user" label instead
        // of a name.
        assertTrue(host.waitFor(() -> search.getAdapter().getCount() == 1
                && rowText(search, 0).equals(main.getString(R.string.label_no_user_was_found)), 5000));

        // Cancelling and reopening the search must leave the search layout visible.
        for (int id : new int[]{R.id.tv_cancel_search, R.id.iv_search_user}) click(v.findViewById(id));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_search).getVisibility());

        // The live tab has its own search, which finds rooms by their name.
        View rooms = tab(main, R.id.tab_live, ListRoomFragment.class).getView();
        click(rooms.findViewById(R.id.iv_search_user));
        AutoCompleteTextView roomSearch = rooms.findViewById(R.id.act_search);
        roomSearch.setText(word);
        assertTrue(host.waitFor(() -> roomSearch.getAdapter().getCount() == 1 && rowText(roomSearch, 0).equals("Room " + word), 5000));
    }

    @Test
    public void j12FollowPutsUserInFollowingTabAndUnfollowTakesThemOut() throws Exception {
        LoginResponse me = register("Fay");
        String name = unique("Idol");
        LoginResponse idol = register(name);
        Activity main = launchSignedIn(me);
        View explore = tab(main, R.id.tab_explore, ExploreFragment.class).getView();
        openFromSearch(explore, name);
        click(explore.findViewById(R.id.btn_follow));
        // The follow button is swapped for the followed button once the server accepts.
        assertTrue(host.waitFor(() -> explore.findViewById(R.id.btn_followed).getVisibility() == View.VISIBLE, 5000));
        // The trailing comma in `"id":N,` keeps a shorter id from matching a longer one.
        assertTrue(following(me).contains("\"id\":" + idol.getUserModel().getId() + ","));

        View followingTab = tab(main, R.id.tab_following, FollowingFragment.class).getView();
        for (int id : new int[]{R.id.iv_search_user, R.id.tv_cancel_search, R.id.iv_search_user}) click(followingTab.findViewById(id));
        assertEquals(View.VISIBLE, followingTab.findViewById(R.id.layout_search).getVisibility());
        RecyclerView rv = followingTab.findViewById(R.id.rv_list_following);
        assertTrue(host.waitFor(() -> rows(rv).contains(name), 5000));
        int at = rows(rv).indexOf(name);
        // Scrolling to the row first makes sure its view holder exists before it is tapped.
        rv.scrollToPosition(at);
        host.pump(300);
        click(rv.findViewHolderForAdapterPosition(at).itemView);
        // Tapping "followed" on the opened user unfollows them, and the row must leave the list.
        click(followingTab.findViewById(R.id.btn_followed));
        assertTrue(host.waitFor(() -> !rows(rv).contains(name), 5000));
        assertFalse(following(me).contains("\"id\":" + idol.getUserModel().getId() + ","));
    }

    @Test
    public void j13UserCardReportsAndGodModeBans() throws Exception {
        LoginResponse god = god();
        String name = unique("Rude");
        LoginResponse rude = register(name);
        // A second connection signed in as the rude user records the `ban_user` event that is sent
        // to them.
        Peer rudeDevice = new Peer(rude, "ban_user");
        try {
            View explore = tab(launchSignedIn(god), R.id.tab_explore, ExploreFragment.class).getView();
            openFromSearch(explore, name);
            click(explore.findViewById(R.id.btn_message));
            assertTrue(host.waitFor(() -> host.top() instanceof PrivateChatRoomActivity, 5000));
            // The avatar in the private chat opens the user card dialog.
            click(host.top().findViewById(R.id.iv_user_chat_avatar));
            Dialog card = ShadowDialog.getLatestDialog();
            assertEquals(name, ((TextView) card.findViewById(R.id.tv_user_chat_name)).getText().toString());
            // The ban button is shown on the card for the signed-in account made by `god()`.
            assertEquals(View.VISIBLE, card.findViewById(R.id.btn_ban_user).getVisibility());

            click(card.findViewById(R.id.tv_report));
            // Picking a reason sends the report; the success text then appears in the latest
            // dialog.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.reason_others));
            assertTrue(host.waitFor(() -> Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(host.top().getString(R.string.label_report_success)), 5000));
            ShadowDialog.getLatestDialog().dismiss();

            click(card.findViewById(R.id.btn_ban_user));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(host.waitFor(() -> rudeDevice.last("ban_user") != null, 5000));
            // The second element of the recorded event must mention the banned user's id.
            assertTrue(rudeDevice.last("ban_user")[1].toString().contains("" + rude.getUserModel().getId()));
            // The server must have deactivated the account, not only sent the event.
            assertFalse(get("api/v1/users/" + rude.getUserModel().getId() + ".json", god.getToken()).get("activated").getAsBoolean());
        } finally {
            // The peer connection is closed even when an assertion fails.
            rudeDevice.close();
        }
    }

    @Test
    public void j14LeaderboardRanksSendersByGiftsSent() throws Exception {
        LoginResponse me = register("Lea"), big = register(unique("Big")), small = register(unique("Small"));
        int to = me.getUserModel().getId();
        // Big sends three gifts and Small sends one, both to the signed-in user, so Big must rank
        // above Small.
        for (int i = 0; i < 3; i++) post("api/v1/gifts.json", big.getToken(), new SendGiftRequest(to, 1), JsonObject.class);
        post("api/v1/gifts.json", small.getToken(), new SendGiftRequest(to, 1), JsonObject.class);
        View profile = tab(launchSignedIn(me), R.id.tab_profile, ProfileFragment.class).getView();
        click(profile.findViewById(R.id.iv_leaderboard));
        assertTrue(host.waitFor(() -> host.top() instanceof LeaderboardActivity, 5000));
        Activity board = host.top();
        for (int range : new int[]{R.id.tv_daily, R.id.tv_weekly, R.id.tv_monthly}) {
            // Daily is selected when the board opens, so only the weekly and monthly tabs are
            // tapped.
            if (range != R.id.tv_daily) click(board.findViewById(range));
            // If Small is missing, its index is -1 and the comparison fails, so both users must be
            // listed with Big first.
            assertTrue(host.waitFor(() -> ranking(board).indexOf(big.getUserModel().getName()) >= 0
                    && ranking(board).indexOf(big.getUserModel().getName()) < ranking(board).indexOf(small.getUserModel().getName()), 5000));
        }
    }

    // ------------------------------------------------------------------ helpers

    static String unique(String name) {
        return name + UUID.randomUUID().toString().substring(0, 6);
    }

    <T extends Fragment> T tab(Activity main, int tabId, Class<T> type) {
        return tab(host, main, tabId, type);
    }

    static <T extends Fragment> T tab(Host host, Activity main, int tabId, Class<T> type) {
        // Only fragments attached after the tab switch are searched; the first one of the type is
        // returned.
        click(host, main.findViewById(tabId));
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A tap, after the 500 ms the screens' doubleClick guard ignores. */
    void click(View v) {
        click(host, v);
    }

    static void click(Host host, View v) {
        // The 550 ms pump before the tap clears the 500 ms guard left by any earlier tap.
        host.pump(550);
        // `performClick` returns true only if a click listener handled the tap.
        assertTrue(v.performClick());
        // The short pump afterwards lets the screen react before the caller inspects it.
        host.pump(200);
    }

    void openFromSearch(View screen, String name) {
        click(screen.findViewById(R.id.iv_search_user));
        AutoCompleteTextView search = screen.findViewById(R.id.act_search);
        search.setText(name);
        // Waits until the search shows exactly one row, and that row is the requested name.
        assertTrue(host.waitFor(() -> search.getAdapter().getCount() == 1 && rowText(search, 0).equals(name), 5000));
        click(search.getAdapter().getView(0, null, new FrameLayout(search.getContext())));
    }

    static String rowText(AutoCompleteTextView search, int i) {
        ListAdapter a = search.getAdapter();
        View row = a.getView(i, null, new FrameLayout(search.getContext()));
        TextView name = row.findViewById(R.id.tv_user_name), none = row.findViewById(R.id.tv_no_search_result);
        // Returns the no-result label when that view is visible, otherwise the user name, so one
        // call covers both row forms.
        return (none.getVisibility() == View.VISIBLE ? none : name).getText().toString();
    }

    /** The names the list's rows show, each bound by the app's adapter. */
    static List<String> rows(RecyclerView rv) {
        return rows(rv, R.id.tv_user_name);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(RecyclerView rv, int textId) {
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // A fresh view holder per position, bound by the app's adapter, gives the same text a
            // laid-out row would show.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(textId);
            // Rows of another view type without the requested text view are skipped, so the list
            // can be shorter than the item count.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    List<String> scrollToEnd(RecyclerView rv) {
        // Starting at -1 makes the loop run at least once. It repeats while each jump to the last
        // row, plus 1.5 s, still grows the count; for example 20, then 40, then 41, then 41 again
        // stops.
        for (int seen = -1; seen != rv.getAdapter().getItemCount(); ) {
            seen = rv.getAdapter().getItemCount();
            rv.scrollToPosition(seen - 1);
            host.pump(1500);
        }
        return rows(rv);
    }

    /** What a pull on the list does: the listener the screen gave its SwipeRefreshLayout. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is held in SwipeRefreshLayout's private `mListener` field, so it is read by
        // reflection and called directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    static List<String> ranking(Activity board) {
        List<String> out = new ArrayList<>();
        // The three podium names come first, then the list rows, so an index in the result is a
        // rank position.
        for (int id : new int[]{R.id.tv_top1_name, R.id.tv_top2_name, R.id.tv_top3_name})
            out.add(((TextView) board.findViewById(id)).getText().toString());
        out.addAll(rows(board.findViewById(R.id.rv_list_user_leaderboard), R.id.tv_name));
        return out;
    }

    static String following(LoginResponse user) throws Exception {
        // Returns the `following` member of the reply as JSON text, ready for substring checks on
        // ids.
        return get("api/v1/users/" + user.getUserModel().getId() + "/followers.json", user.getToken()).get("following").toString();
    }

    static JsonObject get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server.apiUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer token=\"" + token + "\"");
        // `getInputStream` throws on an error status, so a failed request fails the test.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    static void patch(String path, String token, String json) throws Exception {
        Request r = new Request.Builder().url(Host.server.apiUrl() + path).header("Authorization", "Bearer token=\"" + token + "\"")
                .patch(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Any non-2xx reply fails the test.
        assertTrue(new OkHttpClient().newCall(r).execute().isSuccessful());
    }
}
