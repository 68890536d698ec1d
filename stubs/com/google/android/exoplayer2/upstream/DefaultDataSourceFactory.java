/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream): makes the data sources that read media, with the
 * given user agent for network reads. The stand-in player reads nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
