/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3.model): an object read from the
 * store, its content as a stream (the caller closes it) and its metadata.
 */
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {
    private final InputStream mObjectContent;
    private final ObjectMetadata mObjectMetadata;

    public S3Object(InputStream objectContent, ObjectMetadata objectMetadata) {
        mObjectContent = objectContent;
        mObjectMetadata = objectMetadata;
    }

    public InputStream getObjectContent() {
        return mObjectContent;
    }

    public ObjectMetadata getObjectMetadata() {
        return mObjectMetadata;
    }
}
