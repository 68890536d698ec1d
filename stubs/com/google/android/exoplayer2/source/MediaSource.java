/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source): media a player can be prepared with.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
