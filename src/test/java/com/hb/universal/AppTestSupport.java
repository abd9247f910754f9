/*
 * Base for the Robolectric screen tests. Before each test it starts a fresh ReplacementServer on
 * one local port and empties the default EventBus's subscription list; after each test it stops
 * that server. The static helpers drive the simulated main looper. waitFor polls a condition while
 * moving the looper clock on. awaitScreen builds on waitFor to pick the started activity of one
 * class out of the application's started-activity queue and bring it up. shownTexts walks a view
 * tree to list the visible, trimmed texts that tests assert against.
 */
package com.hb.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app's screens against the replacement server (stubs/server) on this machine. The app's
 * server address is a setting (system properties), pointed here at a free local port; each test
 * gets the server's data afresh.
 */
public abstract class AppTestSupport {
    /**
     * Zero until the first startServer. The free port found then is kept in static state, so later
     * servers reuse it and stay in line with the hb.server.port property.
     */
    private static int port;
    /**
     * The current test's server, replaced in every startServer; subclasses read its request log
     * and may replace it themselves.
     */
    protected static ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        if (port == 0) {
            // Binding port 0 lets the OS choose a free port; the socket closes at once so the
            // server can bind that port next.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("hb.server.port", String.valueOf(port));
        }
        server = new ReplacementServer(port);
        server.start();
        // screens left open by earlier tests still listen on the (process-wide) event bus
        java.lang.reflect.Field subscriptions = org.android.eventbus.eventbus.EventBus.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        ((List<?>) subscriptions.get(org.android.eventbus.eventbus.EventBus.getDefault())).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (moving its clock on) until the condition holds, for up to 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is on the wall clock, not the looper clock that each pass moves 50 ms
        // ahead, so a condition that never holds fails after about 15 real seconds.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    fail("timed out waiting for " + what);
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                // The short real sleep gives work on other threads time to progress between looper
                // passes.
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The final idle runs whatever is due on the main looper, so callers see the settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start the given screen, and brings it up as Android would. */
    public static <T extends Activity> T awaitScreen(final Class<T> screen) {
        // A one-element array lets the anonymous Callable hand the matching intent out.
        final Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent next = nextStarted();
                // Intents for other screens are taken off the queue and dropped, so later
                // nextStarted calls no longer see them.
                while (next != null && (next.getComponent() == null
                        || !next.getComponent().getClassName().equals(screen.getName())))
                    next = nextStarted();
                started[0] = next;
                return next != null;
            }
        });
        assertNotNull(started[0]);
        // Built from the app's own intent so the screen gets its extras, then taken through setup
        // (create, start, resume).
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The texts the screen shows, in view order. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and texts are trimmed so surrounding spaces don't affect
            // equality checks.
            if (text != null && text.toString().trim().length() > 0)
                texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts);
        }
    }

    public static void assertScreen(Class<?> expected, Activity shown) {
        // An exact class comparison, so a subclass of the expected screen fails.
        assertEquals(expected, shown.getClass());
    }
}
