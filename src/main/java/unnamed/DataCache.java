package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The preview's DataSource.Factory: its data sources open the clips the editor plays, which are
 * local files, bundled assets (asset:///...) and content URIs. userAgent names the app to the data
 * sources; the local sources have no use for it.
 */
public class DataCache implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DataCache(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new LocalDataSource();
    }

    private final class LocalDataSource implements DataSource {
        private AssetFileDescriptor descriptor;

        @Override
        public long open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            if ("asset".equals(scheme)) {
                descriptor = context.getAssets().openFd(uri.getPath().substring(1));
                return descriptor.getLength();
            }
            if ("content".equals(scheme)) {
                descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                if (descriptor == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                return descriptor.getLength();
            }
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new FileNotFoundException(uri.toString());
            }
            return file.length();
        }

        @Override
        public void close() throws IOException {
            if (descriptor != null) {
                descriptor.close();
                descriptor = null;
            }
        }
    }
}
