package com.cysaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
        for (int i = 0; i < 100 && !out.toString().contains("UnitySendMessage   " + message); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage   " + message));
    }
}
