/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. A write recorded now and applied when the database goes offline
 * (FirebaseDatabase.goOffline), as the server does when the client's connection drops.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {

    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    /** The value is converted now; a ServerValue.TIMESTAMP in it takes the time it is applied. */
    public Task<Void> setValue(Object value) {
        ref.database().onDisconnect(ref.path(), Node.fromJava(value));
        return Tasks.forResult(null);
    }
}
