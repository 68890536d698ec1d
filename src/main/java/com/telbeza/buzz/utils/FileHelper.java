package com.telbeza.buzz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.Sounds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Starts the camera and the pickers for an activity and hands their results to the hooks, and
 * holds the static file helpers for media: names and types, the local media folders that
 * downloads are kept in, S3 keys, content Uri queries and the recorder's WAV file.
 * <p>
 * A downloaded or uploaded S3 object is kept at Constants.MEDIA_DIR_PATH + type + "/" + key,
 * where type is {@link #getMediaType(String)} of the key's extension.
 */
public abstract class FileHelper {

    private static final String TAG = "FileHelper";

    private static final int REQUEST_TAKE_IMAGE = 3101;
    private static final int REQUEST_PICK_IMAGE = 3102;
    private static final int REQUEST_TAKE_VIDEO = 3103;
    private static final int REQUEST_PICK_VIDEO = 3104;
    private static final int REQUEST_PICK_DOCUMENT = 3105;

    private static final String TYPE_PICTURE = "picture";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_AUDIO = "audio";
    private static final String TYPE_DOCUMENT = "document";

    private static final Set<String> PICTURE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "mov", "mkv", "webm", "avi", "m4v"));
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "wav", "m4a", "aac", "amr", "ogg", "oga", "opus", "flac", "3ga", "caf"));
    /**
     * Office files that BuzzFlow opens for editing and collaboration.
     */
    private static final Set<String> BUZZ_FLOW_OFFICE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx"));
    /**
     * Other files BuzzFlow handles: pdf documents and the pictures it marks up.
     */
    private static final Set<String> BUZZ_FLOW_OTHER_EXTENSIONS = new HashSet<>(Arrays.asList(
            "pdf", "jpg", "jpeg", "png"));
    private static final String[] DOCUMENT_MIME_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/rtf",
            "text/*",
            "application/zip"
    };

    /**
     * Thumbnails are saved as JPEG, so a video's thumbnail key ends with this extension.
     */
    private static final String THUMBNAIL_EXTENSION = ".jpg";
    private static final String THUMBNAIL_SUFFIX = "_thumb";
    private static final int CROP_MAX_SIZE = 1024;

    /**
     * The recorder in DictateDialog writes 16-bit mono PCM at 44.1 kHz.
     */
    private static final int WAVE_SAMPLE_RATE = 44100;
    private static final int WAVE_CHANNELS = 1;
    private static final int WAVE_BITS_PER_SAMPLE = 16;

    /**
     * Payload names of the notification sounds, as push payloads carry them. The first is the
     * default.
     */
    private static final String[] SOUND_PAYLOAD_FILE_NAMES = {
            "Buzz_Default.caf",
            "Train_Horn.caf"
    };

    private static final SingleThreadExecutor sThumbnailExecutor = new SingleThreadExecutor();

    private final Activity mActivity;
    /**
     * The file the camera writes the current capture to; null when no capture is running.
     */
    private File mCaptureFile;

    protected FileHelper(Activity activity) {
        mActivity = activity;
    }

    /* ---------------- Hooks ---------------- */

    protected abstract void onCropped(Uri uri);

    protected abstract void onPickImage(Uri uri);

    protected abstract void onCancelled(String message);

    protected void onCameraCapture(Uri uri) {
    }

    /**
     * Receives both picked and recorded videos.
     */
    protected void onPickVideo(Uri uri) {
    }

    protected void onDocumentPic(Uri uri) {
    }

    /* ---------------- Camera and pickers ---------------- */

    /**
     * Opens the camera; the photo is written to a file in the cache and reaches onCameraCapture.
     */
    public void takeImage() {
        startCapture(MediaStore.ACTION_IMAGE_CAPTURE, createCacheFile("camera", "IMG_", ".jpg"),
                REQUEST_TAKE_IMAGE);
    }

    /**
     * Opens the video camera; the recording reaches onPickVideo.
     */
    public void takeVideo() {
        startCapture(MediaStore.ACTION_VIDEO_CAPTURE, getTemporaryVideoFile(), REQUEST_TAKE_VIDEO);
    }

    public void pickImage() {
        startPicker("image/*", null, REQUEST_PICK_IMAGE);
    }

    public void pickVideo() {
        startPicker("video/*", null, REQUEST_PICK_VIDEO);
    }

    public void pickDocument() {
        startPicker("*/*", DOCUMENT_MIME_TYPES, REQUEST_PICK_DOCUMENT);
    }

    private void startCapture(String action, File outputFile, int requestCode) {
        if (outputFile == null) {
            onCancelled("Could not create a file for the capture");
            return;
        }
        mCaptureFile = outputFile;
        Uri outputUri = FileProvider.getUriForFile(mActivity,
                mActivity.getString(R.string.file_provider_authority), outputFile);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, requestCode);
    }

    private void startPicker(String type, String[] mimeTypes, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startForResult(intent, requestCode);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogHelper.error(TAG, "startForResult() :: " + e.getMessage());
            onCancelled("No app found to complete this action");
        }
    }

    /**
     * Hands a result to the matching hook. Results with request codes this helper did not start
     * are ignored; a cancelled result goes to onCancelled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < REQUEST_TAKE_IMAGE || requestCode > REQUEST_PICK_DOCUMENT) {
            return;
        }
        boolean isCapture = requestCode == REQUEST_TAKE_IMAGE || requestCode == REQUEST_TAKE_VIDEO;
        if (resultCode != Activity.RESULT_OK) {
            if (isCapture) {
                discardCaptureFile();
            }
            onCancelled(resultCode == Activity.RESULT_CANCELED ? "Cancelled" : "Something went wrong");
            return;
        }
        Uri uri = isCapture ? getCapturedUri(data) : (data != null ? data.getData() : null);
        if (uri == null) {
            onCancelled(isCapture ? "Nothing was captured" : "Nothing was selected");
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_IMAGE:
                onCameraCapture(uri);
                break;
            case REQUEST_PICK_IMAGE:
                onPickImage(uri);
                break;
            case REQUEST_TAKE_VIDEO:
            case REQUEST_PICK_VIDEO:
                onPickVideo(uri);
                break;
            case REQUEST_PICK_DOCUMENT:
                onDocumentPic(uri);
                break;
        }
    }

    /**
     * The file the camera wrote, or the Uri it returned when that file stayed empty.
     */
    private Uri getCapturedUri(Intent data) {
        File file = mCaptureFile;
        mCaptureFile = null;
        if (file != null && file.length() > 0) {
            return Uri.fromFile(file);
        }
        if (file != null) {
            file.delete();
        }
        return data != null ? data.getData() : null;
    }

    private void discardCaptureFile() {
        if (mCaptureFile != null) {
            mCaptureFile.delete();
            mCaptureFile = null;
        }
    }

    /**
     * Crops the image to a centred square (upright, at most 1024 pixels a side), saves it as a
     * JPEG in the app's cache and passes its file Uri to onCropped.
     */
    public void cropImageToSquare(Uri uri) {
        Bitmap square = null;
        try {
            Bitmap bitmap = decodeSampled(mActivity, uri, CROP_MAX_SIZE);
            if (bitmap == null) {
                onCancelled("Could not read the image");
                return;
            }
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int x = (bitmap.getWidth() - size) / 2;
            int y = (bitmap.getHeight() - size) / 2;
            Matrix matrix = new Matrix();
            int rotation = getRotationDegrees(mActivity, uri);
            if (rotation != 0) {
                matrix.postRotate(rotation);
            }
            if (size > CROP_MAX_SIZE) {
                float scale = CROP_MAX_SIZE / (float) size;
                matrix.postScale(scale, scale);
            }
            square = Bitmap.createBitmap(bitmap, x, y, size, size, matrix, true);
            if (square != bitmap) {
                bitmap.recycle();
            }
            File file = createCacheFile("cropped", "CROP_", ".jpg");
            if (file == null) {
                onCancelled("Could not save the image");
                return;
            }
            try (OutputStream os = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            onCropped(Uri.fromFile(file));
        } catch (IOException | RuntimeException e) {
            LogHelper.error(TAG, "cropImageToSquare() :: " + e.getMessage(), e);
            onCancelled("Could not crop the image");
        } finally {
            if (square != null) {
                square.recycle();
            }
        }
    }

    /**
     * Decodes the image with a power-of-two sample size that keeps its shorter side at least
     * minSize pixels.
     */
    private static Bitmap decodeSampled(Context context, Uri uri, int minSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream is = openInputStream(context, uri)) {
            BitmapFactory.decodeStream(is, null, bounds);
        }
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (shorter > 0 && shorter / (options.inSampleSize * 2) >= minSize) {
            options.inSampleSize *= 2;
        }
        try (InputStream is = openInputStream(context, uri)) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    private static int getRotationDegrees(Context context, Uri uri) {
        try (InputStream is = openInputStream(context, uri)) {
            int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /* ---------------- Names, extensions and media types ---------------- */

    /**
     * The extension of the last path segment with its dot and case kept, e.g. "a/b/Report.PDF"
     * gives ".PDF". Returns "" when there is none; a leading dot alone does not count.
     */
    public static String getFileExtension(String path) {
        String name = lastSegment(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The last path segment without its extension, e.g. "audio/20200101120000.wav" gives
     * "20200101120000". Null for a null or empty path.
     */
    public static String getFileName(String path) {
        String name = lastSegment(path);
        if (name.isEmpty()) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * "picture", "video" or "audio" for the known extensions of those kinds (with or without the
     * dot, any case), and "document" for any other file.
     */
    public static String getMediaType(String extension) {
        String ext = normalizeExtension(extension);
        if (PICTURE_EXTENSIONS.contains(ext)) {
            return TYPE_PICTURE;
        } else if (VIDEO_EXTENSIONS.contains(ext)) {
            return TYPE_VIDEO;
        } else if (AUDIO_EXTENSIONS.contains(ext)) {
            return TYPE_AUDIO;
        }
        return TYPE_DOCUMENT;
    }

    /**
     * True for the office files BuzzFlow edits (doc, docx, xls, xlsx, ppt, pptx).
     */
    public static boolean isBuzzFlowSupportedOfficeFile(String extension) {
        return BUZZ_FLOW_OFFICE_EXTENSIONS.contains(normalizeExtension(extension));
    }

    /**
     * True for every file BuzzFlow handles: the office files, pdf, and jpg, jpeg and png pictures.
     */
    public static boolean isBuzzFlowSupportedFile(String extension) {
        String ext = normalizeExtension(extension);
        return BUZZ_FLOW_OFFICE_EXTENSIONS.contains(ext) || BUZZ_FLOW_OTHER_EXTENSIONS.contains(ext);
    }

    private static String normalizeExtension(String extension) {
        if (extension == null) {
            return "";
        }
        String ext = extension.trim().toLowerCase(Locale.US);
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }

    private static String lastSegment(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        // Web URLs may carry a query after the file name.
        if (name.contains("://") && name.indexOf('?') > 0) {
            name = name.substring(0, name.indexOf('?'));
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /* ---------------- Media folders, keys and downloads ---------------- */

    /**
     * The S3 key of the message's file: its attachment url, or else the url of its type, without
     * the "s3://" prefix. "" when the message has none.
     */
    public static String getSourceURL(Message message) {
        if (message == null) {
            return "";
        }
        String url = message.getAttachment_url();
        if (StringHelper.isEmptyOrNull(url) && message.getType() != null) {
            switch (message.getType()) {
                case TYPE_PICTURE:
                    url = message.getPicture();
                    break;
                case TYPE_AUDIO:
                    url = message.getAudio();
                    break;
                case TYPE_VIDEO:
                    url = message.getVideo();
                    break;
                case TYPE_DOCUMENT:
                    url = message.getDocument();
                    break;
            }
        }
        return stripS3Scheme(url);
    }

    /**
     * The S3 key of a thumbnail url: the url without "s3://", "" for null.
     */
    public static String getThumbnailURL(String thumbnailUrl) {
        return stripS3Scheme(thumbnailUrl);
    }

    /**
     * The key under which a video's thumbnail is kept, made the way DownloadHelper names the
     * thumbnail it saves: "_thumb" after the file name and the JPEG extension, so
     * "s3://c/m/clip.mp4" gives "c/m/clip_thumb.jpg".
     */
    public static String createThumbnailUrlFromVideoUrl(String videoUrl) {
        String key = stripS3Scheme(videoUrl);
        String name = getFileName(key);
        if (name == null) {
            return "";
        }
        String extension = getFileExtension(key);
        String thumbnailKey = key.substring(0, key.length() - extension.length()) + THUMBNAIL_SUFFIX;
        return thumbnailKey + THUMBNAIL_EXTENSION;
    }

    /**
     * The local copy of an S3 object, Constants.MEDIA_DIR_PATH + type + "/" + key, or null when
     * it has not been downloaded or uploaded from this device.
     */
    public static File getPreloadedMediaFile(String url) {
        String key = stripS3Scheme(url);
        if (key.isEmpty()) {
            return null;
        }
        File file = getMediaFile(getMediaType(getFileExtension(key)), key);
        return file.isFile() ? file : null;
    }

    /**
     * True when the message has a file that is not stored locally yet (or is stored empty).
     */
    public static boolean toDownload(Message message) {
        return toDownload(getSourceURL(message));
    }

    /**
     * True when the url names a file that is not stored locally yet (or is stored empty).
     */
    public static boolean toDownload(String url) {
        String key = stripS3Scheme(url);
        if (key.isEmpty()) {
            return false;
        }
        File file = getPreloadedMediaFile(key);
        return file == null || file.length() == 0;
    }

    /**
     * The S3 key of an upload: conversation id / message id / name + extension. Characters other
     * than letters, digits, '-' and '_' in the name become '_', so the key is one safe path.
     */
    public static String getS3Path(String name, String extension, String conversationId, String messageId) {
        String ext = StringHelper.isEmptyOrNull(extension) ? ""
                : (extension.startsWith(".") ? extension : "." + extension);
        return conversationId + "/" + messageId + "/" + safeName(name) + ext;
    }

    /**
     * The S3 key of an upload's thumbnail: the key getS3Path gives for the same name with "_thumb"
     * added.
     */
    public static String getS3ThumbnailPath(String name, String extension, String conversationId, String messageId) {
        String ext = StringHelper.isEmptyOrNull(extension) ? ""
                : (extension.startsWith(".") ? extension : "." + extension);
        return conversationId + "/" + messageId + "/" + safeName(name) + THUMBNAIL_SUFFIX + ext;
    }

    private static String safeName(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < name.length() && sb.length() < 100; i++) {
                char c = name.charAt(i);
                sb.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
            }
        }
        return sb.length() == 0 ? "file" : sb.toString();
    }

    /**
     * Copies an uploaded file into the media folder for its type, where getPreloadedMediaFile
     * finds it under its S3 key.
     */
    public static void copyMediaFileToInternalStorage(String s3Path, String type, Uri uri) throws IOException {
        File directory = GetDirectory(new File(Constants.MEDIA_DIR_PATH + type + File.separator));
        if (directory == null) {
            throw new IOException("No media directory for " + type);
        }
        File target = new File(directory, s3Path).getCanonicalFile();
        if (!target.getPath().startsWith(directory.getCanonicalPath() + File.separator)) {
            throw new IOException("Key outside the media directory: " + s3Path);
        }
        File file = CreateFile(directory.getAbsolutePath(), s3Path);
        if (file == null) {
            throw new IOException("Could not create " + s3Path);
        }
        try (InputStream in = openInputStream(App.getInstance(), uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    /**
     * The cache folder downloads are written to before they move into the media folders.
     */
    public static File getTempDirectoryToDownloadMediaFile() {
        File directory = new File(App.getInstance().getCacheDir(), "download_temp");
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Creates (if needed) the file at directory/relativePath and its parent folders. Null when
     * it can't be created.
     */
    public static File CreateFile(String directory, String relativePath) {
        File file = new File(directory, relativePath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return null;
            }
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            LogHelper.error(TAG, "CreateFile() :: " + e.getMessage());
            return null;
        }
    }

    /**
     * The directory, created with its parents when missing; null when it can't be made.
     */
    public static File GetDirectory(File directory) {
        if (directory.isDirectory() || directory.mkdirs()) {
            return directory;
        }
        return null;
    }

    /**
     * Empties the download temp folder.
     */
    public static void removeTemp() {
        deleteContents(getTempDirectoryToDownloadMediaFile());
    }

    /**
     * Deletes every downloaded and uploaded media file and the download temp files. The dictation
     * recordings in Constants.AUDIO_RECORDING_DIR_PATH go too when includeRecordings is true.
     */
    public static void deleteAllMedia(boolean includeRecordings) {
        deleteContents(new File(Constants.MEDIA_DIR_PATH));
        removeTemp();
        if (includeRecordings) {
            deleteContents(new File(Constants.AUDIO_RECORDING_DIR_PATH));
        }
    }

    public static boolean deleteFileByPath(String path) {
        if (StringHelper.isEmptyOrNull(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    private static void deleteContents(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static File getMediaFile(String type, String key) {
        return new File(Constants.MEDIA_DIR_PATH + type + File.separator + key);
    }

    private static String stripS3Scheme(String url) {
        if (url == null) {
            return "";
        }
        return url.startsWith("s3://") ? url.substring("s3://".length()) : url;
    }

    /* ---------------- Thumbnails and bitmaps ---------------- */

    /**
     * Saves the bitmap as a JPEG in the cache and returns its path; null for a null bitmap or on
     * failure.
     */
    public static String saveBitmapThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = createCacheFile("thumbnails", "thumb_", THUMBNAIL_EXTENSION);
        if (file == null) {
            return null;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogHelper.error(TAG, "saveBitmapThumbnail() :: " + e.getMessage());
            file.delete();
            return null;
        }
    }

    /**
     * Takes a frame of the video at filePath on a background thread and reports it on the main
     * thread; onFailure when no frame can be read.
     */
    public static void createThumbnailAsync(String filePath, BuzzCallback<Bitmap> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        sThumbnailExecutor.execute(() -> {
            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                frame = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                LogHelper.error(TAG, "createThumbnailAsync() :: " + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            Bitmap result = frame;
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onSuccess(result, filePath);
                } else {
                    callback.onFailure("No frame could be read from " + filePath);
                }
            });
        });
    }

    /**
     * The drawable as a bitmap: a BitmapDrawable's own bitmap, or else the drawable drawn at its
     * intrinsic size (or bounds). Null for a null or sizeless drawable.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /* ---------------- Content Uris ---------------- */

    /**
     * The file name the Uri stands for: the provider's display name for content Uris, the last
     * path segment otherwise.
     */
    public static String getDisplayName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
            if (!StringHelper.isEmptyOrNull(name)) {
                return name;
            }
        }
        String path = uri.getPath() != null ? uri.getPath() : uri.toString();
        return lastSegment(path);
    }

    /**
     * The extension of the Uri's file with its dot, e.g. ".pdf": taken from its name as written,
     * or from its MIME type when the name has none. "" when neither tells.
     */
    public static String getExtension(Context context, Uri uri) {
        String extension = getFileExtension(getDisplayName(context, uri));
        if (!extension.isEmpty()) {
            return extension;
        }
        String mimeType = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? context.getContentResolver().getType(uri) : null;
        String fromMime = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        return StringHelper.isEmptyOrNull(fromMime) ? "" : "." + fromMime;
    }

    /**
     * A file system path for the Uri: the path of file Uris and plain paths, the media store's
     * data column for content Uris. Null when the provider does not tell one.
     */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath() != null ? uri.getPath() : uri.toString();
        }
        return queryString(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * The size in bytes: the provider's size column for content Uris, the file length otherwise;
     * -1 when unknown.
     */
    public static int getSize(Context context, Uri uri) {
        long size = -1;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String value = queryString(context, uri, OpenableColumns.SIZE);
            if (!StringHelper.isEmptyOrNull(value)) {
                try {
                    size = Long.parseLong(value);
                } catch (NumberFormatException ignored) {
                }
            }
            if (size < 0) {
                ContentResolver resolver = context.getContentResolver();
                try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
                    if (fd != null) {
                        size = fd.getLength();
                    }
                } catch (IOException | RuntimeException ignored) {
                }
            }
        } else {
            File file = new File(uri.getPath() != null ? uri.getPath() : uri.toString());
            size = file.isFile() ? file.length() : -1;
        }
        return (int) Math.min(size, Integer.MAX_VALUE);
    }

    /**
     * The size in whole megabytes (rounded down); 0 when unknown.
     */
    public static int SizeInMB(Context context, Uri uri) {
        int size = getSize(context, uri);
        return size <= 0 ? 0 : size / (1024 * 1024);
    }

    /**
     * The duration of an audio or video Uri in whole seconds (rounded); 0 when unknown.
     */
    public static int getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.getScheme() == null) {
                retriever.setDataSource(uri.toString());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : (int) ((Long.parseLong(value) + 500) / 1000);
        } catch (RuntimeException e) {
            LogHelper.error(TAG, "getDuration() :: " + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The image's size as {"Height": h, "Width": w}, read without decoding its pixels; null when
     * it can't be read.
     */
    public static HashMap<String, Integer> getImageHeightWidth(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = openInputStream(context, uri)) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException | RuntimeException e) {
            LogHelper.error(TAG, "getImageHeightWidth() :: " + e.getMessage());
            return null;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        HashMap<String, Integer> map = new HashMap<>();
        map.put("Height", options.outHeight);
        map.put("Width", options.outWidth);
        return map;
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            LogHelper.error(TAG, "queryString() :: " + column + " :: " + e.getMessage());
        }
        return null;
    }

    /**
     * Opens content and file Uris through the content resolver, and a Uri without a scheme as a
     * plain file path.
     */
    private static InputStream openInputStream(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.toString());
        }
        InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            throw new IOException("Could not open " + uri);
        }
        return is;
    }

    /* ---------------- Files in the cache ---------------- */

    /**
     * An empty file in the cache for the camera to record a video into; null when it can't be
     * made.
     */
    public static File getTemporaryVideoFile() {
        return createCacheFile("video", "VID_", ".mp4");
    }

    private static File createCacheFile(String folder, String prefix, String extension) {
        File directory = GetDirectory(new File(App.getInstance().getCacheDir(), folder));
        if (directory == null) {
            return null;
        }
        try {
            return File.createTempFile(prefix + System.currentTimeMillis() + "_", extension, directory);
        } catch (IOException e) {
            LogHelper.error(TAG, "createCacheFile() :: " + e.getMessage());
            return null;
        }
    }

    /**
     * Wraps the recorder's raw PCM (16-bit mono, 44.1 kHz) in a WAV header and writes it to dst.
     * False when src can't be read or dst can't be written.
     */
    public static boolean copyWaveFile(String src, String dst) {
        File source = new File(src);
        if (!source.isFile()) {
            return false;
        }
        long dataLength = source.length();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(dst)) {
            out.write(waveHeader(dataLength));
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogHelper.error(TAG, "copyWaveFile() :: " + e.getMessage());
            return false;
        }
    }

    /**
     * The 44-byte RIFF/WAVE header for dataLength bytes of PCM.
     */
    private static byte[] waveHeader(long dataLength) {
        int byteRate = WAVE_SAMPLE_RATE * WAVE_CHANNELS * WAVE_BITS_PER_SAMPLE / 8;
        int blockAlign = WAVE_CHANNELS * WAVE_BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt((int) (dataLength + 36));
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) WAVE_CHANNELS);
        header.putInt(WAVE_SAMPLE_RATE);
        header.putInt(byteRate);
        header.putShort((short) blockAlign);
        header.putShort((short) WAVE_BITS_PER_SAMPLE);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt((int) dataLength);
        return header.array();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /* ---------------- Notification sounds ---------------- */

    /**
     * The notification sounds' display names, e.g. "Buzz Default", in a fresh list.
     */
    public static List<String> getSounds() {
        List<String> sounds = new ArrayList<>();
        for (String payloadFileName : SOUND_PAYLOAD_FILE_NAMES) {
            sounds.add(soundDisplayName(payloadFileName));
        }
        return sounds;
    }

    /**
     * Each sound by display name: the name shown, the raw resource file played on Android
     * (lower case, e.g. "buzz_default.mp3") and the name push payloads carry ("Buzz_Default.caf").
     */
    public static HashMap<String, Sounds.SoundFile> loadSoundHashMap() {
        HashMap<String, Sounds.SoundFile> map = new HashMap<>();
        for (String payloadFileName : SOUND_PAYLOAD_FILE_NAMES) {
            String displayName = soundDisplayName(payloadFileName);
            String androidFileName = getFileName(payloadFileName).toLowerCase(Locale.US) + ".mp3";
            map.put(displayName, new Sounds.SoundFile(displayName, androidFileName, payloadFileName));
        }
        return map;
    }

    /**
     * "Train_Horn.caf" gives "Train Horn", as NotificationSoundActivity shows the current sound.
     */
    private static String soundDisplayName(String payloadFileName) {
        return getFileName(payloadFileName).replace('_', ' ');
    }
}
