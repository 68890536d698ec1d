/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the factory of a player's renderers. A media player is a
 * device; the stand-in player renders nothing, so this only stands for the choice.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
