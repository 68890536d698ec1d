/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. Receives changes to the children of a location or query, on the main thread;
 * previousChildName is the key of the sibling before the child in query order (null when first).
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    /** Never called by this stand-in, which has no security rules to refuse a read. */
    void onCancelled(DatabaseError error);
}
