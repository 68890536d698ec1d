/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection): picks a player's tracks. The stand-in player
 * plays no tracks, so this only stands for the choice.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
