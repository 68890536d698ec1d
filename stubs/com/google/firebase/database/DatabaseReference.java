/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. A location in the tree. Writes apply at once to the local tree; their tasks
 * succeed at once, and completion listeners are called on the main thread after the write's
 * events.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {

    /** Where toString places the tree, in the form of a Firebase database URL. */
    private static final String DATABASE_URL = "https://local.firebaseio.com";

    /** Push ids: 8 characters of time then 12 random ones, in an alphabet in ASCII order. */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    public interface CompletionListener {
        /** Called on the main thread; error is null when the write succeeded. */
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    /** pathString may hold several '/'-separated keys. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(database(), Node.join(path(), pathString));
    }

    /**
     * A child with a new key, unique and later in key order than any key pushed before in this
     * process, even within the same millisecond. Nothing is written.
     */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    private static synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        if (sameTime) {
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            } else {
                now++;
                sameTime = false;
            }
        }
        if (!sameTime) {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(id);
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        String path = path();
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    // ---- writing ----

    /** Beans, maps, lists, strings, numbers, booleans; null (or nothing to store) removes. */
    public Task<Void> setValue(Object value) {
        setValue(value, null);
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database().write(Collections.singletonMap(path(), Node.fromJava(value)), this, listener);
    }

    /** Each key is a path relative to this location ("a/b/c"); a null value removes. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(Node.join(path(), e.getKey()), Node.fromJava(e.getValue()));
        }
        List<String> paths = new ArrayList<>(writes.keySet());
        for (int i = 0; i < paths.size(); i++) {
            for (int j = i + 1; j < paths.size(); j++) {
                if (Node.related(paths.get(i), paths.get(j))) {
                    throw new DatabaseException("Path '" + paths.get(i) + "' and '" + paths.get(j)
                            + "' overlap in an update.");
                }
            }
        }
        database().write(writes, this, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    /**
     * Runs the handler at once against the current value and commits its result; onComplete is
     * called on the main thread. fireLocalEvents changes nothing, as there are no intermediate
     * states.
     */
    public void runTransaction(Transaction.Handler handler, boolean fireLocalEvents) {
        database().transaction(this, handler);
    }

    // ---- identity ----

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && database() == ((DatabaseReference) o).database()
                && path().equals(((DatabaseReference) o).path());
    }

    @Override
    public int hashCode() {
        return path().hashCode();
    }

    /** The location as a URL: https://local.firebaseio.com/User/u1 (keys URL-encoded). */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(DATABASE_URL);
        for (String key : Node.segments(path())) {
            try {
                s.append('/').append(URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return s.toString();
    }
}
