/*
 * Checks VideoListActivity's Next button in two cases. With no loaded videos, nothing starts and
 * the activity stays open. After a two-row cursor is fed to onLoadFinished and the second grid
 * cell is tapped, Next starts MainActivity with a Movie holding just that video. Robolectric's
 * metadata retriever shadow supplies the duration and size for a path with no real file behind it.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.widget.GridView;

import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Test
    public void nextBeforeTheVideosHaveLoadedOpensNothing() {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        activity.findViewById(R.id.tv_next).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextOpensTheEditorWithTheSelectedVideoAsAMovie() {
        String path = "/sdcard/DCIM/trip.mp4";
        DataSource source = DataSource.toDataSource(path);
        // Registered against the path's data source, so any MediaMetadataRetriever reading that
        // path reports these values.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id"});
        cursor.addRow(new Object[]{"/sdcard/DCIM/other.mp4", 1});
        cursor.addRow(new Object[]{path, 2});
        // Feeds the cursor straight to the loader callback, which fills the grid without a real
        // loader or media query.
        activity.onLoadFinished(null, cursor);

        GridView grid = activity.findViewById(R.id.gridViewVideoList);
        // Position 1 is the second cursor row, trip.mp4. That cell is built through the adapter
        // and clicked directly.
        grid.getAdapter().getView(1, null, grid).performClick();
        activity.findViewById(R.id.tv_next).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selronex.videoedit.ui.MainActivity", started.getComponent().getClassName());
        Movie movie = (Movie) started.getSerializableExtra("movie");
        VideoTrack.VideoTrackItem item = movie.getVideoTrack().getTrackItems().get(0);
        // Only the tapped video becomes a track item, although the cursor held two.
        assertEquals(1, movie.getVideoTrack().getTrackItems().size());
        assertEquals(path, item.getSourceUrl());
        // The duration metadata "4000" is in milliseconds and arrives as 4_000_000, so track item
        // durations are in microseconds.
        assertEquals(4_000_000L, item.getDuration());
        assertEquals(1280, item.getWidth());
    }
}
