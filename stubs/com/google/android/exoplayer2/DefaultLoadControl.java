/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a player's buffering policy. The stand-in player buffers
 * nothing, so this only stands for the choice.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
