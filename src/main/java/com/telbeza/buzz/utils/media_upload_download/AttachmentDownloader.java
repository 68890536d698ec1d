/*
 * Fetches S3 objects into local media storage on one background thread and reports the result on
 * the main thread. Each instance builds its own S3 client from Cognito credentials and holds one
 * listener kind, chosen by constructor: the Context constructor serves downloadAttachment, the
 * listener-only one serves downloadAttachmentFromUrl. Both methods queue work on the instance's
 * executor, so downloads run one after another, and leave the transfer itself to DownloadHelper;
 * cancel sets a flag each queued task checks before starting.
 */
package com.telbeza.buzz.utils.media_upload_download;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.telbeza.buzz.App;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.SingleThreadExecutor;

import java.io.File;

public class AttachmentDownloader {
    private static final String TAG = "AttachmentDownloader";
    private final AmazonS3Client amazonS3Client;
    private final SingleThreadExecutor mSingleThreadExecutor;
    private final MainThreadExecutor mMainThreadExecutor;
    private MediaDownloadListener mediaDownloadListener;
    private AttachmentDownloadListener attachmentDownloadListener;
    /**
     * Set from any thread and read on the worker; volatile makes a cancel visible to tasks not yet
     * started, but a download already running is not stopped.
     */
    private volatile boolean mIsCancelRequested;

    /**
     * Only mediaDownloadListener is set here, so instances built this way are for
     * downloadAttachment.
     */
    public AttachmentDownloader(Context context, MediaDownloadListener mediaDownloadListener) {
        AWSConfiguration awsConfiguration = new AWSConfiguration(context);
        CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(context, awsConfiguration);
        amazonS3Client = new AmazonS3Client(credentialsProvider);
        mSingleThreadExecutor = new SingleThreadExecutor();
        mMainThreadExecutor = new MainThreadExecutor();
        this.mediaDownloadListener = mediaDownloadListener;
        mIsCancelRequested = false;
    }

    public AttachmentDownloader(AttachmentDownloadListener attachmentDownloadListener) {
        // Uses the application context and sets only attachmentDownloadListener, so instances
        // built this way are for downloadAttachmentFromUrl.
        AWSConfiguration awsConfiguration = new AWSConfiguration(App.getInstance());
        CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(App.getInstance(),
                        awsConfiguration);
        amazonS3Client = new AmazonS3Client(credentialsProvider);
        mSingleThreadExecutor = new SingleThreadExecutor();
        mMainThreadExecutor = new MainThreadExecutor();
        this.attachmentDownloadListener = attachmentDownloadListener;
        mIsCancelRequested = false;
    }


    public void downloadAttachment(Message message) throws IllegalStateException {
        if (FileHelper.toDownload(message)) {
            try {
                // The try only catches failures to submit the task; errors during the download are
                // caught inside DownloadHelper.
                mSingleThreadExecutor.execute(() -> {
                    //check whether cancel requested
                    if (this.mIsCancelRequested) {
                        return;
                    }
                    // Blocks this worker for the whole transfer; the SSE-C key is rebuilt from the
                    // message's cipher, and progress updates go to mediaDownloadListener from
                    // inside the helper.
                    File persistedFile = DownloadHelper.downloadStreamAndPersistFile(FileHelper
                                    .getSourceURL(message),
                            DownloadHelper.getSSEKeyForMessage(message.getCipher()),
                            amazonS3Client, message,
                            mediaDownloadListener);
                    // Null is the helper's only failure signal, reported as onDownloadFail on the
                    // main thread.
                    if (persistedFile != null) {
                        mMainThreadExecutor.execute(() -> this.mediaDownloadListener
                                .onDownloadComplete(message));
                    } else {
                        mMainThreadExecutor.execute(() -> this.mediaDownloadListener
                                .onDownloadFail(message));
                    }
                });

            } catch (Exception e) {
                LogHelper.error(TAG, "downloadAttachment Exception ::  " + e.getMessage(), e);
            }
        }
    }

    /**
     * @param url  actual aws link
     * @param aesKey key for decryption ( can be null )
     * @param skipAESKey true if key not required  else false
     * @throws IllegalStateException
     */
    public void downloadAttachmentFromUrl(String url, byte[] aesKey, boolean skipAESKey) throws IllegalStateException {
        if (FileHelper.toDownload(url)) {
            try {
                mSingleThreadExecutor.execute(() -> {
                    //check whether cancel requested
                    if (this.mIsCancelRequested) {
                        return;
                    }
                    File persistedFile = DownloadHelper.downloadAttachmentAndPersistFile(
                            url.replace("s3://", ""),
                            !skipAESKey ? DownloadHelper.getSSEKeyForMessage(aesKey) : null,
                            amazonS3Client,
                            attachmentDownloadListener);
                    if (persistedFile != null) {
                        mMainThreadExecutor.execute(() -> this.attachmentDownloadListener
                                .onDownloadComplete(persistedFile.getAbsolutePath()));
                    } else {
                        mMainThreadExecutor.execute(() -> this.attachmentDownloadListener
                                .onDownloadFail("Download failed"));
                    }
                });

            } catch (Exception e) {
                LogHelper.error(TAG, "downloadAttachmentFromUrl Exception ::  " + e.getMessage(), e);
            }
        } else {
            // Runs on the caller's thread and calls the listener directly, unlike the posted
            // callbacks above; with no preloaded file no callback fires.
            File cachedFile = FileHelper.getPreloadedMediaFile(url.replace("s3://", ""));
            if (cachedFile != null) {
                this.attachmentDownloadListener.onDownloadComplete(cachedFile.getAbsolutePath());
            }
        }
    }

    /**
     * Nothing resets the flag, so after cancel every later task on this instance returns without
     * downloading.
     */
    public void cancel() {
        this.mIsCancelRequested = true;
    }

}
