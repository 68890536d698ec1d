/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.event): hears a request's progress, on the
 * thread that runs the request.
 */
package com.amazonaws.event;

public interface ProgressListener {
    void progressChanged(ProgressEvent progressEvent);
}
