package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

    /** The "lan" parameter: the language the app shows, e.g. "en" or "zh". */
    public static String getBaseParam(Context context) {
        return locale(context).getLanguage();
    }

    /** The "region" parameter: the country the app is set to, e.g. "US" or "CN". */
    public static String getExtraParam(Context context) {
        return locale(context).getCountry();
    }

    /**
     * The part of s after its n-th c, or s itself when it has fewer. With '/' and 3 it is the
     * path of a URL: "https://host/music/a.mp3" gives "music/a.mp3".
     */
    public static String substringAfterNth(String s, char c, int n) {
        int index = -1;
        for (int i = 0; i < n; i++) {
            index = s.indexOf(c, index + 1);
            if (index < 0) {
                return s;
            }
        }
        return s.substring(index + 1);
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
