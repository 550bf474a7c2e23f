/*
 * Tests MusicSelectActivity against the server that ApiStandIn starts once for the class. Before
 * each test the app is initialised with that server's URL, and the database is closed after each
 * test. One test follows a song from preview to download to use, then opens a second screen that
 * reuses the downloaded file. The other test points the app at closedUrl and expects a failure
 * message and no tabs.
 */
package com.selronex.videoedit.ui;

import static com.selronex.videoedit.ui.ApiStandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.videoedit.R;
import com.selronex.videoedit.view.PageIndicatorItem;
import com.selronex.videoedit.view.TimeProgressBar;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.MusicFileInfo;
import unnamed.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ApiStandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        // closedUrl and server.url are the two addresses passed to initApp; this is the default
        // for every test.
        ApiStandIn.initApp(ApiStandIn.server.url());
    }

    @After
    public void tearDown() {
        ApiStandIn.closeDatabase();
    }

    @Test
    public void previewsDownloadsAndUsesASongOfItsTypesTab() throws Exception {
        MusicSelectActivity activity = openLoaded();
        TabLayout tabs = activity.findViewById(R.id.tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Calm", title(tabs, 0));
        assertEquals("Upbeat", title(tabs, 1));
        // The second page fills in later than the first, so its one row is polled for.
        waitFor("the second page's songs", () -> rows(activity, 1).getChildCount() == 1);
        assertEquals("Quick Step", text(rows(activity, 1).getChildAt(0), R.id.tv_music_name));
        RecyclerView calm = rows(activity, 0);
        assertEquals("Calm Morning", text(calm.getChildAt(0), R.id.tv_music_name));
        assertEquals("Soft Rain", text(calm.getChildAt(1), R.id.tv_music_name));

        String url = ApiStandIn.server.url() + "music/calm_morning.mp3";
        // Registers a 1000 ms duration for the song's URL before the tap, so the shadow player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        calm.getChildAt(0).findViewById(R.id.img_thumb).performClick();
        assertTrue(activity.getPlayCenter().isPlaying());
        TimeProgressBar bar = calm.getChildAt(0).findViewById(R.id.music_progress_bar);
        // The progress bar's duration must reach the 1000 ms given to the player.
        waitFor("the playing row's progress", () -> bar.getDuration() == 1000f);
        assertEquals(View.VISIBLE, ((PageIndicatorItem) tabs.getTabAt(0).getCustomView()).circleView.getVisibility());

        calm.getChildAt(0).findViewById(R.id.tv_download).performClick();
        // The file keeps a mixed-case name, while the row is looked up by CALMMORNING.
        File file = new File(StoragePaths.musicDownloadDir, "CalmMorning.mp3");
        waitFor("the download's row", () -> VmarkDataBase.getInstance().getNetMusicDownloadDao().findByName("CALMMORNING") != null);
        MusicFileInfo row = VmarkDataBase.getInstance().getNetMusicDownloadDao().findByName("CALMMORNING");
        assertEquals(file.getPath(), row.filePath);
        // The download must match the server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("../stubs/apiserver/files/music/calm_morning.mp3").toPath()),
                Files.readAllBytes(file.toPath()));

        // The rows are looked up again on every poll, because the row is refreshed to show Use.
        waitFor("the use button", () -> "Use".equals(text(rows(activity, 0).getChildAt(0), R.id.tv_download)));
        rows(activity, 0).getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(file.getPath(), shadowOf(activity).getResultIntent().getStringExtra("sourceUrl"));

        // A second screen finds the file by name and hands it over without fetching it again.
        Files.write(file.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        MusicSelectActivity second = openLoaded();
        rows(second, 0).getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertEquals(1, shadowOf(second).getResultCode());
        assertEquals(file.getPath(), shadowOf(second).getResultIntent().getStringExtra("sourceUrl"));
        // The marker survives, so the second screen handed over the existing file without fetching
        // it again.
        assertEquals("kept", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aServerErrorShowsTheFailureMessage() throws Exception {
        // Replaces the initialisation from setUp with closedUrl before the screen opens.
        ApiStandIn.initApp(ApiStandIn.closedUrl());
        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
        waitFor("the failure message", () -> activity.getString(R.string.request_resources_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        // On failure, no tabs are created.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
    }

    private static MusicSelectActivity openLoaded() throws InterruptedException {
        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
        // The page or its view can still be missing, so the null check comes before the row count.
        waitFor("the first page's songs", () -> rows(activity, 0) != null && rows(activity, 0).getChildCount() == 2);
        return activity;
    }

    /** The song list of the page at the position, as the pager adapter tags its fragments. */
    private static RecyclerView rows(MusicSelectActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.music_view_page + ":" + position);
        // Returns null while the page or its view does not exist yet, so polling callers can
        // retry.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycle_view_net_music);
    }

    private static String title(TabLayout tabs, int i) {
        return ((PageIndicatorItem) tabs.getTabAt(i).getCustomView()).titleView.getText().toString();
    }

    private static String text(View row, int id) {
        // A missing row gives null, so checks such as "Use".equals stay false instead of throwing.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
