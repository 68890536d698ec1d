package com.telbeza.buzz.utils.media_upload_download;

import com.telbeza.buzz.models.Message;

/**
 * Callbacks arrive on the main thread (MediaUploader posts them there).
 */
public interface MediaUploadListener {

    void onUploadComplete(String s3Path, Message uploadMessage);

    void onUploadFail();

    void onUploadProgress(String s3Path, int percent);

}
