/*
 * Drives the editor activity that EditorTestBase prepares. Its fixture supplies the activity, the
 * current movie through head(), the clip durations and the timeline helpers. Each test dragging
 * the timeline, tapping views or passing EventMessage values straight to onMessageEvent, then
 * checks the movie's tracks and the views that mirror them. The trim test compares
 * OperatingQueue's size to show a refused edit adds nothing. The draft test also opens
 * DraftProjectActivity to see the saved row listed.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.ui.fragment.DraftProjectFragment;
import com.selronex.videoedit.view.BottomVideoFunctionLayout;
import com.selronex.videoedit.view.bottomsheet.SpeedSelectBottomSheetLayout;
import com.selronex.videoedit.view.bottomsheet.VideoInterceptBottomSheetLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends EditorTestBase {
    @Test
    public void editsTheTimelineAndStepsBackAndForthThroughTheQueue() {
        // The fixture's three clips total 12 s and the playhead starts at 0. The timeline's child
        // count follows clips + (clips − 1) + 1 throughout, here 3 + 2 + 1 = 6.
        assertEquals("0.0 / 12.0 s", timeDesc());
        assertEquals(3 + 2 + 1, timeline().getChildCount());

        // dragging the timeline to the middle of the second clip seeks there
        dragTo(clipWidth(0) + clipWidth(1) / 2);
        assertNotEquals("0.0 / 12.0 s", timeDesc());

        // the segmentation panel's first item splits the clip under the playhead
        RecyclerView functions = panel(0).requireView().findViewById(R.id.segmentation_recycle_view);
        // Position 0 must already be laid out, because findViewHolderForAdapterPosition returns
        // null otherwise. The idle that follows lets the split reach the movie and the timeline.
        functions.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        List<VideoTrack.VideoTrackItem> clips = head().getVideoTrack().getTrackItems();
        assertEquals(4, clips.size());
        // Items 1 and 2 are the two pieces of the split clip, and together they must keep its
        // whole fixture duration.
        assertEquals(DURATIONS[1], clips.get(1).getDuration() + clips.get(2).getDuration());
        assertEquals(4 + 3 + 1, timeline().getChildCount());

        // delete removes the clip under the playhead, the first half of the split one
        long kept = clips.get(2).getDuration();
        activity.onMessageEvent(new EventMessage(4));
        clips = head().getVideoTrack().getTrackItems();
        assertEquals(3, clips.size());
        assertEquals(kept, clips.get(1).getDuration());

        // undo twice, redo once; the timeline follows each step
        activity.findViewById(R.id.img_cancel_left).performClick();
        // Each tap moves one step. The first undo restores the four-clip state and the second
        // restores the original three clips. The redo reapplies the split, so the child count goes
        // 8, 6, 8.
        assertEquals(4, head().getVideoTrack().getTrackItems().size());
        assertEquals(4 + 3 + 1, timeline().getChildCount());
        activity.findViewById(R.id.img_cancel_left).performClick();
        assertEquals(3, head().getVideoTrack().getTrackItems().size());
        assertEquals(3 + 2 + 1, timeline().getChildCount());
        activity.findViewById(R.id.img_cancel_right).performClick();
        assertEquals(4, head().getVideoTrack().getTrackItems().size());
        assertEquals(4 + 3 + 1, timeline().getChildCount());
        assertTrue(activity.findViewById(R.id.img_cancel_right).isSelected());
    }

    @Test
    public void trimsAClipToHalfAndRefusesOneOfHalfASecondOrLess() {
        // Puts the playhead inside clip 1, the clip the trim then acts on.
        dragTo(clipWidth(0) + clipWidth(1) / 2);
        activity.onMessageEvent(new EventMessage(2));
        // The cast only holds if message 2 left the trim sheet as the top child.
        VideoInterceptBottomSheetLayout sheet = (VideoInterceptBottomSheetLayout) topChild();
        TextView half = sheet.findViewById(R.id.tv_quick_select3);
        // The third quick choice reads 2.0, which is half of clip 1. Cutting 2 s from the 12 s
        // total gives the 10 s checked below, so clip 1 lasts 4 s.
        assertEquals("2.0", half.getText().toString());
        half.performClick();
        sheet.findViewById(R.id.tv_apply).performClick();
        VideoTrack.VideoTrackItem trimmed = head().getVideoTrack().getTrackItems().get(1);
        // The kept length is the duration minus both clip offsets of the item's self range.
        assertEquals(DURATIONS[1] / 2, trimmed.getDuration() - trimmed.getSelfRange().startClipTime
                - trimmed.getSelfRange().endClipTime);
        // The current-time prefix is replaced with 0.0, because only the new total is asserted and
        // not where the playhead lands.
        assertEquals("0.0 / 10.0 s", timeDesc().replaceFirst("^[0-9.]+", "0.0"));

        // a split a few pixels into the next clip leaves a piece under 0.5 s under the playhead
        dragTo(clipWidth(0) + clipWidth(1) + 4);
        activity.onMessageEvent(new EventMessage(0));
        dragTo(clipWidth(0) + clipWidth(1) + 1);
        // The two drags and message 0 leave a piece of at most 500_000 µs, half a second, at index
        // 2 under the playhead.
        assertTrue(head().getVideoTrack().getTrackItems().get(2).getDuration() <= 500_000L);
        // The size is read before the refused trim, so the equal size afterwards shows no step was
        // recorded.
        int before = OperatingQueue.getInstance().size();
        activity.onMessageEvent(new EventMessage(2));
        assertEquals(activity.getString(R.string.intercept_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(before, OperatingQueue.getInstance().size());
        assertFalse(activity.isBottomSheetShowing());
    }

    @Test
    public void setsAClipToTwiceTheSpeed() {
        dragTo(clipWidth(0) + clipWidth(1) / 2);
        activity.onMessageEvent(new EventMessage(1));
        SpeedSelectBottomSheetLayout sheet = (SpeedSelectBottomSheetLayout) topChild();
        // Calls the sheet's speed callback directly with a factor of 2.
        sheet.getSpeedChange().invoke(2f);
        VideoTrack.VideoTrackItem fast = head().getVideoTrack().getTrackItems().get(1);
        // At twice the speed, clip 1 drops from 4 s to 2 s. The matching main audio item halves
        // with it, and the total falls from 12 s to 10 s.
        assertEquals(2f, fast.speed, 0f);
        assertEquals(DURATIONS[1] / 2, fast.getDuration());
        assertEquals(DURATIONS[1] / 2, head().getAudioTrack().getMainItems().get(1).getDuration());
        assertEquals("0.0 / 10.0 s", timeDesc().replaceFirst("^[0-9.]+", "0.0"));
    }

    @Test
    public void oneToOneMakesThePreviewSquare() {
        View preview = activity.glPreviewContainer.getGlView();
        // The preview starts with unequal sides, so equal sides afterwards show that the 1:1
        // choice took effect.
        assertNotEquals(preview.getLayoutParams().width, preview.getLayoutParams().height);
        activity.findViewById(R.id.img_frame).performClick();
        // The ratio choices sit in framePopup's content, opened by the img_frame tap.
        activity.framePopup.getContentView().findViewById(R.id.img_1b1).performClick();
        assertEquals(preview.getLayoutParams().width, preview.getLayoutParams().height);
        assertEquals("FRAME1_1", head().frameType);
    }

    @Test
    public void theBottomBarOpensEachPanel() {
        ViewGroup bar = activity.findViewById(R.id.bottom_function_layout);
        // Bar child 0 is skipped. Children 1 to 5 are matched with panels 0 to 4 of fragmentList.
        for (int i = 0; i < 5; i++) {
            bar.getChildAt(i + 1).performClick();
            // settle() runs before the panel is read, so its visibility and view reflect the tap.
            settle();
            assertTrue(panel(i).isVisible());
            assertNotEquals(null, panel(i).getView());
        }
    }

    @Test
    public void theAddButtonOpensTheMediaPickerForAResult() {
        activity.findViewById(R.id.img_track_add).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), picker.getComponent().getClassName());
        // getIntExtra falls back to 0, so this fails if the request extra is missing. The media
        // list returns a picked list when it gets 1.
        assertEquals(1, picker.getIntExtra("request", 0));
    }

    @Test
    public void backSavesADraftThatTheHomeScreenLists() {
        activity.findViewById(R.id.img_left).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog is the step that saves the draft and finishes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the save and the finish complete before the database is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        List<Movie> rows = VmarkDataBase.getInstance().getMovieDao().getAll();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isDraft);
        // The row stores the video track as JSON, and that JSON must name one of the fixture's
        // clip files.
        assertTrue(rows.get(0).jsonFromVideoTrack.contains("/clips/clip2.mp4"));

        // A new home screen reads its drafts from the same database the editor just wrote.
        DraftProjectActivity home = Robolectric.buildActivity(DraftProjectActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only a DraftProjectFragment whose type argument is Drafts counts. The loop stops at
            // the first one and fails if there is none.
            if (fragment instanceof DraftProjectFragment && "Drafts".equals(fragment.getArguments().getString("type"))) {
                RecyclerView drafts = fragment.requireView().findViewById(R.id.draft_recycle_view);
                assertEquals(1, drafts.getAdapter().getItemCount());
                return;
            }
        }
        throw new AssertionError("no draft tab");
    }

    private String timeDesc() {
        // The label reads current / total seconds, for example 0.0 / 12.0 s.
        return ((TextView) activity.findViewById(R.id.tv_time_desc)).getText().toString();
    }


    private Fragment panel(int index) {
        // Panels are fragmentList entries of the bottom bar, in the same order as bar children 1
        // onward.
        return ((BottomVideoFunctionLayout) activity.findViewById(R.id.bottom_function_layout)).fragmentList.get(index);
    }
}
