/*
 * End-to-end Robolectric tests of the account flows against the local server. Each test drives the
 * app from launch: it types into fields, clicks buttons and waits for the expected activity on
 * top. It then checks the user or token the app stored and, through raw HTTP, whether the server
 * still accepts that token. welcome starts the app signed out, while JobTest's launchSignedIn
 * starts it with a stored token.
 */
package com.dranonix.lollipop.screens;

import android.app.Activity;
import android.widget.EditText;

import com.dranonix.lollipop.JobTest;
import com.dranonix.lollipop.R;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.screens.home.view.MainActivity;
import com.dranonix.lollipop.screens.sign_in.view.SignInActivity;
import com.dranonix.lollipop.screens.sign_up.SignUpActivity;
import com.dranonix.lollipop.screens.welcome.view.WelcomeActivity;
import com.dranonix.lollipop.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import launcher.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 to J8: welcome, sign up, sign in, Facebook, terms, sign out, forced sign-out. */
public class AccountTest extends JobTest {
    private Activity welcome() {
        host.launch();
        // A false result from waitFor, meaning its timeout ran out, fails the test here.
        assertTrue(host.waitFor(() -> host.top() instanceof WelcomeActivity, 10000));
        return host.top();
    }

    private Activity tapAndWait(Activity a, int id, Class<? extends Activity> next) {
        // Under the paused looper mode the main looper advances only when pumped, so 600 ms of
        // queued work runs before the click.
        host.pump(600);
        a.findViewById(id).performClick();
        assertTrue(host.waitFor(() -> next.isInstance(host.top()), 15000));
        return host.top();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpOpensMain() {
        Activity signUp = tapAndWait(welcome(), R.id.btn_sign_up, SignUpActivity.class);
        // An 8-character random suffix keeps the e-mail new on every run against the same server.
        String email = "new" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        type(signUp, R.id.edt_email, email);
        type(signUp, R.id.edt_name, "Newcomer");
        type(signUp, R.id.edt_password, "pass123");
        tapAndWait(signUp, R.id.btn_sign_up, MainActivity.class);
        // UserUtils reads back the user the app saved after sign-up, so this checks what was
        // stored, not what was typed.
        assertEquals(email, UserUtils.getUserObject().getEmail());
        assertEquals("Newcomer", UserUtils.getUserObject().getName());
    }

    @Test
    public void signInWithPassword() throws Exception {
        LoginResponse user = register("Bea");
        Activity signIn = tapAndWait(welcome(), R.id.btn_login_phone, SignInActivity.class);
        type(signIn, R.id.edt_email_or_phone, user.getUserModel().getEmail());
        // A wrong password must raise the error toast and keep the same screen. The correct
        // password is then typed into the same activity.
        type(signIn, R.id.edt_password, "wrong");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(host.waitFor(() -> "Invalid e-mail, phone number or password".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(signIn, R.id.edt_password, "secret1");
        tapAndWait(signIn, R.id.btn_sign_in, MainActivity.class);
        assertEquals(user.getUserModel().getId(), UserUtils.getUserObject().getId());
    }

    @Test
    public void facebookSignInOpensMain() {
        // One tap must reach MainActivity, and the token the app stored must then get a 200 from
        // the profile endpoint.
        tapAndWait(welcome(), R.id.btn_login_fb, MainActivity.class);
        assertTrue(UserUtils.getUserObject().getName().startsWith("Facebook user"));
        assertEquals(200, status("api/v1/users/profile.json", UserUtils.getToken()));
    }

    @Test
    public void termsAndPolicyOpen() {
        Activity welcome = welcome();
        welcome.findViewById(R.id.tv_term_of_use).performClick();
        // Both links load into the one WebView, so each check compares only the URL loaded last.
        assertTrue(welcome.findViewById(R.id.slide_up_panel).isShown());
        assertEquals("https://app.example/en/app-term", shadowOf((android.webkit.WebView) welcome.findViewById(R.id.wv_content)).getLastLoadedUrl());
        host.pump(600);
        welcome.findViewById(R.id.tv_policy).performClick();
        assertEquals("https://app.example/en/app-policy", shadowOf((android.webkit.WebView) welcome.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void signOutEndsOnWelcome() throws Exception {
        LoginResponse user = register("Cid");
        Activity main = launchSignedIn(user);
        // The profile tab is opened and pumped before its logout icon is clicked.
        main.findViewById(R.id.tab_profile).performClick();
        host.pump(1000);
        main.findViewById(R.id.iv_profile_logout).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof WelcomeActivity, 10000));
        // Signing out must leave an empty stored token, and the server must reject the old token
        // with 401, so the session ends on both sides.
        assertEquals("", UserUtils.getToken());
        assertEquals(401, status("api/v1/users/profile.json", user.getToken()));
    }

    @Test
    public void banEndsOnWelcome() throws Exception {
        LoginResponse user = register("Dee");
        launchSignedIn(user);
        // Gives the signed-in app 1.5 s of looper time before the ban is issued.
        host.pump(1500);
        // The god account bans the user from outside the app. The app must then return to
        // WelcomeActivity on its own with its stored token cleared.
        post("api/v2/users/" + user.getUserModel().getId() + "/ban.json", god().getToken(), new Object(), Object.class);
        assertTrue(host.waitFor(() -> host.top() instanceof WelcomeActivity, 10000));
        assertEquals("", UserUtils.getToken());
    }

    private static int status(String path, String token) {
        // Sends a GET, the default method, with the given token and returns only the status.
        // getResponseCode reports 4xx codes such as 401 without throwing.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.server.apiUrl() + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer token=\"" + token + "\"");
            return c.getResponseCode();
        } catch (IOException e) {
            // Wrapping the exception in an unchecked one lets tests without a throws clause call
            // this method.
            throw new IllegalStateException(e);
        }
    }
}
