package com.dranonix.lollipop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.lollipop.api.request.LoginRequest;
import com.dranonix.lollipop.api.request.SignUpRequest;
import com.dranonix.lollipop.api.response_model.user.LoginResponse;
import com.dranonix.lollipop.common.socket.SocketManager;
import com.dranonix.lollipop.utils.SharedPrefsUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import launcher.Host;

import static org.junit.Assert.assertTrue;

/** Runs the app from its start under Robolectric against the local server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class JobTest {
    protected Host host;

    @Before
    public void startHost() {
        Host.startServer();
        host = new Host();
    }

    @After
    public void stopHost() {
        // SocketManager outlives the test, as a process would not: let its one-second repeat guard run out.
        host.pump(1100);
        host.closeAll();
        SocketManager.getInstance().destroy();
    }

    /** Another user, registered on the local server the way SignUpActivity does it. */
    protected static LoginResponse register(String name) throws Exception {
        String id = UUID.randomUUID().toString().substring(0, 8);
        SignUpRequest body = new SignUpRequest("09" + Math.abs(id.hashCode()), name + id + "@mail.test", name, "secret1");
        return post("api/v1/auths/register.json", null, body, LoginResponse.class);
    }

    protected static <T> T post(String path, String token, Object body, Class<T> type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server.apiUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer token=\"" + token + "\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), type);
    }

    /** A list's row as the adapter bound it, laid out on a tall screen so that every row is there; null if none. */
    protected static View row(RecyclerView rv, int i) {
        if (rv == null || rv.getAdapter() == null || rv.getAdapter().getItemCount() <= i) return null;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /** The message popup on screen (a progress dialog is not one), once it shows. */
    protected AlertDialog popup(long timeoutMillis) {
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), timeoutMillis));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the step with the API on a closed local port, as on a dropped network, until the network error shows. */
    protected void offline(Runnable step, long timeoutMillis) {
        String api = System.getProperty("lollipop.api.url");
        System.setProperty("lollipop.api.url", "http://127.0.0.1:1/");
        try {
            step.run();
            assertTrue(host.waitFor(() -> Host.app().getString(R.string.error_network_connection).equals(ShadowToast.getTextOfLatestToast()), timeoutMillis));
        } finally {
            System.setProperty("lollipop.api.url", api);
        }
    }

    /** The god-mode moderator: the local server's catalogue grants god mode to this e-mail. */
    protected static LoginResponse god() throws Exception {
        try {
            return post("api/v1/auths/login.json", null, new LoginRequest("god@lollipop.local", "secret1"), LoginResponse.class);
        } catch (IOException e) {
            return post("api/v1/auths/register.json", null, new SignUpRequest("0900000001", "god@lollipop.local", "God", "secret1"), LoginResponse.class);
        }
    }

    /** Starts the app with this user's token stored, as a returning user does; ends on MainActivity. */
    protected Activity launchSignedIn(LoginResponse user) {
        SharedPrefsUtil.getInstance().put("SP_KEEP_SIGN_IN", true);
        SharedPrefsUtil.getInstance().put("SP_TOKEN_FOR_REQUEST", "Bearer token=\"" + user.getToken() + "\"");
        SharedPrefsUtil.getInstance().put("SP_TOKEN", user.getToken());
        SharedPrefsUtil.getInstance().put("SP_USER_ID", user.getUserModel().getId()); // as SignInActivity stores it
        host.launch();
        assertTrue(host.waitFor(() -> host.top() != null && host.top().getClass().getSimpleName().equals("MainActivity"), 30000));
        return host.top();
    }
}
