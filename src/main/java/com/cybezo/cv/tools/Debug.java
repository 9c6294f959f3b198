/*
 * Logging helper bound to one tag: debug and info join their arguments into one message, and
 * markStart with logElapsed time named steps through a per-instance map. One static switch turns
 * every instance off at once, and then all of these methods return without doing anything.
 */
package com.cybezo.cv.tools;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.HashMap;

/**
 * The debug utility class
 */
public class Debug {
    /**
     * Start times in milliseconds keyed by step name; a repeated markStart overwrites the earlier
     * time, and entries are never removed.
     */
    private final HashMap<String, Long> timings = new HashMap<>();

    /**
     * Static, so setEnabled affects every Debug instance at once.
     */
    private static boolean enabled = true;

    @NonNull
    private final String tag;

    public Debug(@NonNull String tag) {
        this.tag = tag;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public void markStart(String data) {
        if (!enabled) {
            return;
        }
        final long value = System.currentTimeMillis();
        timings.put(data, value);
    }

    /**
     * Debug with the stored tag
     *
     * @param args The parameters
     */
    public void debug(Object... args) {
        if (!enabled) {
            return;
        }
        // A null or empty argument list logs nothing; arguments are joined without separators, so
        // ("a", 1, null) logs "a1null".
        if (args == null || args.length <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : args) {
            String s = obj == null ? "null" : String.valueOf(obj);
            sb.append(s);
        }
        String text = sb.toString();
        Log.d(tag, text);
    }

    public void logElapsed(String name) {
        if (!enabled) {
            return;
        }
        // A name never passed to markStart, or recorded while logging was off, logs nothing.
        final Long timing = this.timings.get(name);
        if (timing != null) {
            Log.d(tag, name + "--cost spend time in mills : " + (System.currentTimeMillis() - timing));
        }
    }

    /**
     * Info with the stored tag
     *
     * @param args The parameters
     */
    public void info(Object... args) {
        if (!enabled) {
            return;
        }
        // Same joining rules as debug, but the message goes out at info level.
        if (args == null || args.length <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : args) {
            String s = obj == null ? "null" : String.valueOf(obj);
            sb.append(s);
        }
        String text = sb.toString();
        Log.i(tag, text);
    }
}
