package unnamed;

import android.os.Environment;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class StoragePaths {
    /**
     * Shared singleton; the path fields themselves are static, so every instance would see the
     * same values.
     */
    public static final StoragePaths INSTANCE = new StoragePaths();
    public static final String downloadDir;
    public static final String musicDownloadDir;
    public static final String recordDir;
    public static final String recordMusicDir;
    public static final String rootDir;
    public static final String soundDir;
    public static final String subtitleDir;
    public static final String templateDir;
    public static final String thumbDir;
    public static final String videoDir;

    public final String getMusicDir() {
        return musicDownloadDir;
    }

    public final String getRecordMusicDir() {
        return recordMusicDir;
    }

    public final String getSubtitleDir() {
        return subtitleDir;
    }

    /**
     * Static, unlike most getters here, so callers need no INSTANCE to read the template path.
     */
    public static String getTemplateDir() {
        return templateDir;
    }

    public final String getThumbDir() {
        return thumbDir;
    }

    public static String getVideoDir() {
        return videoDir;
    }

    static {
        // Runs once, when the class initializes; each parent path is assigned before the paths
        // built from it, because reading a child's parent first would give null text.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // Throws at class initialization if external storage yields null, so no path field is ever
        // built from a null root.
        Intrinsics.checkNotNullExpressionValue(externalStorageDirectory, "Environment.getExternalStorageDirectory()");
        rootDir = externalStorageDirectory.getAbsolutePath() + "/vMarker";
        downloadDir = rootDir + "/download";
        recordDir = rootDir + "/record";
        // Paths nest by plain string joining, so with external root R this is
        // R/vMarker/download/music; no directory is created here.
        musicDownloadDir = downloadDir + "/music";
        subtitleDir = downloadDir + "/subtitle";
        templateDir = downloadDir + "/template";
        recordMusicDir = recordDir + "/music";
        videoDir = rootDir + "/video";
        thumbDir = rootDir + "/thumb";
        soundDir = rootDir + "/sound";
    }
}
