package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.util.Size;

import java.io.IOException;

/**
 * Reads media metadata and registers files with the gallery.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Duration in milliseconds; 0 when the file has none (a still image), -1 when it can't be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return -1L;
        } finally {
            release(retriever);
        }
    }

    /**
     * Width and height of a video, or null when they can't be read.
     */
    public static Size getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width == null || height == null) {
                return null;
            }
            return new Size(Integer.parseInt(width), Integer.parseInt(height));
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Has the media scanner add a saved file to MediaStore so the gallery shows it, as an image or
     * as a video.
     */
    public static void insertToGallery(Context context, String path, boolean isImage) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{isImage ? "image/jpeg" : "video/mp4"}, null);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }
}
