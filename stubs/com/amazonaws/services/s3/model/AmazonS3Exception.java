/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3.model): an error answer from S3,
 * with its HTTP status code (404 for a missing key).
 */
package com.amazonaws.services.s3.model;

public class AmazonS3Exception extends RuntimeException {
    private final int mStatusCode;

    public AmazonS3Exception(String message, int statusCode) {
        super(message + " (Status Code: " + statusCode + ")");
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
