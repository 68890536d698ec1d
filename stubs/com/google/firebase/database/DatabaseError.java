/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. An error handed to a listener; here only a transaction whose handler throws
 * produces one.
 */
package com.google.firebase.database;

public class DatabaseError {

    /** The code Firebase uses for an exception thrown by the app's own transaction handler. */
    static final int USER_CODE_EXCEPTION = -11;

    private final int code;
    private final String message;
    private final String details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details == null ? "" : details;
    }

    static DatabaseError fromException(Throwable e) {
        return new DatabaseError(USER_CODE_EXCEPTION,
                "User code called from the Firebase Database runloop threw an exception:\n"
                        + e, String.valueOf(e.getMessage()));
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
