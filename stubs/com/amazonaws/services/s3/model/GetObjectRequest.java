/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3.model): a request to read the
 * object stored under bucket/key.
 */
package com.amazonaws.services.s3.model;

public class GetObjectRequest {
    private final String mBucketName;
    private final String mKey;
    private SSECustomerKey mSSECustomerKey;

    public GetObjectRequest(String bucketName, String key) {
        mBucketName = bucketName;
        mKey = key;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }

    public void setSSECustomerKey(SSECustomerKey sseKey) {
        mSSECustomerKey = sseKey;
    }
}
