/*
 * Runs the app off-device for a quick look. It starts a StubServer from a seed file, the first
 * argument or a default path. It points the app at that server through the stockinfo.baseUrl
 * system property, then runs the nested Screen test with JUnit so Robolectric builds MainActivity.
 * Screen prints the visible texts and list rows and saves a PNG of the window. The server is
 * stopped and its member rows printed even if the run throws, and the process exit code is 0 only
 * when the test passed.
 */
package com.brinorel.stockinfo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

/**
 * The app's start here (scripts/start.sh): the server stand-in with its seed, then MainActivity
 * under Robolectric pointed at it. Prints what the screen shows and writes target/screen.png.
 */
public class StartApp {
    static StubServer server;

    public static void main(String[] args) {
        String seed = args.length > 0 ? args[0] : "stubs/seed.json";
        server = StubServer.start(seed, 0, 9999);
        // The property is set before the JUnit run so the app reads this server's port when it
        // starts.
        System.setProperty("stockinfo.baseUrl", "http://127.0.0.1:" + server.port());
        Result result;
        try {
            result = new JUnitCore().run(Screen.class);
        } finally {
            System.out.println("member rows in the stand-in: " + server.rows("member"));
            server.stop();
        }
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exit code 0 means the screen test passed and 1 means it failed, after each failure's
        // trace has been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws IOException, InterruptedException {
            // A fixed ANDROID_ID gives the app a known device id in this run.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "start-device");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Lets the start-up requests answer.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // 100 rounds of 30 ms give the start-up requests about three seconds in total.
                Thread.sleep(30);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("screen texts: " + AppTestBase.texts(root));
            RecyclerView list = activity.findViewById(R.id.list);
            System.out.println("list rows: " + list.getAdapter().getItemCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  row: " + AppTestBase.texts(list.getChildAt(i)));
            }
            // The bitmap matches the window's laid-out size. PNG is lossless, so the quality of
            // 100 has no effect.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen image: target/screen.png");
        }
    }
}
