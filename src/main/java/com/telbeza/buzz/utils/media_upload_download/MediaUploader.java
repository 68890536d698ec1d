/*
 * Uploads one local or content-URI media file to S3 under a message-specific key, encrypted with a
 * per-uploader SSE-C AES key, then builds the Message pointing at it. The constructor reserves the
 * message id, normalizes the URI and builds the client; uploadToAws derives name, key and type
 * metadata on the caller's thread and calls uploadMediaFile, which opens the stream there and runs
 * the blocking putObject on a single-thread executor. A video with a saved thumbnail chains a
 * second upload for it, and the video run itself does not report completion. Listener calls go
 * through a wrapper that posts them to the main thread.
 */
package com.telbeza.buzz.utils.media_upload_download;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.SSECustomerKey;
import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MediaUploader {
    private static final String TAG = "MediaUploader";
    private final Context context;
    private final Uri uploadUri;
    private final String conversationId;
    private final String messageText;
    private final String messageId;
    private PutObjectRequest putObjectRequest;
    private AmazonS3Client amazonS3Client;
    private String name;
    private String mExtension;
    private String mS3Path;
    /**
     * Serves as the SSE-C key for both the file and thumbnail uploads and as the source of the
     * message cipher, so they always share one key.
     */
    private byte[] aesKey;
    /**
     * These stay 0 unless set for the matching type; buildMediaMessage passes all of them for
     * every type.
     */
    private Integer imageHeight = 0;
    private Integer imageWidth = 0;
    private Integer audioDuration = 0;
    private Integer videoDuration = 0;
    /**
     * Non-null only when a video thumbnail was saved, which is what triggers the second upload.
     */
    private String thumbnailPath;
    private boolean hasThumbnail = false;
    /**
     * Set only when the thumbnail upload starts; buildMediaMessage adds a thumbnail URI only when
     * it is set.
     */
    private String s3PathThumbnail;
    /**
     * Opened on the calling thread in uploadMediaFile and closed on the worker; the thumbnail
     * upload reassigns it.
     */
    private InputStream inputStream;
    MediaUploadListener mediaUploadListener;
    /**
     * One worker per uploader, so the thumbnail upload queued inside the video task runs after
     * that task ends.
     */
    private SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();
    private boolean mRequestCollaborate = false;

    public MediaUploader(String messageText,
                         String uriString,
                         boolean requestForCollaborate,
                         String conversationId,
                         MediaUploadListener mediaUploadListener) {
        this.context = App.getInstance();
        this.messageText = messageText;
        this.mRequestCollaborate = requestForCollaborate;
        this.conversationId = conversationId;
        // push().getKey() makes a new child key without writing; the same id goes into the S3 path
        // and becomes the Message key.
        this.messageId = FirebaseDatabaseHelper.getDataMessageReference(conversationId).push().getKey();
        Uri parsed = Uri.parse(uriString);
        String proper_uri = parsed.getScheme();
        if (proper_uri == null) {
            uriString = "file://" + uriString;
        }
        this.uploadUri = Uri.parse(uriString);
        this.aesKey = EncryptionHelper.generateAesKey();
        setUploadListener(mediaUploadListener);
        prepareConfiguration();
    }

    /**
     * Metadata and the video thumbnail are produced on the caller's thread; only the transfer
     * moves to the worker.
     */
    public void uploadToAws() {
        LogHelper.error(TAG, "uploadToAws() :: uploadUri : " + uploadUri);
        name = FileHelper.getDisplayName(context, uploadUri);
        mExtension = FileHelper.getExtension(context, uploadUri);
        // A missing name or extension fails here, before any stream is opened.
        if (StringHelper.isEmptyOrNull(name) || StringHelper.isEmptyOrNull(mExtension)) {
            mediaUploadListener.onUploadFail();
            return;
        }
        //remove the extension from the name
        if (!StringHelper.isEmptyOrNull(mExtension) && name.endsWith(mExtension))
            name = name.substring(0, name.length() - mExtension.length());
        mS3Path = FileHelper.getS3Path(name, mExtension, this.conversationId, messageId);
        String type = FileHelper.getMediaType(mExtension);
        // A type matching no case starts no upload and fires no callback.
        switch (type) {
            case "picture":
                HashMap<String, Integer> map = FileHelper.getImageHeightWidth(context, uploadUri);
                if (map != null) {
                    imageHeight = map.get("Height");
                    imageWidth = map.get("Width");
                }
                uploadMediaFile(mS3Path, uploadUri);
                break;
            case "audio":
                audioDuration = FileHelper.getDuration(context, uploadUri);
                uploadMediaFile(mS3Path, uploadUri);
                break;
            case "video":
                videoDuration = FileHelper.getDuration(context, uploadUri);
                // Without a resolvable file path the video uploads alone and the message has no
                // thumbnail.
                String filePath = FileHelper.getPath(context, uploadUri);
                if (filePath != null) {
                    Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (videoThumbnail != null) {
                        thumbnailPath = FileHelper.saveBitmapThumbnail(videoThumbnail);
                    }
                }
                uploadMediaFile(mS3Path, uploadUri);
                break;
            case "document":
                uploadMediaFile(mS3Path, uploadUri);
                break;
        }
    }

    /**
     * Two retries and 200-second connection and socket timeouts (values in milliseconds), using
     * the AWSMobileClient singleton's credentials.
     */
    private void prepareConfiguration() {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxErrorRetry(2);
        clientConfiguration.setConnectionTimeout(200000);
        clientConfiguration.setSocketTimeout(200000);
        amazonS3Client = new AmazonS3Client(AWSMobileClient.getInstance()
                .getCredentialsProvider(), clientConfiguration); // Create new client with new configuration.
    }

    private void uploadMediaFile(String s3Path, Uri uri) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        int fileSize = -1;
        try {
            fileSize = FileHelper.getSize(context, uri);
            // Zero or negative size fails before opening anything; the size is also the content
            // length and the progress denominator.
            if (fileSize <= 0) {
                mediaUploadListener.onUploadFail();
                return;
            }
            objectMetadata.setContentLength(fileSize);
            inputStream = context.getContentResolver().openInputStream(uri);
            putObjectRequest = new PutObjectRequest("com.telbeza.buzzmedia", s3Path, inputStream, objectMetadata);
        } catch (FileNotFoundException e) {
            LogHelper.error(TAG, "uploadMediaFile() :: " + e.getMessage());
            // Fallback for a URI string that is really a plain path: it is wrapped in a File and
            // turned back into a file URI.
            Uri newUri = Uri.fromFile(new File(uri.toString()));
            try {
                inputStream = context.getContentResolver().openInputStream(newUri);
                putObjectRequest = new PutObjectRequest("com.telbeza.buzzmedia", s3Path, inputStream, objectMetadata);
            } catch (FileNotFoundException e1) {
                LogHelper.error(TAG, "uploadMediaFile() :: " + e.getMessage());
                mediaUploadListener.onUploadFail();
                return;
            }
        }

        int finalFileSize = fileSize;
        mSingleThreadExecutor.execute(() -> {
            // A one-element array lets the listener record that it already reported failure, so
            // the catch below does not report it twice.
            final boolean[] failReported = {false};
            try {
                //For setting Encryption Key to file
                SSECustomerKey sseKey = new SSECustomerKey(aesKey);
                sseKey.setAlgorithm("AES256");
                putObjectRequest.setSSECustomerKey(sseKey);
                putObjectRequest.setGeneralProgressListener(new ProgressListener() {
                    // total starts at 1, not 0: for a 1000-byte file, after 499 bytes it is 500,
                    // giving 50%.
                    long total = 1;
                    int percentage = 1;

                    @Override
                    public void progressChanged(ProgressEvent progressEvent) {
                        total += progressEvent.getBytesTransferred();
                        percentage = (int) ((total * 100) / finalFileSize);
                        LogHelper.error(TAG, "progressChanged() :: percentage :" + percentage);
                        mediaUploadListener.onUploadProgress(s3Path, percentage);

                        // The flag keeps the catch below from repeating onUploadFail if putObject
                        // then throws.
                        if (progressEvent.getEventCode() == ProgressEvent.FAILED_EVENT_CODE) {
                            failReported[0] = true;
                            mediaUploadListener.onUploadFail();
                        }
                    }
                });
                //put object in S3 with given PutObjectRequest
                amazonS3Client.putObject(putObjectRequest);
            } catch (Exception ex) {
                // On any error the stream is closed and the task ends without copying the file or
                // building a message.
                LogHelper.error(TAG, "doInBackground() :: " + ex.getMessage());
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    LogHelper.error(TAG, "inputStream.close() :: " + e.getMessage());
                }
                if (!failReported[0]) mediaUploadListener.onUploadFail();
                return;
            }
            //close InputStream
            try {
                inputStream.close();
            } catch (IOException e) {
                LogHelper.error(TAG, "inputStream.close() :: " + e.getMessage());
            }

            //copy uploaded media file to internal buzz folder
            String type = FileHelper.getMediaType(FileHelper.getFileExtension(s3Path));
            try {
                // A copy failure is only logged; the upload still completes.
                FileHelper.copyMediaFileToInternalStorage(s3Path, type, uri);
            } catch (IOException e) {
                LogHelper.error(TAG, "onPostExecute() :: " + e.getMessage() + ", " + hasThumbnail);
            }
            // For a video with a thumbnail, completion is left to the thumbnail run; its type
            // comes from the thumbnail key, so unless that maps to video it reports completion
            // with the thumbnail key as s3Path and a message built from the video fields.
            if (type.equalsIgnoreCase("video")) {
                if (thumbnailPath != null) {
                    hasThumbnail = true;
                    // The extension keeps its leading dot; s3PathThumbnail is set before the
                    // upload starts so the later message includes the thumbnail URI.
                    String extension = thumbnailPath.substring(thumbnailPath.lastIndexOf("."));
                    s3PathThumbnail = FileHelper.getS3ThumbnailPath(name, extension, conversationId, messageId);
                    // Called on the worker, this opens the thumbnail stream here and queues its
                    // put behind the current task, reusing aesKey.
                    uploadMediaFile(s3PathThumbnail, Uri.parse("file://" + thumbnailPath));
                } else {
                    mediaUploadListener.onUploadComplete(s3Path, buildMediaMessage(aesKey));
                }
            } else {
                mediaUploadListener.onUploadComplete(s3Path, buildMediaMessage(aesKey));
            }
        });
    }

    /**
     * The listener hears on the main thread, after the caller's current work (such as showing its
     * progress dialog), since its dialogs and screens live there.
     */
    private void setUploadListener(MediaUploadListener mediaUploadListener) {
        MainThreadExecutor main = new MainThreadExecutor();
        // The wrapper replaces the caller's listener in the field, so even early failures from
        // uploadToAws on the caller's thread are posted instead of run directly.
        this.mediaUploadListener = new MediaUploadListener() {
            public void onUploadComplete(String s3Path, Message message) {
                main.execute(() -> mediaUploadListener.onUploadComplete(s3Path, message));
            }

            public void onUploadFail() {
                main.execute(mediaUploadListener::onUploadFail);
            }

            public void onUploadProgress(String s3Path, int percent) {
                main.execute(() -> mediaUploadListener.onUploadProgress(s3Path, percent));
            }
        };
    }

    /**
     * Reads fields set by uploadToAws and the thumbnail step, so it runs only after the uploads;
     * each type-specific URI is set only for the matching type, while mediaUri always holds the
     * main file's key.
     */
    private synchronized Message buildMediaMessage(byte[] aesKey) {
        String type = FileHelper.getMediaType(mExtension);
        String senderId = ProfileManager.getUserId();
        String senderName = ProfileManager.getUser()
                .getFullName();

        String mediaUri = "s3://" + mS3Path;
        String imageUrl = type.equalsIgnoreCase("picture") ? "s3://" + mS3Path : null;
        String audioUri = type.equalsIgnoreCase("audio") ? "s3://" + mS3Path : null;
        String documentURI = type.equalsIgnoreCase("document") ? "s3://" + mS3Path : null;
        String videoUrl = type.equalsIgnoreCase("video") ? "s3://" + mS3Path : null;
        String thumbnailURI = !StringHelper.isEmptyOrNull(s3PathThumbnail) ? "s3://" + s3PathThumbnail : null;
        //if name does not end with its extension then add extension at end
        String fileName = name;
        // Restores the extension removed in uploadToAws for the displayed file name.
        if (!(StringHelper.isEmptyOrNull(fileName) || fileName.endsWith(mExtension)))
            fileName = fileName + mExtension;

        Message message = Message.createMediaMessage(senderId,
                messageText,
                senderName,
                mediaUri,
                imageUrl,
                imageWidth,
                imageHeight,
                audioUri,
                audioDuration,
                thumbnailURI,
                videoUrl,
                videoDuration,
                type,
                fileName,
                documentURI);
        message.setKey(messageId);
        //For setting prebuild true onCreatModel not need to fetch data from firebase
        message.setPreBuilt(true);

        boolean branchOffFile = FileHelper.isBuzzFlowSupportedFile(mExtension);
        // The fill-and-sign flow is attached only when collaboration was requested and FileHelper
        // accepts the extension.
        if (mRequestCollaborate && branchOffFile) {
            //when we want to collaborate we need to set this editable to true
            message.setInteractiveFlow(true);
            //setting interactive flow info object
            HashMap<String, Object> interactiveMessageData =
                    new HashMap<>();
            interactiveMessageData
                    .put("action", context.getString(R.string.fill_sign).toUpperCase());
            interactiveMessageData
                    .put("default", "Please fill out the details and respond");
            interactiveMessageData
                    .put("signatureRequired", true);

            message.setInteractiveFlowInfo(interactiveMessageData);
        }

        try {
            // The cipher is built from aesKey and a new IV; DownloadHelper.getSSEKeyForMessage
            // later passes a message's cipher to EncryptionHelper.extractAesKey to rebuild the
            // SSE-C key. If this throws, setCipher is skipped and the message is still returned.
            message.setCipher(EncryptionHelper.generateCipher(EncryptionHelper.generateInitializationVector(),
                    aesKey));
        } catch (IOException e) {
            LogHelper.error(">>>>>>>>", "exception :: " + e.getMessage());
        }

        return message;
    }

    //override generated key with old one
    public void overrideAes(byte[] aesKey) {
        this.aesKey = aesKey;
    }
}
