/*
 * Exercises MediaListActivity against real media files and an in-memory MediaStore. Before every
 * test, ffmpeg writes two videos and a photo, and MediaProvider is registered under the MediaStore
 * authority and filled with their rows. Tests pick grid thumbnails in a chosen order, then check
 * either the Movie handed to MainActivity or the list returned as a result. The template tests
 * keep an ApiServer in the server field, and the @After method stops it and clears the host
 * property. The thumbnail and draft tests go on into MainActivity and DraftProjectActivity.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Pair;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.ApiService;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.MediaInfo;
import com.selronex.videoedit.module.MediaType;
import com.selronex.videoedit.mvp.m.NetTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import kotlinx.coroutines.Job;
import unnamed.ApiClient;
import unnamed.ServiceFactory;
import unnamed.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class MediaListActivityTest {
    // Real files, made by the set-up with ffmpeg: a lime video, a blue video and a red photo.
    private static final String VIDEO_A = new File("target/DCIM/a.mp4").getAbsolutePath();
    /**
     * Absolute paths are kept because the clips' source URLs are compared against these exact
     * strings.
     */
    private static final String VIDEO_B = new File("target/DCIM/b.mp4").getAbsolutePath();
    private static final String IMAGE_C = new File("target/DCIM/c.jpg").getAbsolutePath();

    /**
     * Set only by templateIntent; otherwise it stays null and stopServer leaves it alone.
     */
    private ApiServer server;

    /** MediaStore's tables for the queries the media screens make, in an in-memory database. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate, so it exists once Robolectric has set the provider up.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The video table stores duration in milliseconds. The tests below turn 5000 into a
            // 5_000_000 µs clip.
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _size TEXT, width TEXT, height TEXT,"
                    + " mime_type TEXT, resolution TEXT, duration INTEGER, date_added INTEGER)");
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, width TEXT, height TEXT, date_added INTEGER)");
            return true;
        }

        private static String table(Uri uri) {
            // Any URI with a video path segment maps to the video table, and every other URI maps
            // to images.
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order pass straight to SQLite, with no
            // grouping or having clause.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended. SQLiteDatabase.insert yields -1
            // when the row is not added.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void addMedia() throws Exception {
        // Creates target/DCIM so that ffmpeg can write into it.
        new File(VIDEO_A).getParentFile().mkdirs();
        // A 5 s lime clip at 192x108 and 5 frames a second. Then an 8 s blue clip, and a single
        // red frame saved as a JPEG.
        ffmpeg("color=c=lime:s=192x108:d=5:r=5", VIDEO_A);
        ffmpeg("color=c=blue:s=128x72:d=8:r=5", VIDEO_B);
        ffmpeg("color=c=red:s=800x600", "-frames:v", "1", IMAGE_C);
        // Registered before the inserts, so the content resolver sends MediaStore URIs to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The tests expect a at grid position 0 and b at position 1.
        addVideo(VIDEO_A, "1920", "1080", 5000, 300);
        addVideo(VIDEO_B, "1280", "720", 8000, 200);
        ContentValues image = new ContentValues();
        image.put("_data", IMAGE_C);
        image.put("width", "800");
        image.put("height", "600");
        image.put("date_added", 100);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    private static void ffmpeg(String source, String... output) throws Exception {
        // Builds ffmpeg -v error -y -f lavfi -i source, then the output arguments. -y overwrites
        // files left by an earlier run.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source));
        command.addAll(Arrays.asList(output));
        // waitFor blocks until ffmpeg exits, and any exit code other than 0 fails the set-up.
        // ffmpeg must be on the PATH.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static void addVideo(String path, String width, String height, long duration, long added) {
        ContentValues video = new ContentValues();
        video.put("_data", path);
        video.put("width", width);
        video.put("height", height);
        video.put("mime_type", "video/mp4");
        // Resolution is derived from the two sides, for example "1920x1080".
        video.put("resolution", width + "x" + height);
        video.put("duration", duration);
        video.put("date_added", added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Cleared after every test, so a host set by a template test does not carry into the next
        // one.
        System.clearProperty(ServiceFactory.HOST_PROPERTY);
    }

    private MediaListActivity open(Intent intent) {
        MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
        // Idling lets the media queries posted at start-up fill the grids before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the thumbnail at position in the grid of the tab of that type (0 videos, 1 images). */
    private static void pick(MediaListActivity activity, int type, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // requireArguments throws for a fragment without arguments, so the fragment list must
            // contain only the media tabs.
            if (fragment.requireArguments().getInt("type") == type) {
                RecyclerView grid = fragment.requireView().findViewById(R.id.media_list_recycle_view);
                // The tap goes to the iv_media view inside the row, not to the row itself.
                grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_media).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    private static Movie next(MediaListActivity activity) {
        activity.findViewById(R.id.img_next).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The class is compared by name, and the movie is taken from the started intent's movie
        // extra.
        assertEquals("com.selronex.videoedit.ui.MainActivity", started.getComponent().getClassName());
        return (Movie) started.getSerializableExtra("movie");
    }

    private static void assertClips(Movie movie, String[] paths, long[] starts, long[] ends) {
        // Timeline ranges are in microseconds, and clips must appear in the given order.
        List<VideoTrack.VideoTrackItem> items = movie.getVideoTrack().getTrackList();
        assertEquals(paths.length, items.size());
        for (int i = 0; i < paths.length; i++) {
            assertEquals(paths[i], items.get(i).getSourceUrl());
            assertEquals(starts[i], items.get(i).getTimeLineRange().startTime);
            assertEquals(ends[i], items.get(i).getTimeLineRange().endTime);
        }
    }

    @Test
    public void nextOpensTheEditorWithTheClipsInPickedOrder() {
        MediaListActivity activity = open(new Intent());
        pick(activity, 0, 1);
        pick(activity, 0, 0);
        Movie movie = next(activity);
        // Picking b then a puts b first. Its 8000 ms becomes 0 to 8_000_000 µs, and a's 5000 ms
        // follows from 8_000_000 to 13_000_000.
        assertClips(movie, new String[]{VIDEO_B, VIDEO_A}, new long[]{0, 8_000_000}, new long[]{8_000_000, 13_000_000});
        assertEquals(8_000_000, movie.getVideoTrack().getTrackList().get(0).getDuration());
        assertEquals(5_000_000, movie.getVideoTrack().getTrackList().get(1).getDuration());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startedForAResultItReturnsThePickedList() {
        // With request 1, the next tap returns the picks to the caller instead of opening the
        // editor.
        MediaListActivity activity = open(new Intent().putExtra("request", 1));
        pick(activity, 1, 0);
        pick(activity, 0, 0);
        activity.findViewById(R.id.img_next).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        ArrayList<MediaInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectList");
        // The order follows the taps: the photo first, then the video.
        assertEquals(Arrays.asList(IMAGE_C, VIDEO_A), Arrays.asList(picked.get(0).getPath(), picked.get(1).getPath()));
        // A photo has duration 0. A video keeps the row's millisecond duration of 5000 here,
        // without conversion.
        assertEquals(0, picked.get(0).getDuration());
        assertEquals(MediaType.IMAGE, picked.get(0).mediaType);
        assertEquals(5000, picked.get(1).getDuration());
        assertTrue(activity.isFinishing());
    }

    /** Points the app's hosts at a stand-in server on dir, as the app's own API set-up does. */
    private Intent templateIntent(File dir, String zip) throws Exception {
        server = new ApiServer(dir, 0).start();
        // The host property is set before ServiceFactory builds the API service, and that service
        // is installed on ApiClient.
        System.setProperty(ServiceFactory.HOST_PROPERTY, server.url());
        ApiClient.getInstance().setApi(ServiceFactory.Companion.create(Arrays.asList(
                new Pair<>("vmaker", "https://media-api.example/"),
                new Pair<>("aliyun", "https://static-files.example/"))).createService(ApiService.class));
        // The template holds only a resourceUrl, pointing at templates/zip on the local server.
        NetTemplate.DataBean.RowsBean template = new Gson().fromJson(
                "{\"resourceUrl\":\"" + server.url() + "templates/" + zip + "\"}", NetTemplate.DataBean.RowsBean.class);
        return new Intent().putExtra("template", template);
    }

    /** The folder the template dir gives the server's files: its address, e.g. "127.0.0.1:8080/". */
    private String hostDir() {
        return server.url().substring("http://".length());
    }

    /** Runs the main looper until the activity logs a line that starts with prefix. */
    private static void awaitLog(String tag, String prefix) throws InterruptedException {
        // Up to 1500 rounds with a 10 ms sleep each, about 15 s of waiting, plus idling the main
        // looper each round so posted callbacks run. Earlier log lines count too, because the
        // whole tag log is scanned every round.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no log " + prefix);
    }

    @Test
    public void aTemplateIsDownloadedUnzippedAndLaysOutTheMovie() throws Exception {
        // The path is relative to the working directory, and morning.zip is served from there.
        MediaListActivity activity = open(templateIntent(new File("../stubs/apiserver"), "morning.zip"));
        awaitLog("test", "total =");
        // The unzipped template lands under templateDir at the server address plus the URL path,
        // for example templates/morning/morning.json below the host folder.
        File unzipped = new File(StoragePaths.templateDir, hostDir() + "templates/morning/morning.json");
        assertTrue(unzipped.isFile());
        pick(activity, 0, 1);
        pick(activity, 0, 0);
        Movie movie = next(activity);
        // the template's two scenes last 3 s each, whatever the picked videos last
        assertClips(movie, new String[]{VIDEO_B, VIDEO_A}, new long[]{0, 3_000_000}, new long[]{3_000_000, 6_000_000});
    }

    @Test
    public void anEmptyTemplateDownloadLeavesTheMediaToPickWithoutATemplate() throws Exception {
        File dir = new File("target/empty-template-server");
        // The server reads api.json from dir and serves downloads from its files folder. Here the
        // zip is zero bytes long.
        new File(dir, "files/templates").mkdirs();
        Files.write(new File(dir, "api.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "files/templates/empty.zip").toPath(), new byte[0]);
        MediaListActivity activity = open(templateIntent(dir, "empty.zip"));
        awaitLog("http", "template load failed");
        pick(activity, 0, 0);
        // Without a template, a keeps its full 5 s, from 0 to 5_000_000 µs.
        assertClips(next(activity), new String[]{VIDEO_A}, new long[]{0}, new long[]{5_000_000});
    }

    /** The middle pixel of the clip's first thumbnail on the editor's timeline, or 0 while it shows none. */
    private static int thumbnail(MainActivity editor, int clip) {
        RecyclerView thumbs = editor.trackGroupLayout.getVideoView().getItemView(clip);
        // Looks only at the first thumbnail. The cast assumes it holds a BitmapDrawable.
        Drawable shown = thumbs.getChildCount() == 0 ? null : ((ImageView) thumbs.getChildAt(0)).getDrawable();
        if (shown == null) {
            // Returning 0 keeps the wait going: 0 masks to 0, while every expected colour keeps an
            // alpha of 0xFF.
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Waits until the three clips' thumbnails show a's lime, b's blue and c's red (the top bit of each channel). */
    private static void assertThumbnails(MainActivity editor) throws InterruptedException {
        // The colours follow the pick order a, b, c. The mask 0xFF808080 keeps alpha and the top
        // bit of each channel, so a decoded lime of 0xFF02FD01 masks to 0xFF008000, the same as
        // Color.GREEN.
        int[] colours = {Color.GREEN, Color.BLUE, Color.RED};
        for (int i = 0; i < colours.length; i++) {
            // Copied into a local because the lambda cannot capture the changing loop index.
            int clip = i;
            ApiStandIn.waitFor("the thumbnail of clip " + i,
                    () -> (thumbnail(editor, clip) & 0xFF808080) == (colours[clip] & 0xFF808080));
        }
    }

    @Test
    public void twoVideosAndAPhotoGetThumbnailsAreSavedAndReopenFromTheDrafts() throws Exception {
        ApiStandIn.initApp(ApiStandIn.closedUrl());
        // Storage permissions are granted before the media screen and the editor are opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaListActivity list = open(new Intent());
        pick(list, 0, 0);
        pick(list, 0, 1);
        pick(list, 1, 0);
        ActivityController<MainActivity> editor =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("movie", next(list))).setup();
        assertThumbnails(editor.get());

        editor.get().findViewById(R.id.img_left).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the save run before the editor is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        editor.pause().stop().destroy();
        // Exactly one movie row must exist after the save.
        assertEquals(1, VmarkDataBase.getInstance().getMovieDao().getAll().size());

        DraftProjectActivity home = Robolectric.buildActivity(DraftProjectActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.draft_tab_layout)).getTabAt(1).select();
        ViewPager pages = home.findViewById(R.id.draft_view_pager);
        RecyclerView drafts = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem())
                .requireView().findViewById(R.id.draft_recycle_view);
        // Idling after the tab change lets the draft list load before row 0 is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        drafts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_thumb).performClick();
        Intent reopen = shadowOf(home).getNextStartedActivity();
        // the drafts page reads the row's JSON into the movie it hands the editor
        assertClips((Movie) reopen.getSerializableExtra("movie"), new String[]{VIDEO_A, VIDEO_B, IMAGE_C},
                new long[]{0, 5_000_000, 13_000_000}, new long[]{5_000_000, 13_000_000, 15_000_000});
        // A second editor is built from the reopened movie, and its thumbnails must come back the
        // same.
        editor = Robolectric.buildActivity(MainActivity.class, reopen).setup();
        assertThumbnails(editor.get());
        editor.pause().stop().destroy();
        ApiStandIn.closeDatabase();
    }

    @Test
    public void aPhotoKeepsOneThumbWhenTheEditorIsShownAgain() throws Exception {
        ApiStandIn.initApp(ApiStandIn.closedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaListActivity list = open(new Intent());
        pick(list, 1, 0);
        ActivityController<MainActivity> editor =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("movie", next(list))).setup();
        // Reads the photo item from the movie OperatingQueue holds after the editor opens.
        VideoTrack.VideoTrackItem photo = OperatingQueue.getInstance().take().getVideoTrack().getTrackList().get(0);
        ApiStandIn.waitFor("the photo's thumb", () -> photo.getMaxThumbList().size() == 1);

        // Cycles the editor through stop and restart, as when the screen is shown again.
        editor.pause().stop().restart().start().resume();
        Job work = editor.get().presenter.getCoroutineContext().get(Job.Key);
        // Waits until the presenter's job has no child jobs left, so any thumbnail work started by
        // the resume has ended.
        ApiStandIn.waitFor("the editor's thumb work", () -> !work.getChildren().iterator().hasNext());

        // Showing the editor again must not add a second thumbnail for the photo.
        assertEquals(1, photo.getMaxThumbList().size());
        editor.pause().stop().destroy();
        ApiStandIn.closeDatabase();
    }
}
