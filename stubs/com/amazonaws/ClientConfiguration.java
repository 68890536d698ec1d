/*
 * Stand-in for the AWS SDK for Android (com.amazonaws): a client's connection settings. The local
 * object store (see services.s3.AmazonS3Client) makes no connections, so they are only kept.
 */
package com.amazonaws;

public class ClientConfiguration {
    private int mMaxErrorRetry = -1;
    private int mConnectionTimeout = 15000;
    private int mSocketTimeout = 15000;

    public void setMaxErrorRetry(int maxErrorRetry) {
        mMaxErrorRetry = maxErrorRetry;
    }

    /** In milliseconds. */
    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    /** In milliseconds. */
    public void setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
    }
}
