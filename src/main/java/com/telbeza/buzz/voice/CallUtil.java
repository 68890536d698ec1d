package com.telbeza.buzz.voice;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;

public class CallUtil {
    /**
     * The SDK's call with this event id (as App.onNewCall hands it to CallService), or null when
     * the call has already been closed.
     */
    public static CallEvent getCallById(long eventId) {
        return Instance.Calls.getCall(eventId);
    }
}
