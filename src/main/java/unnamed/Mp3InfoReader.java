package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * The title and artist tags of an audio file, or null where the file has none or can't be read.
 */
public class Mp3InfoReader {
    public String title;
    public String artist;

    public Mp3InfoReader(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (RuntimeException e) {
            // a missing or unreadable file has no tags
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
