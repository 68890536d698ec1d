package com.telbeza.buzz.utils.piccassoimageload;

import android.content.Context;
import android.net.Uri;

import com.telbeza.buzz.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps downloaded images as files in the app's cache folder, one file per Uri, named by the
 * SHA-256 of the Uri's text.
 */
public class DiskCache {

    private static final String TAG = "DiskCache";

    private final File mDirectory;

    public DiskCache(Context context) {
        mDirectory = new File(context.getCacheDir(), "image_cache");
    }

    /**
     * True when a non-empty file is cached for the Uri.
     */
    public synchronized boolean contains(Uri uri) {
        File file = fileFor(uri);
        return file.isFile() && file.length() > 0;
    }

    /**
     * A stream over the cached file, which the caller closes; null when nothing is cached.
     */
    public synchronized InputStream get(Uri uri) {
        try {
            return new FileInputStream(fileFor(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Stores the stream's bytes for the Uri and closes the stream. The file is written under a
     * temporary name first, so a failed write never leaves a partial entry.
     */
    public synchronized void put(Uri uri, InputStream input) {
        File file = fileFor(uri);
        File partial = new File(file.getPath() + ".part");
        try {
            if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
                throw new IOException("Could not create " + mDirectory);
            }
            try (OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partial.renameTo(file)) {
                throw new IOException("Could not rename " + partial);
            }
        } catch (IOException e) {
            LogHelper.error(TAG, "put() :: " + e.getMessage());
            partial.delete();
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    private File fileFor(Uri uri) {
        return new File(mDirectory, hash(uri.toString()));
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256; this keeps a usable name all the same.
            return Integer.toHexString(text.hashCode());
        }
    }
}
