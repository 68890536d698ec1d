/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3.model): a request to store the
 * bytes of a stream under bucket/key.
 */
package com.amazonaws.services.s3.model;

import com.amazonaws.event.ProgressListener;

import java.io.InputStream;

public class PutObjectRequest {
    private final String mBucketName;
    private final String mKey;
    private final InputStream mInputStream;
    private final ObjectMetadata mMetadata;
    private SSECustomerKey mSSECustomerKey;
    private ProgressListener mGeneralProgressListener;

    public PutObjectRequest(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        mBucketName = bucketName;
        mKey = key;
        mInputStream = input;
        mMetadata = metadata;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public ObjectMetadata getMetadata() {
        return mMetadata;
    }

    /**
     * Only kept here: the local store neither encrypts with this key nor checks it, while S3
     * encrypts the object with it.
     */
    public void setSSECustomerKey(SSECustomerKey sseKey) {
        mSSECustomerKey = sseKey;
    }

    public void setGeneralProgressListener(ProgressListener progressListener) {
        mGeneralProgressListener = progressListener;
    }

    public ProgressListener getGeneralProgressListener() {
        return mGeneralProgressListener;
    }
}
