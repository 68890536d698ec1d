/*
 * Stand-in for the AWS SDK for Android (com.amazonaws.mobileconnectors.s3.transferutility): runs
 * transfers between the S3 client's store (see services.s3.AmazonS3Client, a local object store)
 * and files, in the background. Each transfer's observer hears IN_PROGRESS, its progress, and then
 * COMPLETED, or an error and FAILED (e.g. for a missing key), on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TransferUtility");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AmazonS3Client mS3Client;

    private TransferUtility(AmazonS3Client s3Client) {
        mS3Client = s3Client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AmazonS3Client mS3Client;

        private Builder() {
        }

        public Builder context(Context context) {
            AWSMobileClient.getInstance().initialize(context);
            return this;
        }

        /**
         * The configuration is ignored here, while the SDK's builder keeps it and reads its
         * transfer settings from it.
         */
        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            mS3Client = s3Client;
            return this;
        }

        /**
         * Only a missing S3 client is refused here; the SDK's builder also throws when no Context
         * was given.
         */
        public TransferUtility build() {
            if (mS3Client == null) {
                throw new IllegalArgumentException("AmazonS3 client is required please set using .s3Client(yourClient)");
            }
            return new TransferUtility(mS3Client);
        }
    }

    /** Starts copying the object bucket/key into file. */
    public TransferObserver download(final String bucket, final String key, final File file) {
        final int id = NEXT_ID.getAndIncrement();
        final TransferObserver observer = new TransferObserver();
        // The transfer runs on this in-process pool and is not recorded anywhere, unlike the SDK,
        // which keeps transfers in a database and can resume them.
        EXECUTOR.execute(() -> {
            observer.report(listener -> listener.onStateChanged(id, TransferState.IN_PROGRESS));
            try {
                if (file == null) {
                    throw new IOException("No file to download to");
                }
                S3Object object = mS3Client.getObject(new GetObjectRequest(bucket, key));
                final long total = object.getObjectMetadata().getContentLength();
                long current = 0;
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Can't create " + parent);
                }
                try (InputStream input = object.getObjectContent();
                     OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        current += read;
                        final long bytesCurrent = current;
                        observer.report(listener -> listener.onProgressChanged(id, bytesCurrent, total));
                    }
                }
                observer.report(listener -> listener.onStateChanged(id, TransferState.COMPLETED));
            } catch (Exception e) {
                observer.report(listener -> listener.onError(id, e));
                observer.report(listener -> listener.onStateChanged(id, TransferState.FAILED));
            }
        });
        return observer;
    }
}
