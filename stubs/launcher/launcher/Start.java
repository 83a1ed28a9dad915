package launcher;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way its users do: the local server of stubs/server, then the launcher activity under Robolectric,
 * through the real application class. Prints each screen that opens and each dialog, saves a PNG of the screen reached.
 * Run: mvn -q test-compile exec:exec   (-Dlauncher.seconds=N runs it longer)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.launch();
        host.pump(Long.getLong("launcher.seconds", 6) * 1000);
        Activity reached = host.top();
        File png = new File("target/start.png");
        Host.savePng(reached, png);
        System.out.println("reached: " + reached.getClass().getSimpleName() + ", picture: " + png.getAbsolutePath());
    }
}
