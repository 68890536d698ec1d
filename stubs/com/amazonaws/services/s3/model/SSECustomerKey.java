/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3.model): a customer-provided key
 * for S3's server-side encryption. The local object store keeps it on the request only; it does
 * not encrypt with it or check it on reads.
 */
package com.amazonaws.services.s3.model;

public class SSECustomerKey {
    private final byte[] mKey;
    private String mAlgorithm = "AES256";

    public SSECustomerKey(byte[] key) {
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("Encryption key must be specified");
        }
        mKey = key.clone();
    }

    public void setAlgorithm(String algorithm) {
        mAlgorithm = algorithm;
    }
}
