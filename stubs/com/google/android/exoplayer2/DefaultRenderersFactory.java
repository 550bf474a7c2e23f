// Stand-in for ExoPlayer 2's DefaultRenderersFactory. The stand-in player renders no frames and
// plays no sound, so the factory builds nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
