/*
 * Tests DraftProjectActivity, which lists saved drafts and exported movies under Works and Drafts
 * tabs. setUp grants storage permissions and saves two drafts to the database. It also writes a
 * small file into the video directory, with its duration and size registered on the shadow
 * MediaMetadataRetriever, and only then builds the activity so that the activity sees all of it.
 * The tests delete, copy and open drafts through their row views. They follow the permission flow
 * of the add button and the settings screens by reading the started intents. The helpers find each
 * tab's list, wait for the Works list that is filled in the background, and reach views inside
 * rows.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.R;
import com.selronex.videoedit.ui.fragment.DraftProjectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class DraftProjectActivityTest {
    /**
     * Both permissions are granted in setUp; one test denies them again to walk through the
     * permission request.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private DraftProjectActivity activity;

    /**
     * Drafts and the exported file must exist before the activity is built, because it reads them
     * while it is being set up.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        saveDraft("/clips/first.mp4", 1L);
        saveDraft("/clips/second.mp4", 2L);
        // The file only has to exist; its 64 zero bytes are never decoded, since duration, width
        // and height come from the shadow metadata registered below.
        File video = new File(StoragePaths.getVideoDir(), "vmaker_1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // The shadow looks metadata up by data source, so this absolute path has to match the path
        // the activity hands to the retriever.
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        activity = Robolectric.buildActivity(DraftProjectActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removing the exported file and closing the database keeps the next test's lists at their
        // starting counts.
        new File(StoragePaths.getVideoDir(), "vmaker_1.mp4").delete();
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }

    @Test
    public void showsSavedDraftsAndExportedMovieUnderTheirTabs() {
        TabLayout tabs = activity.findViewById(R.id.draft_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Works", tabs.getTabAt(0).getText().toString());
        assertEquals("Drafts", tabs.getTabAt(1).getText().toString());
        // The Drafts list has both rows at once, while the Works list is filled from a background
        // thread, hence loaded().
        assertEquals(2, listOf("Drafts").getAdapter().getItemCount());
        assertEquals(1, loaded(listOf("Works")).getAdapter().getItemCount());
    }

    @Test
    public void deletingADraftRemovesItsRow() {
        RecyclerView drafts = listOf("Drafts");
        // Delete is reached through the row's more button; idling afterwards lets the posted
        // update reach the list, leaving one movie in the database and one row.
        rowView(drafts, 0, R.id.img_more).performClick();
        rowView(drafts, 0, R.id.ll_delete).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, VmarkDataBase.getInstance().getMovieDao().getAll().size());
        assertEquals(1, drafts.getAdapter().getItemCount());
    }

    @Test
    public void copyingADraftAddsARowWithItsTracks() {
        RecyclerView drafts = listOf("Drafts");
        // The copy leaves three movies, and the first two that getAll returns share the same
        // video-track JSON.
        rowView(drafts, 0, R.id.ll_copy).performClick();
        ShadowLooper.idleMainLooper();

        List<Movie> all = VmarkDataBase.getInstance().getMovieDao().getAll();
        assertEquals(3, all.size());
        assertEquals(all.get(0).jsonFromVideoTrack, all.get(1).jsonFromVideoTrack);
        assertEquals(3, drafts.getAdapter().getItemCount());
    }

    @Test
    public void tappingADraftOpensTheEditorWithThatMovie() {
        // The movie at index 1 of getAll is expected behind row 1, and it is the draft whose clip
        // is /clips/first.mp4.
        Movie shown = VmarkDataBase.getInstance().getMovieDao().getAll().get(1);
        rowView(listOf("Drafts"), 1, R.id.img_thumb).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selronex.videoedit.ui.MainActivity", started.getComponent().getClassName());
        // The editor receives the whole Movie as a Serializable "movie" extra.
        Movie movie = (Movie) started.getSerializableExtra("movie");
        assertEquals(shown.getId(), movie.getId());
        assertEquals("/clips/first.mp4", movie.getVideoTrack().getTrackItems().get(0).getSourceUrl());
    }

    @Test
    public void addWithStorageGrantedOpensTheMediaList() {
        activity.findViewById(R.id.img_add_edit).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selronex.videoedit.ui.MediaListActivity", started.getComponent().getClassName());
    }

    @Test
    public void addWithoutStorageOpensTheMediaListOnlyAfterTheGrant() {
        // With storage denied, the click starts the system permission request instead of the media
        // list.
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        activity.findViewById(R.id.img_add_edit).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Request code 1 must match the code the activity asked with; 0 is
        // PackageManager.PERMISSION_GRANTED for both permissions.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selronex.videoedit.ui.MediaListActivity", started.getComponent().getClassName());
    }

    @Test
    public void settingsIconOpensSettingsWhoseRowOpensTheWatermarkScreen() {
        activity.findViewById(R.id.img_set).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // The captured intent is used to build the real SettingActivity, so that its row click can
        // be checked in turn.
        SettingActivity settingActivity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        settingActivity.findViewById(R.id.setting_1).performClick();
        Intent watermark = shadowOf(settingActivity).getNextStartedActivity();
        assertEquals(WaterMarkerActivity.class.getName(), watermark.getComponent().getClassName());
    }

    /**
     * The app context is set in each call because drafts are saved before any activity exists; the
     * tracks are stored as JSON from a Gson with version 1.0, the same setup EditorAudioTest uses
     * to read a saved track back.
     */
    private static void saveDraft(String clip, long createTime) {
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        VideoTrack videoTrack = new VideoTrack();
        videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(0, 0, -1, clip, 3_000_000L, 1920, 1080));
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(0, 3_000_000L, clip));
        Gson gson = new GsonBuilder().setVersion(1.0).create();
        Movie movie = new Movie();
        movie.jsonFromVideoTrack = gson.toJson(videoTrack);
        movie.jsonFromAudioTrack = gson.toJson(audioTrack);
        movie.createTime = createTime;
        VmarkDataBase.getInstance().movieDao().insert(movie);
    }

    /**
     * Pages are matched on their "type" argument, so a title that no DraftProjectFragment carries
     * fails with an AssertionError instead of returning null.
     */
    private RecyclerView listOf(String title) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DraftProjectFragment && title.equals(fragment.getArguments().getString("type"))) {
                return fragment.requireView().findViewById(R.id.draft_recycle_view);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The exported files are read on a background thread; waits until they reach the list. */
    private static RecyclerView loaded(RecyclerView list) {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s, stopping at the first row; an
        // empty list is still returned, so the caller's assert reports it.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return list;
    }

    private static View rowView(RecyclerView list, int position, int id) {
        // Idling first runs pending layout and binding; a row that is not laid out still gives a
        // null holder and a NullPointerException.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
