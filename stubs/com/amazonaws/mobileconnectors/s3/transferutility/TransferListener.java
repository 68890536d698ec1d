/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.mobileconnectors.s3.transferutility): hears a
 * transfer's states, progress and error, on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    /** Comes just before the state FAILED. */
    void onError(int id, Exception ex);
}
