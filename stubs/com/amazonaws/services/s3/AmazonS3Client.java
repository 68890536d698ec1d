/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.services.s3): the S3 client. S3 is a server
 * that can't be had, so this is a small local object store: the object bucket/key is the file
 * s3/<bucket>/<key> under the app's files directory (Context.getFilesDir(); the Context is the one
 * AWSMobileClient knows). Puts store the bytes, gets return them, and a missing key fails as S3
 * does, with an AmazonS3Exception of status 404. Customer keys (SSE-C) are not applied. Calls block
 * and run on the caller's thread, as the real client's do.
 */
package com.amazonaws.services.s3;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmazonS3Client {
    private static final int BUFFER_SIZE = 8192;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        this(credentialsProvider, new ClientConfiguration());
    }

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, ClientConfiguration clientConfiguration) {
    }

    /**
     * Stores the request's stream under its bucket/key, replacing any object there. The progress
     * listener hears each chunk's bytes, or a FAILED event if the stream can't be read or stored.
     */
    public void putObject(PutObjectRequest request) {
        ProgressListener listener = request.getGeneralProgressListener();
        File file = objectFile(request.getBucketName(), request.getKey());
        File tempDir = new File(root(), ".tmp");
        File temp = null;
        try {
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs() || !tempDir.isDirectory() && !tempDir.mkdirs()) {
                throw new IOException("Can't create the folders of " + file);
            }
            temp = File.createTempFile("put", null, tempDir);
            InputStream input = request.getInputStream();
            if (input == null) {
                throw new IOException("No content");
            }
            try (OutputStream output = new FileOutputStream(temp)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    if (listener != null) {
                        listener.progressChanged(new ProgressEvent(0, read));
                    }
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Can't store " + file);
            }
        } catch (IOException e) {
            if (temp != null) {
                temp.delete();
            }
            if (listener != null) {
                listener.progressChanged(new ProgressEvent(ProgressEvent.FAILED_EVENT_CODE, 0));
            }
            throw new RuntimeException("Unable to store object " + request.getKey() + ": " + e.getMessage(), e);
        }
    }

    /** The object under the request's bucket/key; AmazonS3Exception 404 if there is none. */
    public S3Object getObject(GetObjectRequest request) {
        File file = objectFile(request.getBucketName(), request.getKey());
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(file.length());
            return new S3Object(new FileInputStream(file), metadata);
        } catch (FileNotFoundException e) {
            throw new AmazonS3Exception("The specified key does not exist.", 404);
        }
    }

    /** The file of bucket/key; a key that would leave its bucket's folder is refused (400). */
    private static File objectFile(String bucket, String key) {
        if (bucket == null || bucket.isEmpty() || bucket.contains("/") || bucket.startsWith(".")) {
            throw new AmazonS3Exception("The specified bucket is not valid.", 400);
        }
        if (key == null || key.isEmpty() || key.endsWith("/")) {
            throw new AmazonS3Exception("The specified key is not valid.", 400);
        }
        try {
            File bucketDir = new File(root(), bucket).getCanonicalFile();
            File file = new File(bucketDir, key).getCanonicalFile();
            if (!file.getPath().startsWith(bucketDir.getPath() + File.separator)) {
                throw new AmazonS3Exception("The specified key is not valid.", 400);
            }
            return file;
        } catch (IOException e) {
            throw new AmazonS3Exception("The specified key is not valid.", 400);
        }
    }

    /** The store's folder: s3 under the app's files directory. */
    private static File root() {
        Context context = AWSMobileClient.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("No Context: create an AWSConfiguration with the app's Context first");
        }
        return new File(context.getFilesDir(), "s3");
    }
}
