/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): pushes come from
 * Firebase's servers, which can't be had here. A data push, built from its key/value pairs so it
 * can be handed to the app's FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final String from;

    /** A "from" entry gives the sender (getFrom) and is not part of the data. */
    public RemoteMessage(Map<String, String> data) {
        Map<String, String> copy = new HashMap<>(data);
        this.from = copy.remove("from");
        this.data = Collections.unmodifiableMap(copy);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    /** Data pushes carry no notification. */
    public Notification getNotification() {
        return null;
    }

    /** The notification part of a push. */
    public static class Notification {
        private Notification() {
        }
    }
}
