package unnamed;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Video helpers.
 */
public final class VideoUtils {

    private VideoUtils() {
    }

    /**
     * The rotation a video is recorded with, in degrees, or -1 when it can't be read.
     */
    public static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? -1 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
