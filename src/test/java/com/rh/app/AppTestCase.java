package com.rh.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.rh.app.activity.LoginActivity;
import com.rh.app.activity.MainActivity;
import com.rh.app.botaiandroid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tradingserver.TradingServer;

/**
 * Starts a fresh server stand-in on the port the app's settings name, and drives the real
 * activities: start, log in, follow started intents, wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Kept static so the next test's setup can stop the previous server before binding the same
     * port again.
     */
    static TradingServer server;
    final List<ActivityController> controllers = new ArrayList<ActivityController>();

    @Before
    public void startServer() {
        // The first test finds no server. Later tests must free the port before a new start on it.
        if (server != null) {
            server.stop();
        }
        server = TradingServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
    }

    @After
    public void destroyActivities() {
        // Controllers are stored newest first, so activities are torn down in the reverse order
        // they were started.
        for (ActivityController controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Runs callbacks posted during destroy, so they do not leak into the next test.
        idle();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Index 0 keeps the list newest first for the reverse-order teardown.
        controllers.add(0, controller);
        return controller.get();
    }

    /** Starts the activity that from started last, and returns it. */
    Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give roughly the ten-second limit, plus the time spent
        // idling.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    LoginActivity startLogin() {
        return start(LoginActivity.class, null);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in with the demo account and returns the main screen with its tabs loaded. */
    MainActivity login() throws Exception {
        final LoginActivity login = startLogin();
        type(login, R.id.account, "demo");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The login reply arrives from background work, so the next activity only appears after
        // polling.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) follow(login);
        // currentUser is filled after the main screen's own load, not when it starts.
        waitFor(() -> MainActivity.currentUser != null);
        return main;
    }
}
