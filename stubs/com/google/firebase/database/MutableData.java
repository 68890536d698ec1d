/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. The data a transaction handler sees; the app only passes it through to
 * Transaction.success, which commits it unchanged.
 */
package com.google.firebase.database;

public class MutableData {

    /** The stored form of the value (see Node). */
    final Object value;

    MutableData(Object value) {
        this.value = value;
    }
}
