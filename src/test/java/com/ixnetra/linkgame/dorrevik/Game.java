/*
 * A JUnit base class run with Robolectric. Before each test it starts DorrevikServer and builds
 * the linkgame activity through setup. After each test it resets the server flags, tears the
 * activity down and waits for request threads to end. The static helpers drive the UI: await polls
 * a condition while idling the main looper, awaitAlert waits for an alert message, and find and
 * click locate views by their text.
 */
package com.ixnetra.linkgame.dorrevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.request.DataRequest;
import com.dorrevik.server.DorrevikServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Base of the tests: the game launched with the server stand-in running; waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class Game {
    protected ActivityController<linkgame> controller;
    protected linkgame game;

    @Before
    public void launch() throws Exception {
        startServer();
        // setup runs create, start and resume, so the game is on screen when a test begins.
        controller = Robolectric.buildActivity(linkgame.class).setup();
        game = controller.get();
    }

    @After
    public void close() throws InterruptedException {
        // Reset so that a paying or failing server does not carry into the next test.
        DorrevikServer.paying = false;
        DorrevikServer.failing = false;
        // A test may already have destroyed the activity.
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Replies on their way, such as that of the logout at destroy, land here and not in the next test.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(DataRequest.class.getName())));
        // One last idle delivers the callbacks that the ended threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server stand-in on the port of the dcn_server_url setting. */
    public static void startServer() throws IOException {
        // Only the port of the configured URL is used, so the app's requests reach the server
        // started here.
        DorrevikServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.dcn_server_url)).getPort());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each round, because replies
        // posted to it run only when it is idled.
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        // Reached only when the deadline passes without the condition holding.
        fail("timed out");
    }

    public static void awaitAlert(String message) throws InterruptedException {
        // Compares the whole message of the latest alert; a toast with the same text does not
        // count.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** The view under root whose text is the string resource, or null. */
    public static TextView find(View root, int text) {
        // Depth first: the view itself, then its children in order, so the first match in layout
        // order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(root.getContext().getString(text))) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(View root, int text) {
        // Throws NullPointerException when no view under root has that text.
        find(root, text).performClick();
    }
}
