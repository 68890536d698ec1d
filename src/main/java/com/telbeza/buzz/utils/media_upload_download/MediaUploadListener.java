package com.telbeza.buzz.utils.media_upload_download;

import com.telbeza.buzz.models.Message;

/**
 * Callbacks may arrive on the upload worker thread, not only the caller's thread.
 */
public interface MediaUploadListener {

    void onUploadComplete(String s3Path, Message uploadMessage);

    void onUploadFail();

    void onUploadProgress(String s3Path, int percent);

}
