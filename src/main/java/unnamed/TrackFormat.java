package unnamed;

import android.media.MediaFormat;

/**
 * The format of the clip a track reads now, set by the track and read by the decoder.
 */
public final class TrackFormat {
    public MediaFormat mediaFormat;
}
