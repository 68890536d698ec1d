/*
 * Performs the blocking S3 GET behind AttachmentDownloader: the object is streamed into a temp
 * file, then renamed into a per-type media directory, with a thumbnail made for videos on the
 * message path. Both download methods lock DownloadHelper.class, so only one runs at a time across
 * all downloaders, which matters because they share the temp directory and FileHelper.removeTemp.
 * Each key is checked with isInsideDirectory before a file is created under a directory, and
 * failures become a null return instead of an exception.
 */
package com.telbeza.buzz.utils.media_upload_download;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SSECustomerKey;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.utils.Constants;
import com.telbeza.buzz.utils.EncryptionHelper;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MainThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DownloadHelper {
    private static final String TAG = "DownloadHelper";

    /**
     * Canonicalizes both paths, resolving ".." and symlinks, then requires the target to start
     * with base plus a separator: for base /m/tmp, key "a/b.jpg" passes, "../x.jpg" resolves to
     * /m/x.jpg and fails, and the separator keeps a sibling like /m/tmp2 from matching. The base
     * itself also fails.
     */
    private static boolean isInsideDirectory(String directory, String relativePath) throws IOException {
        File base = new File(directory).getCanonicalFile();
        File target = new File(base, relativePath).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }

    /**
     * Used in finally blocks so a close error cannot replace the method's result; null means the
     * stream was never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The SSE-C key must equal the one the object was uploaded with or S3 refuses the GET;
     * EncryptionHelper recovers the raw AES key from the message's cipher.
     */
    static SSECustomerKey getSSEKeyForMessage(byte[] cipher) {
        byte[] key = EncryptionHelper.extractAesKey(cipher);
        SSECustomerKey sseKey = new SSECustomerKey(key);
        sseKey.setAlgorithm("AES256");
        return sseKey;
    }

    static File downloadStreamAndPersistFile(String s3Key, SSECustomerKey sseKey, AmazonS3Client amazonS3Client, Message message, MediaDownloadListener listener) {
        // Same monitor as the static synchronized downloadAttachmentAndPersistFile, so the two
        // methods also exclude each other.
        synchronized (DownloadHelper.class) {
            InputStream reader = null;
            OutputStream writer = null;
            try {
                MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
                // An empty or null key skips the body and reaches the final return null; a key
                // escaping the temp directory returns null before any request.
                if (!StringHelper.isEmptyOrNull(s3Key)) {
                    if (!isInsideDirectory(FileHelper.getTempDirectoryToDownloadMediaFile().getAbsolutePath(), s3Key))
                        return null;
                    GetObjectRequest getObjectRequest = new GetObjectRequest("com.telbeza.buzzmedia", s3Key);
                    getObjectRequest.setSSECustomerKey(sseKey);
                    S3Object s3Object = amazonS3Client.getObject(getObjectRequest);
                    String type = FileHelper.getMediaType(FileHelper.getFileExtension(s3Key));
                    reader = s3Object.getObjectContent();
                    // Content length is cast to int and used as the progress denominator; a
                    // zero-length object makes the division below throw ArithmeticException, which
                    // the generic catch turns into null.
                    int length = (int) s3Object.getObjectMetadata().getContentLength();
                    File tempFile = FileHelper.CreateFile(FileHelper.getTempDirectoryToDownloadMediaFile().getAbsolutePath(), s3Key);
                    writer = new FileOutputStream(tempFile);
                    //Fetching Bytes during download and update value of progress 
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    long currentSize = 0L;
                    while ((bytesRead = reader.read(buffer)) != -1) {
                        currentSize += bytesRead;
                        // Long arithmetic keeps currentSize*100 from overflowing: for length
                        // 10000, reads of 4096 and 4096 bytes give 40 then 81; only 1..100 is
                        // posted, so a first chunk under 1% sends nothing.
                        int progress = (int) ((currentSize * 100) / length);
                        if (progress > 0 && progress <= 100)
                            mainThreadExecutor.execute(() -> listener.onDownloadProgressUpdate(message, progress));
                        writer.write(buffer, 0, bytesRead);
                    }
                    writer.flush();
                    File file = null;
                    // The type from the key's extension picks which media subdirectory the file is
                    // moved into.
                    String uri = Constants.MEDIA_DIR_PATH + type + File.separator;
                    File mediaDirectory = FileHelper.GetDirectory(new File(uri));
                    // The key is checked again because this directory is a different base from the
                    // temp one.
                    if (mediaDirectory != null && isInsideDirectory(mediaDirectory.getAbsolutePath(), s3Key)) {
                        file = FileHelper.CreateFile(mediaDirectory.getAbsolutePath(), s3Key);
                        if (file != null) {
                            // A thumbnail is made only for videos whose move succeeded, since it
                            // reads the file at its new path.
                            boolean state = tempFile.renameTo(file);
                            if (state && StringHelper.equals(type, "video"))
                                createAndSaveThumbnail(file
                                        .getPath(), s3Key);
                        }
                    }
                    writer.flush();
                    writer.close();
                    reader.close();
                    // No destination file means the temp copy is cleared instead of left behind.
                    if (null == file)
                        FileHelper.removeTemp();
                    return file;
                }
            } catch (AmazonS3Exception ex) {
                // A 404 gets an extra log line; every failure clears the temp directory and falls
                // through to return null.
                if (ex.getStatusCode() == 404) {
                    LogHelper.error(TAG, "downloadFile NOT FOUND : 404 Exception ::  " + ex.getMessage());
                }
                LogHelper.error(TAG, "downloadFile Exception ::  " + ex.getMessage(), ex);
                FileHelper.removeTemp();
            } catch (Exception ex) {
                LogHelper.error(TAG, "downloadFile Exception ::  " + ex.getMessage(), ex);
                FileHelper.removeTemp();
            } finally {
                // Covers early exits and exceptions where the explicit closes were not reached.
                closeQuietly(writer);
                closeQuietly(reader);
            }
        }
        return null;
    }

    /**
     * Saves a mini-kind thumbnail of the downloaded video and moves it into the picture directory
     * under the video's key with "_thumb" added to the file name and the thumbnail's extension in
     * place of the video's. Each missing piece returns quietly; an IOException from
     * isInsideDirectory reaches the caller's generic catch.
     */
    private static void createAndSaveThumbnail(String filePath, String s3Path) throws IOException {
        //create thumbnail for the video and save in drive
        String bitmapThumbnailUri = FileHelper.saveBitmapThumbnail(ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Images.Thumbnails.MINI_KIND));
        if (null == bitmapThumbnailUri) {
            return;
        }

        File bitmapThumbnail = new File(bitmapThumbnailUri);
        String filename = FileHelper.getFileName(filePath);
        if (null == filename) {
            return;
        }
        String thumbnailExtension = FileHelper.getFileExtension(bitmapThumbnailUri);
        String videoExtension = FileHelper.getFileExtension(filePath);
        //create s3PathThumbnail
        String s3ThumbnailPath = s3Path.replace(filename, filename + "_thumb");
        s3ThumbnailPath = s3ThumbnailPath.replace(videoExtension, thumbnailExtension);
        //move newly created thumbnail to its destination
        File parent = FileHelper.GetDirectory(new File(Constants.MEDIA_DIR_PATH + "picture" + File.separator));
        if (null == parent)
            return;
        if (!isInsideDirectory(parent.getAbsolutePath(), s3ThumbnailPath))
            return;
        File destFile = FileHelper.CreateFile(parent.getAbsolutePath(), s3ThumbnailPath);
        if (null == destFile)
            return;

        boolean state = bitmapThumbnail.renameTo(destFile);
        if (state) {
            bitmapThumbnail.delete(); // delete old file.
        }
    }

    /**
     * Same flow as downloadStreamAndPersistFile without progress or thumbnails, under the same
     * DownloadHelper.class lock; a null sseKey sends a plain GET for objects stored without
     * customer encryption.
     */
    static synchronized File downloadAttachmentAndPersistFile(String s3Key, SSECustomerKey sseKey, AmazonS3Client
            amazonS3Client, AttachmentDownloadListener listener) {
        InputStream reader = null;
        OutputStream writer = null;
        try {
            //If S3 Key is empty or null then exit from function
            if (StringHelper.isEmptyOrNull(s3Key))
                return null;
            //If S3 Key leads outside the download directories then exit from function
            if (!isInsideDirectory(FileHelper.getTempDirectoryToDownloadMediaFile().getAbsolutePath(), s3Key))
                return null;
            //Request AWS S3 to get file for given key
            GetObjectRequest getObjectRequest = new GetObjectRequest("com.telbeza.buzzmedia", s3Key);
            //Setting Key only when one is given
            if (sseKey != null)
                getObjectRequest.setSSECustomerKey(sseKey);
            //Get file from S3
            S3Object s3Object = amazonS3Client.getObject(getObjectRequest);
            String type = FileHelper.getMediaType(FileHelper.getFileExtension(s3Key));
            //load object from S3Object
            reader = s3Object.getObjectContent();
            //create new file for downloaded file to be saved
            File tempFile = FileHelper.CreateFile(FileHelper.getTempDirectoryToDownloadMediaFile()
                    .getAbsolutePath(), s3Key);
            //create new fileStream
            writer = new FileOutputStream(tempFile);
            //read bytes from S3Object object and write it to created file
            byte[] buffer = new byte[4096];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, length);
            }
            //After file completely downloaded flush writer for writing of file from memory
            writer.flush();
            //Get Media directory name from type of s3Key
            String uri = Constants.MEDIA_DIR_PATH + type + File.separator;
            //Get MediaDirectory
            File mediaDirectory = FileHelper.GetDirectory(new File(uri));
            // Stays null unless the media directory exists and contains the key, which sends the
            // temp file to removeTemp below.
            File file = null;
            //If media directory is obtained then move file from temp to media directory
            if (mediaDirectory != null && isInsideDirectory(mediaDirectory.getAbsolutePath(), s3Key)) {
                // Creating file object in media directory
                file = FileHelper.CreateFile(mediaDirectory.getAbsolutePath(), s3Key);
                //If file object is not null the file was created in media directory
                if (file != null) {
                    //move tempFile to new file path
                    tempFile.renameTo(file);
                }
            }
            //Flush writer buffer
            writer.flush();
            //Closing Streams
            writer.close();
            reader.close();
            //If file is null then remove temporary file
            if (null == file)
                FileHelper.removeTemp();
            //Return file or null according to previous process 
            return file;
        } catch (AmazonS3Exception ex) {
            if (ex.getStatusCode() == 404) {
                LogHelper.error(TAG, "downloadFile NOT FOUND : 404 Exception ::  " + ex.getMessage());
            }
            LogHelper.error(TAG, "downloadFile Exception ::  " + ex.getMessage(), ex);
            FileHelper.removeTemp();
        } catch (Exception ex) {
            LogHelper.error(TAG, "downloadFile Exception ::  " + ex.getMessage(), ex);
            FileHelper.removeTemp();
        } finally {
            closeQuietly(writer);
            closeQuietly(reader);
        }
        return null;
    }
}
