/*
 * Creates ExoPlayer instances with default renderers, track selection and loading, and plays
 * bundled raw resources on them. playRawResource first resolves the resource id to a URI through a
 * briefly opened RawResourceDataSource. It then wraps that URI in an extractor media source,
 * optionally loops it, and prepares the given player. Whether playback starts at once depends on
 * the playWhenReady flag set in getDefaultPlayer.
 */
package com.telbeza.buzz.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public class ExoplayerHelper {

  private static final String TAG = "ExoplayerHelper";

  public static SimpleExoPlayer getDefaultPlayer(Context context, boolean playWhenReady) {
    SimpleExoPlayer simpleExoPlayer = ExoPlayerFactory
        .newSimpleInstance(new DefaultRenderersFactory(context),
            new DefaultTrackSelector(),
            new DefaultLoadControl());
    simpleExoPlayer.setPlayWhenReady(playWhenReady);
    return simpleExoPlayer;
  }

  public static void playRawResource(Context context, SimpleExoPlayer exoPlayer, int resourceID,
      boolean loop) {
    DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(resourceID));
    RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
    try {
      // The source is opened only so that getUri() can report the resolved URI, then closed at
      // once; failures in either step are logged and execution continues.
      rawResourceDataSource.open(dataSpec);
    } catch (Exception e) {
      LogHelper.error(TAG, "FAILURE loadPlayerWithRawResource :: " + e.getMessage());
    }
    Uri uri = rawResourceDataSource.getUri();
    try {
      rawResourceDataSource.close();
    } catch (Exception e) {
      LogHelper.error(TAG, "FAILURE closing raw resource :: " + e.getMessage());
    }
    MediaSource videoSource = buildMediaSource(context, uri);
    if (loop) {
      // LoopingMediaSource without a count repeats the clip without end.
      final LoopingMediaSource loopingMediaSource = new LoopingMediaSource(videoSource);
      // The flags ask ExoPlayer to reset the position to the start while keeping the player's
      // existing state.
      exoPlayer.prepare(loopingMediaSource, true, false);
    } else {
      exoPlayer.prepare(videoSource, true, false);
    }
  }

  private static MediaSource buildMediaSource(Context context, Uri uri) {
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
        "ua"); //Use ua as default.
    return new ExtractorMediaSource.Factory(dataSourceFactory)
        .createMediaSource(uri);
  }
}
