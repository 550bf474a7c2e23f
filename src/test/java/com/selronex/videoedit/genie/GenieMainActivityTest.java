/*
 * Opens GenieMainActivity the way the gallery picker starts it, with a Movie that MovieBuilder
 * makes from two picked clips of 4 s and 2 s. It drives the editor's bottom sheets, timeline and
 * dialogs through clicks and touch events. Each edit is read back from the OperatingQueue's
 * current entry, so head() shows whether a sheet pushed its change: close undoes a live preview
 * and complete keeps it. Sheets are added as the last child of the main container, which topChild
 * relies on. Tear-down ends the activity if a test has not, empties the shared queue and resets
 * the database singleton, since both outlive one activity.
 */
package com.selronex.videoedit.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.soundeditlib.SoundFileScreenTest;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.genie.activity.GalleryEditDraftActivity;
import com.selronex.videoedit.genie.activity.GenieMainActivity;
import com.selronex.videoedit.genie.activity.GenieMediaListActivity;
import com.selronex.videoedit.genie.activity.GenieMusicSelectActivity;
import com.selronex.videoedit.genie.bean.MediaBean;
import com.selronex.videoedit.genie.view.CircleProgressView;
import com.selronex.videoedit.genie.view.GenieProportionBottomSheetLayout;
import com.selronex.videoedit.genie.view.GenieSpeedSelectBottomSheetLayout;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.module.FrameViewPort;
import com.selronex.videoedit.view.MozaMusicLayout;
import com.selronex.videoedit.view.bottomsheet.MusicVolumeBottomSheetLayout;
import com.selronex.videoedit.view.seekbar.SpeedWaterSeekBar;
import com.selronex.videoedit.view.seekbar.VolumeWaterSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.MovieBuilder;
import unnamed.ProgressDialog;

/** The Genie editor, opened as the gallery picker opens it, with a movie of two clips. */
@RunWith(RobolectricTestRunner.class)
public class GenieMainActivityTest {
    /**
     * Kept so tear-down can step the lifecycle through to destroy.
     */
    private ActivityController<GenieMainActivity> controller;
    private GenieMainActivity activity;

    @Before
    public void open() {
        // The editor reaches the database, so its context is set before setup.
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        ArrayList<MediaBean> picked = new ArrayList<>();
        // The 4000 and 2000 are clip lengths in milliseconds; the speed test relies on the first
        // clip lasting 4 s.
        picked.add(new MediaBean("/clips/a.mp4", null, 1, "1", "1", "1920x1080", 4000, "1"));
        picked.add(new MediaBean("/clips/b.mp4", null, 1, "1", "1", "1920x1080", 2000, "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenieMainActivity.class);
        intent.putExtra("movie", MovieBuilder.buildMovie(picked));
        // The Movie travels in the intent extra "movie", as the picker sends it.
        controller = Robolectric.buildActivity(GenieMainActivity.class, intent).setup();
        activity = controller.get();
        idle(50);
    }

    @After
    public void close() {
        // The music test finishes the activity through the back dialog, so the lifecycle is
        // stepped down only when the activity is still alive.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Empties the shared queue so head() in the next test sees only that test's movie.
        OperatingQueue.getInstance().clearAll();
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Movie head() {
        // take reads the current state without moving the cursor, so it is the latest applied
        // edit.
        return OperatingQueue.getInstance().take();
    }

    private View topChild() {
        ViewGroup container = activity.findViewById(R.id.main_container);
        // Sheets open by adding themselves to main_container, so the newest sheet is the last
        // child.
        return container.getChildAt(container.getChildCount() - 1);
    }

    private static MotionEvent touch(int action, float x) {
        // A single-pointer event at height 10 with the given x; only x matters to the horizontal
        // drags here.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10f, 0);
    }

    private float previewAspect() {
        View gl = activity.glPreviewContainer.getGlView();
        // Width over height from the GL view's layout params, which the ratio sheet resizes.
        return (float) gl.getLayoutParams().width / gl.getLayoutParams().height;
    }

    private void tapRatio(GenieProportionBottomSheetLayout sheet, int position) {
        RecyclerView ratios = sheet.findViewById(R.id.rv_proportion);
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the first tab's ratio item, the sixth after the five clip edit items. */
    private GenieProportionBottomSheetLayout openRatioSheet() {
        RecyclerView items = activity.findViewById(R.id.segmentation_recycle_view);
        // Scrolls so item 5 is bound and has a view holder to click.
        items.scrollToPosition(5);
        idle(50);
        items.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle(50);
        return (GenieProportionBottomSheetLayout) topChild();
    }

    @Test
    public void theFirstTabsRatioItemPreviewsCancelsAndAppliesARatio() {
        // Clips of 1920x1080 start the movie at 16:9.
        assertEquals(FrameViewPort.FRAME16_9.name(), head().frameType);
        GenieProportionBottomSheetLayout sheet = openRatioSheet();
        // Position 3 is 9:16 and is previewed at once.
        tapRatio(sheet, 3);
        assertEquals(9f / 16f, previewAspect(), 0.01f);
        sheet.findViewById(R.id.iv_music_close).performClick();
        assertNull(sheet.getParent());
        // Close restores the earlier ratio and pushes nothing.
        assertEquals(16f / 9f, previewAspect(), 0.01f);
        assertEquals(FrameViewPort.FRAME16_9.name(), head().frameType);

        sheet = openRatioSheet();
        // Position 0 is 1:1, and this time complete keeps it.
        tapRatio(sheet, 0);
        sheet.findViewById(R.id.iv_music_complete).performClick();
        assertEquals(1f, previewAspect(), 0.01f);
        assertEquals(FrameViewPort.FRAME1_1.name(), head().frameType);

        sheet = openRatioSheet();
        tapRatio(sheet, 3);
        sheet.findViewById(R.id.iv_music_complete).performClick();
        assertEquals(9f / 16f, previewAspect(), 0.01f);
        assertEquals(FrameViewPort.FRAME9_16.name(), head().frameType);
    }

    @Test
    public void addingMediaOpensTheGeniePickerAndSaveOpensTheGenieProgressDialog() {
        activity.findViewById(R.id.img_track_add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GenieMediaListActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.requestCode);

        // Saving goes through the storage permission, which is granted here so the progress dialog
        // appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.genie_main_save).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 42.9 shows as 42%, truncated rather than rounded.
        dialog.updateProgress(42.9f);
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(42, ((CircleProgressView) dialog.findViewById(R.id.progress_bar)).getProgress());
        dialog.dismiss();
    }

    @Test
    public void theSpeedSheetSetsAClipsSpeedAndCloseRestoresIt() {
        ViewGroup bar = activity.findViewById(R.id.bottom_function_layout);
        RecyclerView functions = bar.findViewById(R.id.segmentation_recycle_view);
        // Item 1 of the function bar opens the speed sheet.
        functions.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(50);
        GenieSpeedSelectBottomSheetLayout sheet = (GenieSpeedSelectBottomSheetLayout) topChild();
        SpeedWaterSeekBar seekBar = sheet.findViewById(R.id.speed_seek_bar);
        // Calls the seek bar's listener directly, as a drag would; the speed reaches the queue
        // before the sheet is confirmed.
        seekBar.getProgressChangedListener().invoke(0.5f);
        assertEquals(0.5f, head().getVideoTrack().getTrackList().get(0).getSpeed(), 0f);
        sheet.findViewById(R.id.iv_music_close).performClick();
        // Close puts the clip's speed back to 1.
        assertEquals(1f, head().getVideoTrack().getTrackList().get(0).getSpeed(), 0f);

        functions.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(50);
        sheet = (GenieSpeedSelectBottomSheetLayout) topChild();
        ((SpeedWaterSeekBar) sheet.findViewById(R.id.speed_seek_bar)).getProgressChangedListener().invoke(2f);
        sheet.findViewById(R.id.iv_music_complete).performClick();
        assertNull(sheet.getParent());
        assertEquals(2f, head().getVideoTrack().getTrackList().get(0).getSpeed(), 0f);
        // The 4 s first clip at double speed lasts 2 s, so the second clip starts at 2,000,000
        // microseconds.
        assertEquals(2_000_000L, head().getVideoTrack().getTrackList().get(1).getTimeLineRange().startTime);
    }

    @Test
    public void draggingTheMusicRowMovesThePlayhead() {
        // ll_4 opens the music row.
        activity.findViewById(R.id.ll_4).performClick();
        idle(50);
        MozaMusicLayout row = activity.findViewById(R.id.moza_music_layout);
        // The pointer goes 100, 80, 50 and lifts.
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80));
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50));
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50));
        idle(50);
        // The playhead lands 30 px in, the travel from the first move to the release, within a
        // pixel.
        assertEquals(row.pixelsToUs(30), activity.trackGroupLayout.getVideoView().getCurrentTime(), row.pixelsToUs(1));
    }

    @Test
    public void musicFromTheGenieMusicPickerGetsItsVolumeAndTheDraftIsListed() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.wav");
        // 16,000 frames at 8000 Hz make the 2 s that the retriever also reports as 2000 ms.
        SoundFileScreenTest.writeWav(song, SoundFileScreenTest.steps(16_000), 2, 8000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        activity.findViewById(R.id.ll_4).performClick();
        // The timeline is scrolled a little, so the free gap runs from there to the end.
        View timeline = activity.trackGroupLayout.getVideoView();
        // Moves the playhead away from zero, as checked right after, before any music is added.
        timeline.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        timeline.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 260));
        timeline.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 240));
        timeline.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 240));
        idle(50);
        long playhead = activity.trackGroupLayout.getVideoView().getCurrentTime();
        // The music is placed at the playhead, so a nonzero start makes that placement visible.
        assertTrue(playhead > 0);
        activity.findViewById(R.id.ll_music_add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GenieMusicSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Returns the song's path as the picker would, as the result for the picker's intent.
        shadowOf(activity).receiveResult(picker.intent, 1, new Intent().putExtra("sourceUrl", song.getPath()));
        // Gives the posted work time to add the song to the movie.
        idle(400);

        // The first music item of the movie that is now current in the queue.
        AudioTrack.AudioTrackItem music = head().getAudioTrack().getItemsByType(AudioType.MUSIC.getIndex()).get(0);
        assertEquals(2_000_000L, music.getDuration());
        // A song shorter than the gap keeps its own length from the playhead.
        assertEquals(playhead + 2_000_000L, music.getTimeLineRange().endTime);
        assertEquals(0L, music.getSelfRange().endClipTime);
        // The row is drawn again once the song is decoded.
        for (long deadline = System.currentTimeMillis() + 10_000; music.getAudioByteBuffer() == null
                && System.currentTimeMillis() < deadline; ) {
            // Decoding does not run on the main looper, so plain sleeps wait up to 10 s for the
            // buffer.
            Thread.sleep(10);
        }
        Thread.sleep(50);
        idle(50);
        // Held 800 ms, the selected music follows the finger along the row.
        MozaMusicLayout row = activity.findViewById(R.id.moza_music_layout);
        // Child 1 of the row is the song's wave view.
        View wave = row.getChildAt(1);
        // The wave's centre in on-screen row coordinates: its left edge, less the row's scroll,
        // plus half its width.
        float x = wave.getLeft() - row.getScrollX() + wave.getWidth() / 2f;
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
        // 900 ms passes the 800 ms hold.
        idle(900);
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 20));
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30));
        row.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30));
        idle(50);
        // As in the playhead drag, only the 10 px from x+20 to x+30 move the music, and its start
        // shifts by that much time.
        assertEquals(playhead + row.pixelsToUs(10), music.getTimeLineRange().startTime, row.pixelsToUs(1));
        // The move keeps the 2 s length.
        assertEquals(2_000_000L, music.getTimeLineRange().endTime - music.getTimeLineRange().startTime);
        // The wave's left edge follows, leaving its centre 10 px right of where it was pressed.
        assertEquals(x + 10 + row.getScrollX() - wave.getWidth() / 2f, wave.getLeft(), 1f);
        activity.findViewById(R.id.ll_music_volume).performClick();
        idle(50);
        MusicVolumeBottomSheetLayout sheet = (MusicVolumeBottomSheetLayout) topChild();
        ((VolumeWaterSeekBar) sheet.findViewById(R.id.volume_seek_bar)).setProgress(30f);
        // The 30 set on the volume bar is stored as 0.3 when completed.
        sheet.findViewById(R.id.iv_music_complete).performClick();
        idle(50);
        assertEquals(0.3f, head().getAudioTrack().getItemsByType(AudioType.MUSIC.getIndex()).get(0).getVolumn(), 0.001f);

        // Back asks before leaving; the dialog's positive button saves the movie as a draft and
        // the activity finishes.
        activity.onBackPressed();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(activity.isFinishing());
        GalleryEditDraftActivity drafts = Robolectric.buildActivity(GalleryEditDraftActivity.class).setup().get();
        idle(100);
        // The saved movie is the only draft.
        assertEquals(1, drafts.draftFragment.getItemCount());
        RecyclerView list = drafts.findViewById(R.id.gallery_rv_draft);
        // Position 1 is that draft, after its header; tapping it reopens it in the editor.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reopened = shadowOf(drafts).getNextStartedActivity();
        assertEquals(GenieMainActivity.class.getName(), reopened.getComponent().getClassName());
        Movie draft = (Movie) reopened.getSerializableExtra("movie");
        // The reopened draft keeps the 0.3 music volume.
        assertEquals(0.3f, draft.getAudioTrack().getItemsByType(AudioType.MUSIC.getIndex()).get(0).getVolumn(), 0.001f);
    }
}
