package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import java.io.File;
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
     * Adds a saved file to MediaStore so the gallery shows it, as an image or as a video.
     */
    public static Uri insertToGallery(Context context, String path, boolean isImage) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, isImage ? "image/jpeg" : "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        Uri table = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(table, values);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }
}
