/*
 * Each public upload method hands one job to mExecutor, so decoding, scaling and network writes
 * stay off the main thread. A job reads or decodes the media, sends each size through putBitmap or
 * put to the bucket, and posts fixed progress steps and then its success hook through
 * runOnUiThread. Any exception inside a job is logged and sent to uploadFailed instead, and a hook
 * left unoverridden does nothing. The only state the jobs share is the activity, used for the main
 * thread, the content resolver and the frame retriever.
 */
package com.telbeza.buzz.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Uploads profile and group pictures (full, normal and thumbnail sizes) and selfie videos (with a
 * thumbnail) to the media bucket, off the main thread. The hooks run on the main thread with the
 * "s3://" addresses the image loader reads.
 */
public abstract class AwsSssHelper {
    private static final String TAG = "AwsSssHelper";
    private static final String BUCKET = "com.telbeza.buzzmedia";
    /**
     * Limits in pixels on the longer side for the normal and thumbnail copies; putBitmap leaves
     * pictures already within the limit unscaled.
     */
    private static final int NORMAL_SIZE = 512;
    private static final int THUMBNAIL_SIZE = 128;

    private final Activity mActivity;
    private final SingleThreadExecutor mExecutor = new SingleThreadExecutor();

    public AwsSssHelper(Activity activity) {
        mActivity = activity;
    }

    protected void uploadDisplayPictureSuccess(String path, String normalUri, String thumbUri) {
    }

    protected void uploadDisplayGroupPictureSuccess(String groupId, String fullUri, String normalUri, String thumbUri) {
    }

    protected void uploadSelfieVideoSuccess(String userId, String videoUrl, String thumbUrl) {
    }

    /**
     * Receives any exception a job throws, after fail has logged it; no success hook follows for
     * that job.
     */
    protected void uploadFailed(Exception e) {
    }

    /**
     * Gets fixed steps, not byte counts: 50 and 100 for a display picture, 33, 66 and 100 for a
     * group picture, 80 and 100 for a video.
     */
    protected void uploadProgress(int progress) {
    }

    /**
     * Uploads the normal and thumbnail sizes; path hands back the local picture.
     */
    public void uploadDisplayPicture(String userId, File picture, long timestamp) {
        mExecutor.execute(() -> {
            try {
                Bitmap bitmap = decode(picture);
                // Both sizes come from the one decoded bitmap, so the file is read once. With
                // userId u1 and timestamp 1700 the keys are users/u1/1700_normal.jpg and
                // users/u1/1700_thumb.jpg.
                String normal = putBitmap("users/" + userId + "/" + timestamp + "_normal.jpg", bitmap, NORMAL_SIZE);
                progress(50);
                String thumb = putBitmap("users/" + userId + "/" + timestamp + "_thumb.jpg", bitmap, THUMBNAIL_SIZE);
                progress(100);
                mActivity.runOnUiThread(() -> uploadDisplayPictureSuccess(picture.getPath(), normal, thumb));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    public void uploadGroupFullPicture(String groupId, File picture, long timestamp) {
        mExecutor.execute(() -> {
            try {
                Bitmap bitmap = decode(picture);
                String prefix = "groups/" + groupId + "/" + timestamp;
                // Size 0 uploads the picture at its own dimensions, though it is still re-encoded
                // as JPEG at quality 90.
                String full = putBitmap(prefix + "_full.jpg", bitmap, 0);
                progress(33);
                String normal = putBitmap(prefix + "_normal.jpg", bitmap, NORMAL_SIZE);
                progress(66);
                String thumb = putBitmap(prefix + "_thumb.jpg", bitmap, THUMBNAIL_SIZE);
                progress(100);
                mActivity.runOnUiThread(() -> uploadDisplayGroupPictureSuccess(groupId, full, normal, thumb));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /**
     * uri is the recorded video's content or file address.
     */
    public void uploadSelfieVideo(String userId, String uri, long timestamp) {
        mExecutor.execute(() -> {
            try {
                Uri videoUri = Uri.parse(uri);
                byte[] video;
                // try-with-resources closes the stream even when reading throws.
                try (InputStream in = mActivity.getContentResolver().openInputStream(videoUri)) {
                    video = readAll(in);
                }
                String prefix = "users/" + userId + "/selfie_" + timestamp;
                // The video bytes are uploaded as read, with no re-encoding, before any thumbnail
                // work.
                String videoUrl = put(prefix + ".mp4", video);
                progress(80);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap frame;
                // release sits in finally, so the retriever is freed even when the source can't be
                // opened or no frame is read.
                try {
                    retriever.setDataSource(mActivity, videoUri);
                    frame = retriever.getFrameAtTime();
                } finally {
                    retriever.release();
                }
                // If no frame came back, no thumbnail is uploaded and the success hook gets a null
                // thumbUrl.
                String thumbUrl = frame == null ? null : putBitmap(prefix + "_thumb.jpg", frame, THUMBNAIL_SIZE);
                progress(100);
                mActivity.runOnUiThread(() -> uploadSelfieVideoSuccess(userId, videoUrl, thumbUrl));
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    private void progress(int percent) {
        // Each step is posted to the main thread, so the hook may run after the job has already
        // moved on.
        mActivity.runOnUiThread(() -> uploadProgress(percent));
    }

    private void fail(Exception e) {
        LogHelper.error(TAG, e.getMessage(), e);
        mActivity.runOnUiThread(() -> uploadFailed(e));
    }

    private static Bitmap decode(File picture) {
        // decodeFile returns null for a missing or unreadable file rather than throwing; the
        // exception sends that case through the job's catch to fail.
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        if (bitmap == null) {
            throw new IllegalArgumentException("Can't read the picture " + picture.getName());
        }
        return bitmap;
    }

    /**
     * size 0 keeps the picture as it is; otherwise its longer side is scaled down to size.
     */
    private static String putBitmap(String key, Bitmap bitmap, int size) {
        Bitmap scaled = bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A 2000x1500 picture at size 512 has longer 2000, so it becomes 2000*512/2000=512 by
        // 1500*512/2000=384; integer division rounds down.
        if (size > 0 && longer > size) {
            scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / longer,
                    bitmap.getHeight() * size / longer, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return put(key, out.toByteArray());
    }

    private static String put(String key, byte[] bytes) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(bytes.length);
        // A new client is built from the credentials provider for each object.
        new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider())
                .putObject(new PutObjectRequest(BUCKET, key, new ByteArrayInputStream(bytes), metadata));
        return "s3://" + key;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream; only the n bytes actually read are copied each time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
