/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream): reads an app's raw resource, named by a
 * rawresource:///<id> Uri.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

public class RawResourceDataSource {
    private static final String RAW_RESOURCE_SCHEME = "rawresource";

    private final Resources mResources;
    private Uri mUri;

    public RawResourceDataSource(Context context) {
        mResources = context.getResources();
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse(RAW_RESOURCE_SCHEME + ":///" + rawResourceId);
    }

    /** Opens the resource the spec names; returns its length in bytes (-1 if unknown). */
    public long open(DataSpec dataSpec) throws IOException {
        Uri uri = dataSpec.mUri;
        if (!RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
            throw new IOException("URI must use scheme " + RAW_RESOURCE_SCHEME);
        }
        int resourceId;
        try {
            resourceId = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException | NullPointerException e) {
            throw new IOException("Resource identifier must be an integer.");
        }
        try (AssetFileDescriptor descriptor = mResources.openRawResourceFd(resourceId)) {
            if (descriptor == null) {
                throw new IOException("Resource is compressed: " + uri);
            }
            mUri = uri;
            return descriptor.getLength();
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
    }

    /** The Uri of the opened resource, or null if none is open. */
    public Uri getUri() {
        return mUri;
    }

    /** Closes the opened resource; the stand-in holds no descriptor past open, so it only forgets the Uri. */
    public void close() throws IOException {
        mUri = null;
    }
}
