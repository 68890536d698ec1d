/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): the media of another source, repeated without end.
 */
package com.google.android.exoplayer2.source;

public class LoopingMediaSource implements MediaSource {
    private final MediaSource mChildSource;

    public LoopingMediaSource(MediaSource childSource) {
        mChildSource = childSource;
    }
}
