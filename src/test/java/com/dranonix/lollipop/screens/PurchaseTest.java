/*
 * Tests the VIP centre and the diamond recharge screen, both opened from the profile tab. Each
 * test registers a user, opens its screen through profile() and reads the list rows the adapter
 * has bound through shownRow and texts. Every tap goes through click, which runs the main looper
 * before and after. The screens ignore taps closer together than 500 ms, so click lets that window
 * pass first. Confirmation dialogs are found by their message text. Diamond balances are checked
 * on screen and again from the server's profile.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.screens.profile.view.ProfileFragment;
import com.dranonix.lollipop.screens.purchase_vip.view.PurchaseVipActivity;
import com.dranonix.lollipop.screens.recharge.view.RechargeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18, J19: the VIP centre and the diamond recharge, both opened from the profile tab. */
public class PurchaseTest extends JobTest {

    @Test
    public void j18BuyVipWithDiamondsAndTheBalanceCheckRefusesWhatIsTooDear() throws Exception {
        LoginResponse me = register("Vip"); // starts with 500 diamonds
        // profile() returns the profile tab's view, and its wait leaves the purchase screen as
        // host.top().
        View profile = profile(launchSignedIn(me), R.id.iv_vip_center, PurchaseVipActivity.class);
        Activity vip = host.top();
        RecyclerView rv = vip.findViewById(R.id.rv_vip);
        assertEquals(Arrays.asList("Bronze VIP", "Silver VIP", "Gold VIP"), texts(rv, 3, R.id.tv_vip_name));

        // Bronze costs 300 of the starting 500, so the coin counter must fall to 200. Confirm and
        // success dialogs appear in that order, and each is accepted with ok.
        click(shownRow(rv, 0)); // 300 diamonds
        ok(dialog(vip.getString(R.string.label_please_confirm_that_you_want_to_purchase, "Bronze VIP")));
        ok(dialog(vip.getString(R.string.label_you_have_purchased_success, "Bronze VIP")));
        TextView coins = vip.findViewById(R.id.tv_number_coin);
        assertTrue(host.waitFor(() -> coins.getText().toString().equals("200"), 5000));

        // Silver costs 800, more than the 200 left. The app shows the not-enough dialog, and the
        // server still holds 200 diamonds with level "bronze".
        click(shownRow(rv, 1)); // 800 diamonds
        ok(dialog(vip.getString(R.string.label_you_dont_have_enough_coin, "Silver VIP")));
        JsonObject user = UsersTest.get("api/v1/users/profile.json", me.getToken());
        assertEquals(200, user.get("diamond").getAsInt());
        assertEquals("bronze", user.getAsJsonObject("vip").get("level").getAsString());

        // Back on the profile, the test waits until the VIP row is visible and reads "bronze", and
        // until the socket is connected again.
        click(vip.findViewById(R.id.iv_back));
        TextView level = profile.findViewById(R.id.tv_vip_name);
        assertTrue(host.waitFor(() -> host.top() != vip && profile.findViewById(R.id.ll_vip_container).getVisibility() == View.VISIBLE
                && level.getText().toString().equals("bronze") && socketUp(), 5000));
        // SocketManager drops a repeated state for 1 s; the looper is cleared between tests, so let that second pass here.
        host.pump(1100);
    }

    @Test
    public void j19RechargeEndsUnpaidAndOnlyAPaidPurchaseAddsDiamonds() throws Exception {
        LoginResponse me = register("Buyer");
        profile(launchSignedIn(me), R.id.iv_profile_recharge, RechargeActivity.class);
        Activity recharge = host.top();
        RecyclerView rv = recharge.findViewById(R.id.rv_coin);
        assertEquals(Arrays.asList("100", "550", "1200", "2500", "6500"), texts(rv, 5, R.id.tv_coin_value));

        // Without a paid purchase, tapping the 550 row adds nothing. After 1 s of looper time the
        // server still reports the starting 500.
        click(shownRow(rv, 1));
        host.pump(1000);
        JsonObject user = UsersTest.get("api/v1/users/profile.json", me.getToken());
        assertEquals(500, user.get("diamond").getAsInt());

        // With the billing client's paid-purchase switch on, the same row is tapped again. 500 +
        // 550 = 1050 must appear on screen and on the server.
        BillingClient.testPaidPurchase(true);
        click(shownRow(rv, 1));
        TextView coins = recharge.findViewById(R.id.tv_number_coin);
        assertTrue(host.waitFor(() -> coins.getText().toString().equals("1050"), 5000));
        assertEquals(1050, UsersTest.get("api/v1/users/profile.json", me.getToken()).get("diamond").getAsInt());
    }

    /** Opens the profile tab, taps one of its entries and waits for the screen it starts. */
    private View profile(Activity main, int entry, Class<? extends Activity> screen) {
        // Finds the ProfileFragment by scanning the activity's fragments; the last match wins. If
        // none is found, profile stays null and the next line throws.
        click(main.findViewById(R.id.tab_profile));
        View profile = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ProfileFragment) profile = f.getView();
        click(profile.findViewById(entry));
        assertTrue(host.waitFor(() -> screen.isInstance(host.top()), 5000));
        return profile;
    }

    /**
     * True only when SocketManager holds a socket and that socket reports it is connected.
     */
    private static boolean socketUp() {
        return SocketManager.getInstance().getSocket() != null && SocketManager.getInstance().getSocket().connected();
    }

    private View shownRow(RecyclerView rv, int i) {
        // Waits until the RecyclerView has a holder bound for position i. A row that is not laid
        // out has none, so only rows on screen can be read or tapped.
        assertTrue(host.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null, 5000));
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts the list's first rows show, as the app's adapter bound them. */
    private List<String> texts(RecyclerView rv, int count, int textId) {
        List<String> out = new ArrayList<>();
        // Reads rows 0 to count-1 one by one, so every row asked for must be laid out within its 5
        // s wait.
        for (int i = 0; i < count; i++) out.add(((TextView) shownRow(rv, i).findViewById(textId)).getText().toString());
        return out;
    }

    /** The dialog the screen shows with this message. */
    private AlertDialog dialog(String message) {
        // A one-slot array lets the lambda hand the dialog it found back to this method.
        AlertDialog[] found = new AlertDialog[1];
        // The message is also the assertion's text, so a timeout reports which dialog never
        // appeared. Every shown dialog is scanned on each poll; the last showing dialog whose
        // decor text contains the message is kept and cast to AlertDialog.
        assertTrue(message, host.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(message)) found[0] = (AlertDialog) d;
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private void ok(AlertDialog d) {
        // Accepts the dialog by tapping its positive button through click, so the tap also gets
        // the double-tap delay.
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** A tap, after the 500 ms the screens' doubleClick guard ignores. */
    private void click(View v) {
        // 550 ms of looper time clears the 500 ms guard. performClick must return true, meaning a
        // click listener was attached. The 200 ms afterwards runs work the click posted.
        host.pump(550);
        assertTrue(v.performClick());
        host.pump(200);
    }
}
