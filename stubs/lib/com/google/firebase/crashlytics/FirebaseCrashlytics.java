// Stand-in for Firebase Crashlytics (crash reporting), because no registry here serves it.
// It sends nothing anywhere: it keeps the last log lines and exceptions it is handed in memory,
// a bounded number of each, so that the code that reports crashes runs unchanged.
package com.google.firebase.crashlytics;

import java.util.ArrayDeque;
import java.util.Deque;

public class FirebaseCrashlytics {
    private static final int MAX_KEPT = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Deque<String> logs = new ArrayDeque<>();
    private final Deque<Throwable> exceptions = new ArrayDeque<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        keep(logs, message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            keep(exceptions, throwable);
        }
    }

    private static <T> void keep(Deque<T> kept, T item) {
        if (kept.size() == MAX_KEPT) {
            kept.removeFirst();
        }
        kept.addLast(item);
    }
}
