/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.auth): the source of a client's credentials.
 * The local object store (see services.s3.AmazonS3Client) needs none, so nothing is asked of it.
 */
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
