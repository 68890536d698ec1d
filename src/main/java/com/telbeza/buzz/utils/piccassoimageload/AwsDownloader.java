/*
 * Serves Picasso image requests from an S3 bucket, checking a disk cache before downloading.
 * Picasso calls load, which delegates to the synchronized getResult. A URI already in the
 * DiskCache is decoded straight from its cached stream. Otherwise a TransferUtility download
 * writes the object to a file under the app cache's Pics directory, and the calling thread blocks
 * on a latch until the transfer listener reports completion, cancellation, failure or an error.
 * The file is then decoded and deleted, and a completed download is also stored in the DiskCache
 * so later requests for that URI are read from disk.
 */
package com.telbeza.buzz.utils.piccassoimageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.telbeza.buzz.App;
import com.telbeza.buzz.utils.LogHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

public class AwsDownloader extends RequestHandler {

    private AmazonS3Client mClient;
    private final Context mContext;
    /**
     * Keyed by the full request URI, both when checked and when filled after a completed download.
     */
    private DiskCache mCache;
    private String TAG = getClass().getSimpleName();

    public AwsDownloader(AmazonS3Client client) {
        mContext = App.getInstance();
        mClient = client;
        mCache = new DiskCache(mContext);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Accepts every request, so Picasso passes any URI to this handler whatever its scheme.
        return true;
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        return getResult(request);
    }

    /**
     * Synchronized, so at most one cache read or blocking download runs at a time on this handler.
     * It returns null when the URI has no path, the cache gives no stream, or the wait is
     * interrupted.
     */
    private synchronized Result getResult(final Request request) {
        String objectKey;
        final String filePath = request.uri.getPath();
        if (filePath == null)
            return null;
        // The object key is the path without the bucket prefix. For example,
        // "/com.telbeza.buzzmedia/a/b.png" becomes "a/b.png".
        objectKey = request.uri.getPath().replace("/com.telbeza.buzzmedia/", "");
        // The local file is named after the last path segment, so "/com.telbeza.buzzmedia/a/b.png"
        // becomes "b.png" inside the Pics directory.
        final File tempFile = createTempFileInCache(filePath.substring(request.uri.getPath().lastIndexOf('/') + 1));
        if (mCache.contains(request.uri)) {
            InputStream input = mCache.get(request.uri);
            if (input != null) {
                BufferedInputStream inputStream = new BufferedInputStream(input);
                try {
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogHelper.error(TAG, e.toString());
                    }
                }
            }
        } else {
            try {
                // A count of one is enough, because whichever terminal callback fires first
                // releases the waiting thread.
                final CountDownLatch countDownLatch = new CountDownLatch(1);

                TransferUtility transferUtility =
                        TransferUtility.builder()
                                .context(App.getInstance())
                                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                .s3Client(mClient)
                                .build();
                TransferObserver observer = transferUtility.download(
                        "com.telbeza.buzzmedia",   /* The bucket to download from */
                        objectKey,                   /* The key for the object to download */
                        tempFile                  /* The file to download the object to */
                );

                observer.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int i, TransferState transferState) {
                        if (transferState == TransferState.COMPLETED) {
                            try {
                                // The cache is filled before countDown, so it finishes before the
                                // finally block below deletes the temp file.
                                mCache.put(request.uri, new FileInputStream(tempFile));
                            } catch (FileNotFoundException e) {
                                LogHelper.error(TAG, e.getMessage());
                            } finally {
                                countDownLatch.countDown();
                            }
                        } else if (transferState == TransferState.CANCELED
                                || transferState == TransferState.FAILED) {
                            countDownLatch.countDown();
                        }
                    }

                    @Override
                    public void onProgressChanged(int i, long bytesCurrent, long bytesTotal) {
                        LogHelper.debug(TAG, "onProgressChanged");
                    }

                    @Override
                    public void onError(int id, Exception e) {
                        e.printStackTrace();
                        // Errors release the latch as well, so every terminal outcome lets the
                        // loader continue.
                        countDownLatch.countDown();
                    }

                });

                countDownLatch.await();
                // This runs after any terminal state, not only COMPLETED, so the file may be
                // missing or partial at this point.
                final Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());
                return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
            } catch (InterruptedException e) {
                LogHelper.error(TAG, e.toString());
                // Restores the interrupt flag that await cleared, so code further up the call
                // stack can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                //Delete the temp file.
                tempFile.delete();
            }
        }

        return null;
    }


    private File createTempFileInCache(String key) {
        // The directory is created on first use; if mkdirs fails, the method returns null instead
        // of a file.
        File dirPath = new File(mContext.getCacheDir() + "/Pics");
        if (!dirPath.exists()) {
            boolean value = dirPath.mkdirs();
            if (!value)
                return null;
        }

        return new File(dirPath.getPath() + File.separator + key);
    }
}
