/*
 * Follows the launch chain one screen at a time: launch builds each activity from the intent that
 * led to it, prints it, acts on the guide, login or main screen, and asks awaitNext for the intent
 * that screen started. The server lives for the whole test and is stopped in finally even when a
 * launch throws. A launch ends on MainActivity; any other screen, including ones it does not act
 * on, waits for a successor.
 */
package com.hb;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.hb.oe.R;
import com.hb.server.ReplacementServer;
import com.hb.universal.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start command (README): starts the replacement server on this machine and launches the app as
 * Android does (the manifest's launcher activity) under Robolectric, running its main looper and
 * printing each screen it reaches with the texts shown. It logs in with -Daccount / -Dpassword
 * (an account of the server's data by default), then launches the app a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from hb.server.port, defaulting to 18080; a non-numeric value throws
        // before the server starts.
        ReplacementServer server = new ReplacementServer(Integer.parseInt(System.getProperty("hb.server.port", "18080")));
        server.start();
        try {
            System.out.println("replacement server at " + server.baseUrl());
            System.out.println("-- first launch --");
            launch();
            System.out.println("-- second launch --");
            // The second launch runs in the same application with the same server, so it starts
            // from whatever state the first left behind.
            launch();
        } finally {
            server.stop();
        }
    }

    private void launch() throws Exception {
        // If the package has no launcher activity the intent is null and the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.hb.oe");
        while (intent != null) {
            // A component that is not an Activity fails here with ClassCastException.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume, so it is showing before
            // it is inspected.
            final Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            if (shown.getClass().getSimpleName().equals("MainActivity")) {
                // Main counts as reached only once the list's wrapped adapter has rows; the cast
                // expects the list to carry a header or footer, which wraps its adapter in a
                // HeaderViewListAdapter.
                AppTestSupport.waitFor("the training list", new Callable<Boolean>() {
                    public Boolean call() {
                        ListView list = (ListView) shown.findViewById(R.id.lv_train_index);
                        return list.getAdapter() != null
                                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0;
                    }
                });
            }
            print(shown);
            if (shown.getClass().getSimpleName().equals("GuideActivity")) {
                shown.findViewById(R.id.btn_skip).performClick();
            } else if (shown.getClass().getSimpleName().equals("AccountLoginActivity")) {
                ((EditText) shown.findViewById(R.id.edtTxt_login_phone)).setText(System.getProperty("account", "13800138001"));
                ((EditText) shown.findViewById(R.id.edtTxt_login_password)).setText(System.getProperty("password", "123456"));
                shown.findViewById(R.id.btn_login).performClick();
            } else if (shown.getClass().getSimpleName().equals("MainActivity")) {
                // Main ends this launch, so no further screen is awaited.
                return;
            }
            // Every screen other than main, acted on or not, is expected to start another.
            intent = awaitNext();
        }
    }

    private Intent awaitNext() {
        // A one-element array lets the anonymous Callable hand back its result, since it can
        // capture only final locals.
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = AppTestSupport.nextStarted();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private void print(Activity shown) {
        // Each line reads as the class name in brackets followed by the shown texts joined with "
        // | ".
        System.out.println("[" + shown.getClass().getSimpleName() + "] "
                + String.join(" | ", AppTestSupport.shownTexts(shown.getWindow().getDecorView())));
    }
}
