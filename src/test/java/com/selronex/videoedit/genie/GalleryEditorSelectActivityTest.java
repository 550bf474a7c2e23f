/*
 * Fills the media store with three empty video files through the provider class from
 * MediaListActivityTest. Two are in folders named Camera on two days, and one is in Movies on the
 * later day. The media arrive after setup, so openLoaded polls until the folder list fills. One
 * test checks the date-grouped grid and the folder dialog, which narrows the grid to one folder.
 * The other selects two clips, checks the Movie handed to the Genie editor, then clears the
 * selection. The database is closed only if a test opened it.
 */
package com.selronex.videoedit.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.R;
import com.selronex.videoedit.genie.activity.GalleryEditorSelectActivity;
import com.selronex.videoedit.genie.activity.GenieMainActivity;
import com.selronex.videoedit.genie.bean.GalleryMeadiaBean;
import com.selronex.videoedit.ui.MediaListActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryMediaFragment;
import unnamed.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class GalleryEditorSelectActivityTest {
    /**
     * Epoch seconds, as MediaStore's date_added holds them; DAY2 is two days, or 172,800 s, later,
     * so the two dates fall on different days.
     */
    private static final long DAY1 = 1_700_000_000L;
    private static final long DAY2 = DAY1 + 2 * 86_400L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String camA;
    private String camB;
    private String moviesC;

    @Before
    public void addMedia() throws Exception {
        // Storage permissions are granted before the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaListActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        camA = addVideo("Camera", "a.mp4", 4000, DAY1);
        camB = addVideo("Camera", "b.mp4", 3000, DAY2);
        // One minute after camB, so it sorts first within the later day.
        moviesC = addVideo("Movies", "c.mp4", 2000, DAY2 + 60);
    }

    @After
    public void closeDatabase() {
        if (VmarkDataBase.instance != null) {
            VmarkDataBase.getInstance().close();
            VmarkDataBase.instance = null;
        }
    }

    private String addVideo(String dir, String name, long duration, long added) throws Exception {
        // Each file gets its own temporary parent whose name includes the date, with an inner
        // directory named dir. Both Camera files therefore share a folder name without sharing a
        // path.
        File file = new File(folder.newFolder(dir + added), dir);
        file.mkdirs();
        file = new File(file, name);
        file.createNewFile();
        ContentValues video = new ContentValues();
        video.put("_data", file.getAbsolutePath());
        video.put("_size", "64");
        video.put("width", "1280");
        video.put("height", "720");
        video.put("resolution", "1280x720");
        // Milliseconds: this 4000 is the 4 s after which the second selected clip starts in the
        // Movie.
        video.put("duration", duration);
        // Seconds; the test multiplies by 1000 before formatting a date.
        video.put("date_added", added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        return file.getAbsolutePath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static GalleryEditorSelectActivity openLoaded() throws InterruptedException {
        GalleryEditorSelectActivity activity = Robolectric.buildActivity(GalleryEditorSelectActivity.class).setup().get();
        // Up to 200 passes of 10 ms, about two seconds, idling the looper so the load's results
        // are delivered; it stops as soon as folders appear.
        for (int i = 0; i < 200 && activity.folderAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle so the grid built from the loaded folders is laid out.
        idle();
        return activity;
    }

    private static List<String> rows(GalleryEditorSelectActivity activity) {
        List<String> rows = new ArrayList<>();
        for (GalleryMeadiaBean bean : activity.fragments.get(0).adapter.getData()) {
            // Headers become "# " plus their date and media become their path, so one list shows
            // both order and grouping.
            rows.add(bean.isHeader ? "# " + bean.header : bean.t.getFilePath());
        }
        return rows;
    }

    private static RecyclerView grid(GalleryEditorSelectActivity activity) {
        GalleryMediaFragment page = activity.fragments.get(0);
        // The grid of the first page, which all row checks read.
        return page.requireView().findViewById(R.id.gallery_rv_media);
    }

    @Test
    public void mediaAreGroupedByDateAndAFolderShowsOnlyItsOwn() throws Exception {
        GalleryEditorSelectActivity activity = openLoaded();
        // date_added is in seconds and formatDate takes milliseconds.
        String day1 = TimeFormatter.formatDate(DAY1 * 1000);
        String day2 = TimeFormatter.formatDate(DAY2 * 1000);
        List<String> expected = new ArrayList<>();
        // Newest day first, and within it the newest file: Movies c.mp4 comes a minute after
        // Camera b.mp4.
        expected.add("# " + day2);
        expected.add(moviesC);
        expected.add(camB);
        expected.add("# " + day1);
        expected.add(camA);
        assertEquals(expected, rows(activity));
        TextView header = grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_item_head_time);
        assertEquals(TimeFormatter.formatHeaderTime(activity, day2), header.getText().toString());

        activity.findViewById(R.id.tv_folder_name).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.gallery_rv_folder);
        // The folder dialog has three rows, with Movies at position 1.
        assertEquals(3, folders.getAdapter().getItemCount());
        TextView name = folders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folder_tv_name);
        assertEquals("Movies", name.getText().toString());
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        expected.clear();
        expected.add("# " + day2);
        expected.add(moviesC);
        // Only the Movies file remains, under its day header, and the title shows the folder name.
        assertEquals(expected, rows(activity));
        assertEquals("Movies", activity.titleView.getText().toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoSelectedVideosOpenTheGenieEditorWithAMovieOfThem() throws Exception {
        GalleryEditorSelectActivity activity = openLoaded();
        // The confirm icon is hidden until something is selected.
        assertEquals(View.GONE, activity.selectIcon.getVisibility());
        // The rows are header, c, b, header, a, so position 4 is camA and position 1 is moviesC;
        // camA is picked first.
        grid(activity).findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        grid(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.selectIcon.getVisibility());
        TextView number = grid(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery_item_tv_num);
        // moviesC was the second pick, so its badge reads 2.
        assertEquals("2", number.getText().toString());

        activity.selectIcon.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenieMainActivity.class.getName(), started.getComponent().getClassName());
        Movie movie = (Movie) started.getSerializableExtra("movie");
        List<VideoTrack.VideoTrackItem> clips = movie.getVideoTrack().getTrackList();
        assertEquals(2, clips.size());
        // Clips follow pick order, not grid order.
        assertEquals(camA, clips.get(0).getSourceUrl());
        assertEquals(moviesC, clips.get(1).getSourceUrl());
        // moviesC starts where camA's 4000 ms end and runs its own 2000 ms, to 6 s.
        assertEquals(4_000_000L, clips.get(1).getTimeLineRange().startTime);
        assertEquals(6_000_000L, clips.get(1).getTimeLineRange().endTime);

        activity.clearView.performClick();
        idle();
        assertEquals(0, activity.selectedMedia.size());
        assertEquals(View.GONE, activity.selectIcon.getVisibility());
        // With nothing selected, the same button opens the draft gallery instead.
        activity.clearView.performClick();
        assertEquals("com.selronex.videoedit.genie.activity.GalleryEditDraftActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started, including by the first clear click.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
