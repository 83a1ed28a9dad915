package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of an Android device that Robolectric leaves to its caller: it starts the local server of stubs/server once
 * and points the app at it, opens the activities the app starts (results go back to the one that asked), closes those
 * that finish, and prints each screen that opens and each dialog or toast shown.
 */
public final class Host {
    public static LocalServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private final Set<Activity> paused = new HashSet<>();
    private String lastToast;
    /** The last intent for another app (a picker, a browser): nothing opens; a test may answer it with a result. */
    public Intent external;

    public Host() {
        // The device's media framework: every sound or video the app opens can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A touch screen: windows open in touch mode, where views take focus only if focusable in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    public static void startServer() {
        // As on a device, so that Retrofit answers on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        if (server != null) return;
        server = LocalServer.start(0, 0);
        System.setProperty("lollipop.api.url", server.apiUrl());
        System.setProperty("lollipop.socket.url", server.socketUrl());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app from its launcher activity, as a tap on its icon does. */
    public Activity launch() {
        Application app = app();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Activity start(Intent intent, int requestCode) {
        // An intent for the system or another app opens nothing here; a test may answer it.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
            external = intent;
            return null;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
            closeFinished();
        }
        Activity below = top();
        // The screen on top pauses before the new one resumes, also when it has just finished itself.
        if (!stack.isEmpty() && paused.add(stack.get(stack.size() - 1).get())) stack.get(stack.size() - 1).pause();
        Class cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        shadowOf(c.get()).setIsTaskRoot(top() == null);
        stack.add(c);
        requestCodes.add(requestCode);
        System.out.println("screen: " + cls.getSimpleName());
        c.setup();
        if (below != null && !below.isFinishing()) stack.get(stack.indexOf(find(below))).stop();
        return c.get();
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        }
        return null;
    }

    /** Runs the main thread for the given time, handing on what the app starts and closing what it finishes. */
    public void pump(long millis) {
        waitFor(() -> false, millis);
    }

    public boolean waitFor(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            ShadowActivity.IntentForResult next = shadowOf(app()).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
                continue;
            }
            closeFinished();
            report();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void closeAll() {
        for (ActivityController<? extends Activity> c : stack) c.get().finish();
        closeFinished();
    }

    private ActivityController<? extends Activity> find(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    private void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            int code = requestCodes.remove(i);
            Activity parent = top();
            if (code >= 0 && parent != null) {
                ShadowActivity child = shadowOf(c.get());
                shadowOf(parent).receiveResult(c.get().getIntent(), child.getResultCode(), child.getResultIntent());
            }
            if (!paused.remove(c.get())) c.pause(); // as Android does: the finished one pauses before the one below resumes
            if (wasTop && parent != null && paused.remove(parent)) find(parent).restart().resume();
            c.stop().destroy();
        }
    }

    private void report() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && seenDialogs.add(d)) {
                System.out.println("dialog: " + texts(d.getWindow().getDecorView()).trim());
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    public static String texts(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
