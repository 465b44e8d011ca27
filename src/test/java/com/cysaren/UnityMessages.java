package com.cysaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

/** What the app sends Unity in a test: standard output from start() to stop(), where the Unity stand-in prints each UnitySendMessage. */
public final class UnityMessages {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    public void start() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    public void stop() {
        System.setOut(stdout);
    }

    /** Waits, running the main looper, until Unity has been sent the message (its object and method names are hidden, ""). */
    public void await(String message) throws InterruptedException {
        boolean sent = waitFor(() -> out.toString().contains("UnitySendMessage   " + message));
        assertTrue(out.toString(), sent);
    }

    /** Waits, running the main looper, until done holds (5 s at most); answers whether it does. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        boolean holds = done.getAsBoolean();
        for (int i = 0; i < 100 && !holds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            holds = done.getAsBoolean();
        }
        return holds;
    }

    /** The next screen the app starts, once it has started one (null when none comes). */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
