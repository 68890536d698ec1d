/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.event): one call. Each event gets a
 * unique id; two events are equal when their ids are.
 */
package cz.dorvezo.libsoftphone.event;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CallEvent {
    private static final AtomicLong sNextId = new AtomicLong(1);

    /** Values that travel with the call but are not stored (e.g. "dialAction"). */
    public final Map<String, Object> transients = new HashMap<>();

    private final long mEventId = sNextId.getAndIncrement();
    private final RemoteUser mRemoteUser;

    public CallEvent(RemoteUser remoteUser) {
        mRemoteUser = remoteUser;
    }

    public long getEventId() {
        return mEventId;
    }

    public RemoteUser getRemoteUser() {
        return mRemoteUser;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CallEvent && ((CallEvent) other).mEventId == mEventId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEventId);
    }

    @Override
    public String toString() {
        return "CallEvent{" + mEventId + ", " + mRemoteUser + "}";
    }
}
