/*
 * Base for the Robolectric tests: it supplies the application, starts the game activity, and runs
 * posted main-looper work on demand, either everything now due or up to a given virtual time.
 * Messages the game receives are read back from the log lines under tag Unity.
 */
package com.talrito.eliminatem;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the manifest starts it; the game's calls run on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected static UnityPlayerActivity startGame() {
        // setup() takes the activity through create, start and resume, and the idle afterwards
        // runs whatever those steps posted.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper's clock forward and runs only the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game got, as "method(message)". */
    protected static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Drops a leading "Singleton." so tests compare only the method and its argument.
            messages.add(item.msg.replaceFirst("^Singleton\\.", ""));
        }
        return messages;
    }

    protected static void pressBack(android.view.Window.Callback screen) {
        // Sends a full down and up pair, so screens acting on either event see the press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
