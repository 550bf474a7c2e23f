/*
 * Builds a list of video folders on a background thread from two sources: MediaStore video rows,
 * newest first, followed by .mp4 files in the media directory of each subfolder of the app's
 * app_flutter/device directory. Each video becomes a MediaBean appended to one shared list.
 * groupByFolder then splits that list into MediaGroup entries keyed by parent folder name, in
 * order of first appearance. loadFolders runs these steps in order under a lock on the GalleryUtil
 * class, so concurrent loads run one after another, and it calls the callback on that worker
 * thread rather than the main thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selronex.videoedit.genie.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryUtil {
    public interface ResultCallback {
        void onResult(ArrayList<MediaGroup> folderList);
    }
    
    /**
     * The callback receives the list even when it is empty; with a null callback the scan still
     * runs and its result is dropped.
     */
    public static void loadFolders(final Context context, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held across scanning and the callback, so a slow callback delays the
                // next load.
                synchronized (GalleryUtil.class) {
                    ArrayList<MediaBean> mediaList = new ArrayList<>();
                    addMediaStoreVideos(context, mediaList);
                    addFlutterVideos(context, mediaList);
                    ArrayList<MediaGroup> folderList = toFolderList(context, mediaList);
                    if (callback != null) {
                        callback.onResult(folderList);
                    }
                }
            }
        }).start();
    }

    public static void addMediaStoreVideos(Context context, ArrayList<MediaBean> mediaList) {
        queryMediaStoreVideos(context, mediaList);
    }

    public static void addFlutterVideos(Context context, ArrayList<MediaBean> mediaList) {
        scanFlutterDeviceFolders(context, mediaList);
    }

    public static ArrayList<MediaGroup> toFolderList(Context context, List<MediaBean> mediaList) {
        return groupByFolder(context, mediaList);
    }

    public static void queryMediaStoreVideos(Context context, ArrayList<MediaBean> mediaList) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                "_data",
                "_size",
                "date_added",
                "width",
                "height",
                "resolution",
                "duration"
        };
        CancellationSignal cancelSignal = new CancellationSignal();
        ContentResolver contentResolver = context.getContentResolver();
        // "duration>0" drops zero-length rows, and "date_added DESC" returns the newest first,
        // which also fixes the order in which folders are created later.
        Cursor cursor = contentResolver.query(
                uri,
                projection,
                "duration>0",
                null,
                "date_added DESC",
                cancelSignal);

        // Indexed by TimeFormatter.getWeekIndex below, so that index must stay within this array's
        // length.
        String[] weeks = context.getResources().getStringArray(ArrayIds.week);
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String pathStr = cursor.getString(cursor.getColumnIndex("_data"));
            String date_added = cursor.getString(cursor.getColumnIndex("date_added"));
            String size = cursor.getString(cursor.getColumnIndex("_size"));
            String width = cursor.getString(cursor.getColumnIndex("width"));
            String height = cursor.getString(cursor.getColumnIndex("height"));
            String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            // When the resolution column is empty it is rebuilt from width and height; for
            // example, 1920 and 1080 give "1920x1080".
            if (TextUtils.isEmpty(resolution)) {
                resolution = width + "x" + height;
            }
            long addTime  = Long.parseLong(date_added);
            int w = TimeFormatter.getWeekIndex(addTime);
            String weekStr = weeks[w];

            MediaBean itemBean = new MediaBean(
                    pathStr,
                    uri,
                    1,
                    TimeFormatter.formatDate(1000L * Long.parseLong(date_added)),
                    size,
                    resolution,
                    duration,
                    weekStr);
            itemBean.setSelected(false);
            mediaList.add(itemBean);
        }
        cursor.close();
    }

    public static void scanFlutterDeviceFolders(Context context, ArrayList<MediaBean> mediaList) {
        File filesDir = context.getFilesDir();
        // Built from the parent of getFilesDir, so it reads a directory named app_flutter beside
        // the files directory.
        String devicePath = filesDir.getParent() + "/app_flutter/device";
        File deviceDir = new File(devicePath);
        if (!deviceDir.exists()) return;

        File[] deviceList = deviceDir.listFiles();
        int length = deviceList.length;
        for (int m = 0; m < length; m++) {
            String mediaPath = deviceList[m].getAbsolutePath() + "/media";
            File mediaDir = new File(mediaPath);
            if (!mediaDir.exists()) continue;

            File[] mediaArr = mediaDir.listFiles();
            for (File media: mediaArr) {
                String absolutePath = media.getAbsolutePath();
                String lowerPath = absolutePath.toLowerCase();
                // Lowercasing first makes the test case-insensitive, so "CLIP.MP4" is accepted.
                if (!lowerPath.endsWith(".mp4")) continue;

                Logger2.d("queryMozaArtist", absolutePath);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(absolutePath);

                    // A missing or non-numeric duration makes parseLong throw; the catch below
                    // logs it and skips only that file.
                    long duration = Long.parseLong(retriever.extractMetadata(9));
                    String width = retriever.extractMetadata(18);
                    String height = retriever.extractMetadata(19);
                    String dateStr = TimeFormatter.formatDate(media.lastModified());
                    String resolution = width + "x" + height;

                    // App files have no content URI, size or week name, so null and empty strings
                    // fill those fields.
                    MediaBean bean = new MediaBean(
                            absolutePath,
                            null,
                            1,
                            dateStr,
                            "",
                            resolution,
                            duration,
                            "");
                    mediaList.add(bean);
                } catch (Exception e) {
                    Logger2.e("GalleryUtil", "ERROR:" + e + "\n FILE:" + absolutePath);
                } finally {
                    // release runs whether or not extraction failed, and its own errors are
                    // ignored so the scan goes on.
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static ArrayList<MediaGroup> groupByFolder(Context context, List<MediaBean> mediaList) {
        ArrayList<MediaGroup> folderList = new ArrayList<>();
        if (mediaList == null || mediaList.isEmpty()) return folderList;

        int size = mediaList.size();
        for (int m = 0; m < size; m++) {
            String pathStr = mediaList.get(m).getFilePath();
            Logger2.e("queryMozaArtist1", pathStr);

            String name;
            // Any path that contains the package name goes into one fixed group instead of a group
            // named after its folder.
            if (pathStr.contains(context.getPackageName())) {
                name = "MozaArtist";
            } else {
                name = getParentFolderName(pathStr);
            }
            // Media whose folder name is null or empty is left out of every group.
            if (TextUtils.isEmpty(name)) continue;
            // MediaGroup 包含名字和媒体列表，即文件夹以及文件夹下的媒体文件
            MediaGroup found = findOrCreateFolder(name, folderList);
            found.addMedia(mediaList.get(m));
        }

        return folderList;
    }

    public static String getParentFolderName(String pathStr) {
        // 找到最终父目录, get the last second folder name
        if (TextUtils.isEmpty(pathStr)) return null;
        String separator = File.separator;
        // For example, "/sdcard/DCIM/Camera/a.mp4" splits into "", "sdcard", "DCIM", "Camera",
        // "a.mp4", and index length-2 gives "Camera"; "a.mp4" alone has one part and returns null,
        // while "/a.mp4" returns the empty first part.
        String[] parts = pathStr.split(separator);
        if (parts.length < 2) {
            return null;
        } else {
            int englishIndex = parts.length - 2;
            return parts[englishIndex];
        }
    }

    /**
     * A linear search by name, so grouping makes one pass over the existing folders per media
     * item; a new folder is appended at the end, keeping first-appearance order.
     */
    public static MediaGroup findOrCreateFolder(String name, List<MediaGroup> folderList) {
        if (!folderList.isEmpty()) {
            int size = folderList.size();

            for (int i = 0; i < size; i++) {
                MediaGroup found = (MediaGroup)folderList.get(i);
                if (name.equals(found.getName())) {
                    return found;
                }
            }
        }

        // 创建文件夹
        MediaGroup folder = new MediaGroup(name);
        folderList.add(folder);
        return folder;
    }
}
