/*
 * Extracts each entry of an archive under a target folder and refuses any entry whose resolved
 * path falls outside it.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks zipPath into outDir, creating the folders it needs.
     */
    public static void unzip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        String root = dir.getCanonicalPath();
        // The separator keeps a sibling such as /out2 from passing the check for /out.
        String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File file = new File(dir, entry.getName());
                // Canonical paths resolve .. and links. An entry named ../a.txt therefore ends
                // outside root and stops the unpacking with an IOException, while files already
                // written stay.
                String path = file.getCanonicalPath();
                if (!path.equals(root) && !path.startsWith(rootPrefix)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // File entries can come without an entry for their folder, or before it.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // One 8 KB buffer serves every entry.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
