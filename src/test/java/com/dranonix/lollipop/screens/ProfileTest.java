/*
 * Drives the signed-in app's profile tab against the running server, then checks both what the
 * views show and what the server stores. Each test registers its own users, launches the main
 * screen signed in and finds the ProfileFragment's view. It taps controls through UsersTest.click
 * and polls with host.waitFor, because loads and saves finish later than the tap. Intents that
 * leave the app are not launched; they are read from host.external. The private text and main
 * helpers turn view ids and string ids into the strings the assertions compare.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.screens.create_stream_room.view.CreateRoomActivity;
import com.dranonix.lollipop.screens.leaderboard.view.LeaderboardActivity;
import com.dranonix.lollipop.screens.list_private_chat.view.ListPrivateChatActivity;
import com.dranonix.lollipop.screens.profile.view.ProfileFragment;
import com.dranonix.lollipop.screens.purchase_vip.view.PurchaseVipActivity;
import com.dranonix.lollipop.screens.recharge.view.RechargeActivity;
import com.dranonix.lollipop.screens.social.view.SocialActivity;
import com.dranonix.lollipop.utils.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 to J17: my profile tab, its edit panel and my avatar. */
public class ProfileTest extends JobTest {

    @Test
    public void j15ProfileShowsMeAndItsMenuOpensEachScreen() throws Exception {
        // The fan follows Pia through the API before the app starts, so the profile should show 1
        // follower and 0 following when it first loads.
        LoginResponse me = register(UsersTest.unique("Pia")), fan = register("Fan");
        post("api/v1/users/profile/follow.json", fan.getToken(), Map.of("follower_id", me.getUserModel().getId()), JsonObject.class);
        Activity main = launchSignedIn(me);
        View profile = UsersTest.tab(host, main, R.id.tab_profile, ProfileFragment.class).getView();
        // The follower count arrives after the screen opens, so the test polls for it for up to 5
        // s. The later plain assertions rely on the profile already being filled by then.
        assertTrue(host.waitFor(() -> text(profile, R.id.tv_profile_number_follower).equals("1"), 5000));
        assertEquals(me.getUserModel().getName(), text(profile, R.id.tv_profile_name));
        // Prefixing "" turns the numeric id into its decimal text, which is what the TextView
        // holds.
        assertEquals("" + me.getUserModel().getId(), text(profile, R.id.tv_profile_id));
        assertEquals("0", text(profile, R.id.tv_profile_number_following));

        // Each row pairs a menu icon's view id with the activity class that icon must open.
        // Object[][] lets one array hold both, which is why the loop casts them back.
        Object[][] menu = {{R.id.iv_profile_golive, CreateRoomActivity.class}, {R.id.iv_profile_message, ListPrivateChatActivity.class},
                {R.id.iv_social, SocialActivity.class}, {R.id.iv_vip_center, PurchaseVipActivity.class},
                {R.id.iv_profile_recharge, RechargeActivity.class}, {R.id.iv_leaderboard, LeaderboardActivity.class}};
        for (Object[] entry : menu) {
            UsersTest.click(host, profile.findViewById((Integer) entry[0]));
            // The lambda reads host.top() again on every poll, so it sees the new activity once it
            // has started.
            assertTrue(host.waitFor(() -> ((Class<?>) entry[1]).isInstance(host.top()), 5000));
            // Finishing the opened screen and waiting until main is on top again restores the
            // starting state, so the next entry's click lands on the profile.
            host.top().finish();
            assertTrue(host.waitFor(() -> host.top() == main, 5000));
        }
        // Help and report leave the app through an external intent. host.external is cleared
        // before each click so the check sees this click's intent, not one left from the previous
        // entry.
        for (int help : new int[]{R.id.iv_profile_help, R.id.iv_profile_report}) {
            host.external = null;
            UsersTest.click(host, profile.findViewById(help));
            assertEquals(Intent.ACTION_VIEW, host.external.getAction());
        }
    }

    @Test
    public void j16EditedProfileIsSavedAndShownAgain() throws Exception {
        LoginResponse me = register("Ned");
        View profile = UsersTest.tab(host, launchSignedIn(me), R.id.tab_profile, ProfileFragment.class).getView();
        UsersTest.click(host, profile.findViewById(R.id.iv_edit_profile));
        // The edit panel is filled from the current profile, so edt_name must show the registered
        // name before the test overwrites it.
        assertTrue(host.waitFor(() -> text(profile, R.id.edt_name).equals("Ned"), 5000));
        ((EditText) profile.findViewById(R.id.edt_name)).setText("Ned Kelly");
        ((EditText) profile.findViewById(R.id.edt_bio)).setText("Rides at night");

        UsersTest.click(host, profile.findViewById(R.id.tv_birthday));
        // Each picker opens its own dialog; getLatestDialog takes the one just shown. DatePicker
        // months count from 0, so updateDate(1990, 4, 17) means May 17 and is stored as
        // "1990-05-17".
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.birthday_datePicker)).updateDate(1990, 4, 17);
        UsersTest.click(host, birthday.findViewById(R.id.btn_birthday_ok));
        UsersTest.click(host, profile.findViewById(R.id.tv_gender));
        Dialog gender = ShadowDialog.getLatestDialog();
        WheelPicker wheel = gender.findViewById(R.id.wheel_picker_gender);
        // Selecting position 1 on the gender wheel goes through the adapter's own row view; the
        // throwaway FrameLayout only serves as that view's parent. The server later reports
        // "female" for this choice.
        wheel.performItemClick(wheel.getAdapter().getView(1, null, new FrameLayout(wheel.getContext())), 1, 1);
        UsersTest.click(host, gender.findViewById(R.id.btn_gender_ok));
        // Saving is checked first by the header name changing. The server read below then proves
        // that bio, birthday and gender were stored, not only shown.
        UsersTest.click(host, profile.findViewById(R.id.btn_update_profile));
        assertTrue(host.waitFor(() -> text(profile, R.id.tv_profile_name).equals("Ned Kelly"), 5000));

        JsonObject stored = UsersTest.get("api/v1/users/profile.json", me.getToken());
        assertEquals("Rides at night", stored.get("bio").getAsString());
        assertEquals("1990-05-17", stored.get("birthday").getAsString());
        assertEquals("female", stored.get("gender").getAsString());

        ((EditText) profile.findViewById(R.id.edt_name)).setText("");
        // edt_name is emptied before reopening the panel, so seeing "Ned Kelly" again proves the
        // panel refills from the saved profile rather than keeping old text.
        UsersTest.click(host, profile.findViewById(R.id.iv_edit_profile));
        assertTrue(host.waitFor(() -> text(profile, R.id.edt_name).equals("Ned Kelly"), 5000));
        assertEquals("Rides at night", text(profile, R.id.edt_bio));
        assertEquals("1990-05-17", text(profile, R.id.tv_birthday));
        // The gender field shows a localized label, so the expected text comes from the same
        // string resource.
        assertEquals(main(R.string.label_female), text(profile, R.id.tv_gender));
    }

    @Test
    public void j17NewAvatarIsUploadedAndItsUrlComesBack() throws Exception {
        LoginResponse me = register("Ava");
        Activity main = launchSignedIn(me);
        View profile = UsersTest.tab(host, main, R.id.tab_profile, ProfileFragment.class).getView();
        // This is the avatar URL held in UserUtils' user object before the upload. The wait
        // further down passes only once that object carries a different URL.
        String before = UserUtils.getUserObject().getAvatar().getUrl();
        // An 8x8 PNG written to the activity's cache directory stands in as the picked image; its
        // bytes are compared at the end.
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UsersTest.click(host, profile.findViewById(R.id.iv_edit_profile_avatar));
        // The avatar button asks for a GET_CONTENT chooser. The intent is recorded in
        // host.external and is not launched.
        assertEquals(Intent.ACTION_GET_CONTENT, host.external.getAction());
        // receiveResult hands the activity RESULT_OK with the file's URI, as if the chooser had
        // returned it. That result starts the app's upload.
        shadowOf(main).receiveResult(host.external, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(host.waitFor(() -> !UserUtils.getUserObject().getAvatar().getUrl().equals(before), 5000));
        String url = UserUtils.getUserObject().getAvatar().getUrl();
        assertNotEquals(before, url);
        // Downloading the new URL and comparing bytes with the picked file checks that the server
        // kept the image unchanged.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), new URL(url).openStream().readAllBytes());
    }

    /**
     * Reads a view's text as a String. An id missing from the screen makes findViewById return
     * null and the call throw.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Resolves a string resource through launcher.Host.app(), so expected labels follow the same
     * resources as the app.
     */
    private static String main(int string) {
        return launcher.Host.app().getString(string);
    }
}
