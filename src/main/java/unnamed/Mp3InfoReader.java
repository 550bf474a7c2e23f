package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;

/**
 * Reads a sound file's title and artist tags. Both stay null when the file can't be read or has no
 * such tag.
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
            Logger2.e("Mp3InfoReader", "cannot read " + path);
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
