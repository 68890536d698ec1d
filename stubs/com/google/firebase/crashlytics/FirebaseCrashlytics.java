/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): crash reports go to a
 * Firebase server, which can't be had here, so the log, custom keys, user id and recorded
 * exceptions are kept in memory, with the newest entries kept when a list is full. Nothing here
 * throws.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final int MAX_LOG_LINES = 1000;
    private static final int MAX_KEYS = 64;
    private static final int MAX_EXCEPTIONS = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Deque<String> log = new ArrayDeque<>();
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final Deque<Throwable> exceptions = new ArrayDeque<>();
    private String userId;
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        log.addLast(String.valueOf(message));
        while (log.size() > MAX_LOG_LINES) {
            log.removeFirst();
        }
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        exceptions.addLast(throwable);
        while (exceptions.size() > MAX_EXCEPTIONS) {
            exceptions.removeFirst();
        }
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    /** Up to 64 keys; a new key past that is dropped, as Crashlytics does. */
    public synchronized void setCustomKey(String key, String value) {
        if (key == null || (!keys.containsKey(key) && keys.size() >= MAX_KEYS)) {
            return;
        }
        keys.put(key, String.valueOf(value));
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
