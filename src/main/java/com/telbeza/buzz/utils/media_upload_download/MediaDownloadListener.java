/*
 * Per-message download callbacks; AttachmentDownloader and DownloadHelper post each on the main
 * thread.
 */
package com.telbeza.buzz.utils.media_upload_download;

import com.telbeza.buzz.models.Message;

public interface MediaDownloadListener {

    void onDownloadComplete(Message message);

    void onDownloadFail(Message message);

    void onDownloadProgressUpdate(Message message, int progress);

}
