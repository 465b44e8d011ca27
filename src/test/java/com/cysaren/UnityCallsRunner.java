package com.cysaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (host side only, not a test of its own): starts the manifest's LAUNCHER activity through the
 * Application under Robolectric, then plays Unity's part from a calls file (-Dcalls=FILE): each line
 * `method arg ...` (strings quoted, numbers, true/false, JSON objects for HashMap; # starts a comment; `wait N`
 * waits N ms for answers of background requests) calls
 * that public method of the activity by reflection, idles the main looper for a second of the clock and prints
 * the return value, plus toasts, dialogs, the texts of the content view and activities that the call showed. What goes back to the game prints as UnitySendMessage.
 *
 *   mvn -q test -Dtest=UnityCallsRunner -Dcalls=src/test/resources/calls-example.txt 2>/dev/null
 * (standard error carries the stack traces that the app's own code logs, and Robolectric's warnings)
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsRunner {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID from its first boot; Robolectric's stand-in device starts without one
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    String.format("%016x", new Random().nextLong()));
        }
        System.out.println("Application " + app.getClass().getName() + " created (package " + app.getPackageName() + ")");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no LAUNCHER activity");
        }
        String name = found.get(0).activityInfo.name;
        launch.setClassName(app.getPackageName(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        Activity activity = controller.get();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            views.append(i == 0 ? "" : ", ").append(v.getClass().getName());
        }
        System.out.println("Activity " + name + " " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity) + ", views: " + views);
        report(activity);

        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.matches("wait \\d+")) { // lets answers of background requests come in (milliseconds)
                for (long end = System.currentTimeMillis() + Long.parseLong(line.substring(5)); System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                    idle();
                }
                report(activity);
                continue;
            }
            try {
                List<String> tokens = tokenize(line);
                Object result = call(activity, tokens.get(0), tokens.subList(1, tokens.size()));
                idle();
                System.out.println("= " + show(result));
            } catch (InvocationTargetException e) {
                idle();
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            report(activity);
        }
        // answers of background requests that come in after the last call
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        report(activity);
    }

    /** Runs what is due on the main looper after a second of the clock (the delayed events of ads and timers). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int toasts;
    private Dialog lastDialog;
    private String onScreen = "";

    /** Prints what the last call showed: a toast, a dialog, an activity it started. */
    private void report(Activity activity) {
        int shown = shadowOf(activity.getApplication()).getShownToasts().size();
        if (shown > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = shown;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            System.out.println("  dialog shown: " + dialog.getClass().getName());
        }
        lastDialog = dialog;
        StringBuilder texts = new StringBuilder();
        texts(activity.findViewById(android.R.id.content), texts);
        if (!texts.toString().equals(onScreen)) {
            System.out.println("  content view shows: [" + texts + "]");
        }
        onScreen = texts.toString();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  activity started: " + started + (started.getData() == null ? "" : " " + started.getData())
                    + (started.getExtras() == null ? "" : " " + started.getExtras()));
        }
    }

    /** The texts the content view shows (an ad placeholder says "Ad"), in view order. */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof android.widget.TextView && v.isShown()) {
            out.append(out.length() == 0 ? "" : ", ").append(((android.widget.TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static final Object VOID = new Object();

    private static String show(Object result) {
        if (result == VOID) {
            return "(void)";
        }
        if (result == null) {
            return "null";
        }
        if (result.getClass().isArray()) {
            if (result instanceof int[]) {
                return Arrays.toString((int[]) result);
            }
            if (result instanceof Object[]) {
                return Arrays.toString((Object[]) result);
            }
        }
        return result instanceof String ? "\"" + result + "\"" : String.valueOf(result);
    }

    /** Splits a line into the method name and its arguments: "quoted strings", {JSON objects}, plain words. */
    static List<String> tokenize(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int start = i;
            if (c == '"') {
                i++;
                while (i < line.length() && line.charAt(i) != '"') {
                    i += line.charAt(i) == '\\' ? 2 : 1;
                }
                i++;
            } else if (c == '{') {
                int depth = 0;
                boolean inString = false;
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    if (inString) {
                        if (d == '\\') {
                            i++;
                        } else if (d == '"') {
                            inString = false;
                        }
                    } else if (d == '"') {
                        inString = true;
                    } else if (d == '{') {
                        depth++;
                    } else if (d == '}' && --depth == 0) {
                        i++;
                        break;
                    }
                }
            } else {
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
            }
            out.add(line.substring(start, Math.min(i, line.length())));
        }
        return out;
    }

    /** Calls the public method of that name whose parameters take the arguments (the best fit among overloads). */
    static Object call(Object target, String name, List<String> args) throws Exception {
        Method best = null;
        Object[] bestValues = null;
        int bestScore = -1;
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.size() || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int score = 0;
            boolean fits = true;
            for (int k = 0; k < types.length && fits; k++) {
                Object[] converted = convert(args.get(k), types[k]);
                if (converted == null) {
                    fits = false;
                } else {
                    values[k] = converted[0];
                    score += (Integer) converted[1];
                }
            }
            if (fits && score > bestScore) {
                best = m;
                bestValues = values;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new NoSuchMethodException(name + " with " + args.size() + " argument(s) " + args);
        }
        Object result = best.invoke(target, bestValues);
        return best.getReturnType() == void.class ? VOID : result;
    }

    /** {value, how well it fits} or null when the argument does not fit the type. */
    private static Object[] convert(String arg, Class<?> type) throws Exception {
        boolean quoted = arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"");
        boolean json = arg.startsWith("{");
        boolean bool = arg.equals("true") || arg.equals("false");
        boolean number = !quoted && !json && arg.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdDlL]?");
        if (type == String.class || type == CharSequence.class) {
            if (quoted) {
                return new Object[]{unquote(arg), 3};
            }
            return new Object[]{arg.equals("null") ? null : arg, json ? 1 : 0};
        }
        if (type == boolean.class || type == Boolean.class) {
            return bool ? new Object[]{Boolean.parseBoolean(arg), 3} : null;
        }
        if (number) {
            String n = arg.replaceAll("[fFdDlL]$", "");
            boolean integral = n.matches("[-+]?\\d+");
            if ((type == int.class || type == Integer.class) && integral) {
                return new Object[]{Integer.parseInt(n), 3};
            }
            if ((type == long.class || type == Long.class) && integral) {
                return new Object[]{Long.parseLong(n), 2};
            }
            if (type == float.class || type == Float.class) {
                return new Object[]{Float.parseFloat(n), 2};
            }
            if (type == double.class || type == Double.class) {
                return new Object[]{Double.parseDouble(n), 2};
            }
            return null;
        }
        if (json && type.isAssignableFrom(HashMap.class)) {
            JSONObject object = new JSONObject(arg);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return new Object[]{map, 3};
        }
        return null;
    }

    private static String unquote(String arg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < arg.length() - 1; i++) {
            char c = arg.charAt(i);
            if (c == '\\' && i + 1 < arg.length() - 1) {
                char n = arg.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
