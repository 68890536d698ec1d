/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.event): one step of a request's progress,
 * the bytes moved since the last event, or a change such as a failure.
 */
package com.amazonaws.event;

public class ProgressEvent {
    public static final int FAILED_EVENT_CODE = 8;

    /** The code is 0 for an event that only reports bytes moved. */
    private final int mEventCode;
    private final long mBytesTransferred;

    public ProgressEvent(int eventCode, long bytesTransferred) {
        mEventCode = eventCode;
        mBytesTransferred = bytesTransferred;
    }

    public long getBytesTransferred() {
        return mBytesTransferred;
    }

    public int getEventCode() {
        return mEventCode;
    }
}
