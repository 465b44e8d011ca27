/*
 * Installs, at most once per process, a default handler for uncaught exceptions. It saves the
 * crashing thread's name and stack trace to a file named by the current time in milliseconds, then
 * passes the same exception to whichever handler was set before.
 */
package app.data.report;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash reporter: once started, an uncaught exception is written to files/crash/<time>.txt before the
 * previous handler (the system's) ends the app.
 */
public class ErrorReporter {
    private static boolean started;

    public static synchronized void init(Context context) {
        // Any later call, or a null context, returns with the handler left as it is.
        if (started || context == null) {
            return;
        }
        started = true;
        final File dir = new File(context.getApplicationContext().getFilesDir(), "crash");
        // Read before the replacement, so a crash still reaches the earlier handler after the
        // report is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // Any failure while writing the report is swallowed, so the earlier handler still
                // runs.
                try {
                    dir.mkdirs();
                    PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")));
                    out.println("thread: " + thread.getName());
                    error.printStackTrace(out);
                    out.close();
                } catch (Exception ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
