package com.brinorel.stockinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinorel.stockinfo.remote.ServiceGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Starts the server stand-in on a free port with the test's seed (src/test/resources/seed-test.json
 * unless seed() names another),
 * points the app at it, and gives the device a fixed id, as a device has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEVICE = "test-device";
    protected StubServer server;

    private static Map<Field, Object> initialStatics;

    @Before
    public void startServer() throws Exception {
        resetStatics();
        server = StubServer.start(resource(seed()), 0, socketPort());
        System.setProperty("stockinfo.baseUrl", "http://127.0.0.1:" + server.port());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** Puts the app's static fields back as a new process has them: one JVM runs every test. */
    private static void resetStatics() throws Exception {
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            Path root = Paths.get("target/classes");
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root.resolve("com/brinorel/stockinfo"))) {
                files = walk.filter(f -> f.toString().endsWith(".class")).toList();
            }
            for (Path file : files) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        initialStatics.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
            Object value = entry.getValue();
            entry.getKey().set(null, value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value) : value);
        }
    }

    protected String seed() {
        return "seed-test.json";
    }

    /** 0: no socket.io; the real-time lists need the app's port, 9999. */
    protected int socketPort() {
        return 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static String resource(String name) throws IOException {
        try (InputStream in = AppTestBase.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The app's start: MainActivity as the launcher opens it, once its member has come. */
    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.getMemberItem().seq > 0);
        return activity;
    }

    /** Opens the screen that the activity (or, from an application context, the app) started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // MainActivity opens the daily surveys by itself on business days.
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())
                && intent.getComponent().getClassName().matches(".*Vote(Stock|After)Activity"));
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + " instead of " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds with no request of the app under way (or, on
     * a screen that keeps asking, holds for a second): the requests answer on other threads, and a
     * late answer would change the screen again.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        int held = 0;
        while (true) {
            boolean quiet = runningRequests() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            held = condition.getAsBoolean() ? held + 1 : 0;
            if (held > 0 && quiet && runningRequests() == 0 || held > 50) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int runningRequests() {
        return requests().runningCallsCount();
    }

    /** The dispatcher of the app's requests (ServiceGenerator's client). */
    protected static Dispatcher requests() {
        try {
            Field client = ServiceGenerator.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the spinner's entry; as on a device, a layout pass reports the selection. */
    protected static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads text. */
    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
