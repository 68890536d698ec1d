/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3.model): an object's metadata,
 * here its length in bytes.
 */
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private long mContentLength;

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }

    public long getContentLength() {
        return mContentLength;
    }
}
