package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Path and request helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The paths of every file under dir, its sub-folders included (an archive often unpacks into
     * one top folder); empty when dir is not a folder.
     */
    public static List<String> parseFileChildPaths(File dir) {
        List<String> paths = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    paths.addAll(parseFileChildPaths(child));
                } else {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
