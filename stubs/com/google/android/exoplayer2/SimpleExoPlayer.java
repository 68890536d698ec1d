/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the player. A media player is a device, so this one plays
 * nothing: it holds its state, whether it plays when ready and the media it was prepared with.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private boolean mPlayWhenReady;
    private MediaSource mMediaSource;

    SimpleExoPlayer() {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    /**
     * Takes mediaSource as the media to play. resetPosition and resetState would restart the
     * position and drop the playlist; there is neither here.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        mMediaSource = mediaSource;
    }
}
