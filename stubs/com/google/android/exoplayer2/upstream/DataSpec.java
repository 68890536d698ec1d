/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream): which data to read, here a Uri.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class DataSpec {
    final Uri mUri;

    public DataSpec(Uri uri) {
        mUri = uri;
    }
}
