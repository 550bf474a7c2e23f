// Stand-in for ExoPlayer 2's DataSource (reduced): opens a URI and reports its length in bytes.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens the data at uri and returns its length in bytes, or -1 if unknown. */
    long open(Uri uri) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
