/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): the Realtime Database
 * is a Firebase server, which can't be had here, so this keeps one in-memory tree of values per
 * process and does the database's work locally: reads, writes, push ids, ordered and bounded
 * queries, value and child listeners, transactions, ServerValue.TIMESTAMP and onDisconnect.
 *
 * Listeners are called on the main thread, posted to the main Looper after the write, in the
 * order the writes happened; completion listeners come after the events of their write.
 * Persistence and sync settings are accepted and have nothing to do: all data is local.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object lock = new Object();
    /** The whole tree, in its stored form (see Node). */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    /** Writes to make when the connection drops, by absolute path, in the order recorded. */
    private final Map<String, Object> disconnectWrites = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public void goOnline() {
    }

    /** Applies the writes recorded with onDisconnect(), as the server does when a client leaves. */
    public void goOffline() {
        Map<String, Object> writes;
        synchronized (lock) {
            writes = new LinkedHashMap<>(disconnectWrites);
            disconnectWrites.clear();
        }
        if (!writes.isEmpty()) {
            write(writes, null, null);
        }
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public void setPersistenceCacheSizeBytes(long cacheSizeInBytes) {
    }

    // ---- used by the references and queries ----

    void onDisconnect(String path, Object value) {
        synchronized (lock) {
            disconnectWrites.remove(path);
            disconnectWrites.put(path, value);
        }
    }

    /**
     * Applies writes (absolute path to stored value, ServerValue placeholders not yet resolved)
     * as one change, then posts the listeners' events and the completion listener.
     */
    void write(Map<String, Object> writes, DatabaseReference ref,
               DatabaseReference.CompletionListener listener) {
        List<Runnable> out = new ArrayList<>();
        synchronized (lock) {
            apply(writes, out);
            if (listener != null) {
                out.add(() -> listener.onComplete(null, ref));
            }
            post(out);
        }
    }

    void transaction(DatabaseReference ref, Transaction.Handler handler) {
        List<Runnable> out = new ArrayList<>();
        synchronized (lock) {
            String path = ref.path();
            DatabaseError error = null;
            Transaction.Result result = null;
            try {
                result = handler.doTransaction(new MutableData(Node.get(root, path)));
            } catch (Throwable e) {
                error = DatabaseError.fromException(e);
            }
            boolean committed = error == null && result != null && result.data != null;
            if (committed) {
                apply(Collections.singletonMap(path, result.data.value), out);
            }
            DataSnapshot snapshot = new DataSnapshot(ref, Node.get(root, path), null);
            DatabaseError finalError = error;
            out.add(() -> handler.onComplete(finalError, committed, snapshot));
            post(out);
        }
    }

    void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener,
                boolean once) {
        List<Runnable> out = new ArrayList<>();
        synchronized (lock) {
            Registration r = new Registration(query, valueListener, childListener);
            r.last = query.view(root);
            if (!once) {
                registrations.add(r);
            }
            if (valueListener != null) {
                DataSnapshot snapshot = query.snapshot(r.last);
                out.add(() -> {
                    if (r.active) {
                        r.active = !once;
                        valueListener.onDataChange(snapshot);
                    }
                });
            } else {
                childEvents(r, new Query.View(null, Collections.emptyList()), r.last, out);
            }
            post(out);
        }
    }

    void unlisten(Query query, Object listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if ((r.valueListener == listener || r.childListener == listener)
                        && r.query.sameQuery(query)) {
                    r.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    // ---- inside the lock ----

    private void apply(Map<String, Object> writes, List<Runnable> out) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : writes.entrySet()) {
            root = Node.set(root, Node.segments(e.getKey()), 0, Node.resolve(e.getValue(), now));
        }
        for (Registration r : registrations) {
            boolean touched = false;
            for (String path : writes.keySet()) {
                touched |= Node.related(path, r.query.path());
            }
            if (!touched) {
                continue;
            }
            Query.View before = r.last;
            r.last = r.query.view(root);
            if (r.valueListener != null) {
                if (!before.equals(r.last)) {
                    DataSnapshot snapshot = r.query.snapshot(r.last);
                    out.add(() -> {
                        if (r.active) {
                            r.valueListener.onDataChange(snapshot);
                        }
                    });
                }
            } else {
                childEvents(r, before, r.last, out);
            }
        }
    }

    /** Child events from one view of a query to the next: removed, added, moved, changed. */
    private static void childEvents(Registration r, Query.View before, Query.View after,
                                    List<Runnable> out) {
        SortedMap<String, Object> oldChildren = before.children();
        SortedMap<String, Object> newChildren = after.children();
        DatabaseReference ref = r.query.getRef();
        ChildEventListener l = r.childListener;
        List<String> oldCommon = new ArrayList<>();
        for (String key : before.order) {
            if (newChildren.containsKey(key)) {
                oldCommon.add(key);
            } else {
                DataSnapshot s = new DataSnapshot(ref.child(key), oldChildren.get(key), null);
                out.add(() -> {
                    if (r.active) {
                        l.onChildRemoved(s);
                    }
                });
            }
        }
        List<String> newCommon = new ArrayList<>();
        List<Runnable> moved = new ArrayList<>();
        List<Runnable> changed = new ArrayList<>();
        String previous = null;
        for (String key : after.order) {
            DataSnapshot s = new DataSnapshot(ref.child(key), newChildren.get(key), null);
            String prev = previous;
            previous = key;
            if (!oldChildren.containsKey(key)) {
                out.add(() -> {
                    if (r.active) {
                        l.onChildAdded(s, prev);
                    }
                });
                continue;
            }
            newCommon.add(key);
            if (Objects.equals(oldChildren.get(key), newChildren.get(key))) {
                continue;
            }
            int i = oldCommon.indexOf(key);
            String oldPrevCommon = i > 0 ? oldCommon.get(i - 1) : null;
            int j = newCommon.size() - 1;
            String newPrevCommon = j > 0 ? newCommon.get(j - 1) : null;
            if (!Objects.equals(oldPrevCommon, newPrevCommon)) {
                moved.add(() -> {
                    if (r.active) {
                        l.onChildMoved(s, prev);
                    }
                });
            }
            changed.add(() -> {
                if (r.active) {
                    l.onChildChanged(s, prev);
                }
            });
        }
        out.addAll(moved);
        out.addAll(changed);
    }

    private static void post(List<Runnable> runnables) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable r : runnables) {
            main.post(r);
        }
    }

    /** One listener added to one query, with the view its events were last computed from. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Query.View last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener,
                     ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
