/*
 * Callbacks reporting an attachment download's local file path or error message.
 */
package com.telbeza.buzz.utils.media_upload_download;

public interface AttachmentDownloadListener {

    void onDownloadComplete(String path);

    void onDownloadFail(String errorMessage);

}
