/*
 * Opens the three-clip editor from EditorTestBase and works its bottom panels as a user would:
 * clicking list rows, calling or dragging seek bars, scrolling the timeline and posting
 * EventMessages to the activity. After each step it checks the fields that changed on the head
 * Movie from OperatingQueue. saveDraft leaves through the back button's dialog and parses the
 * draft row's video-track JSON, so the same values are checked once serialised. The click helper
 * measures and lays out each RecyclerView by hand, so its rows exist before they are clicked.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.Thumb;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.SubtitleType;
import com.selronex.videoedit.view.BottomVideoFunctionLayout;
import com.selronex.videoedit.view.seekbar.WaterSeekBar;
import com.selronex.videoedit.view.subtitle.SubtitleLayout;
import com.selronex.videoedit.view.trackWidget.VideoTimeTrackLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import unnamed.EventMessage;
import unnamed.SubtitleTabFragment;

/** The editor's filter, effect, transition and subtitle panels, each checked on the Movie and its draft. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest extends EditorTestBase {
    @Test
    public void colourFiltersAnAdjustmentAndAnEffectLandOnTheClips() {
        View filters = openPanel(1);
        // Row 2 of the filter list; with the playhead at the start, only the first clip receives
        // it.
        click(filters, R.id.filter_recycleView, 2, R.id.img_filter_icon);
        List<VideoTrack.VideoTrackItem> clips = head().getVideoTrack().getTrackItems();
        assertEquals("ImageBlackCatFilter", clips.get(0).getFilterTimeRanges()[0].filterName);
        // The filter range ends exactly where the first clip ends on the timeline.
        assertEquals(clips.get(0).getTimeLineRange().endTime, clips.get(0).getFilterTimeRanges()[0].endTime);
        assertNull(clips.get(1).getFilterTimeRanges()[0]);

        // brightness raised on the first clip, then applied to all clips
        filters.findViewById(R.id.tv_title2).performClick();
        click(filters, R.id.filter_set_recycleView, 0, R.id.container);
        WaterSeekBar seekBar = filters.findViewById(R.id.water_seek_bar);
        // Calls the bar's listener directly, which moves only the clip under the playhead, so clip
        // 1 stays at 0.
        seekBar.getProgressChangedListener().invoke(0.4f);
        assertEquals(0.4f, clips.get(0).getParameter().brightness, 0f);
        assertEquals(0f, clips.get(1).getParameter().brightness, 0f);
        seekBar.setProgress(0.4f);
        filters.findViewById(R.id.img_apply_all).performClick();
        for (VideoTrack.VideoTrackItem clip : clips) {
            assertEquals(0.4f, clip.getParameter().brightness, 0f);
        }

        // another filter on the second clip leaves the first one's in place
        dragTo(clipWidth(0) + clipWidth(1) / 2);
        filters.findViewById(R.id.tv_title1).performClick();
        click(filters, R.id.filter_recycleView, 3, R.id.img_filter_icon);
        assertEquals("ImageBlackWhiteFilter", clips.get(1).getFilterTimeRanges()[0].filterName);
        assertEquals("ImageBlackCatFilter", clips.get(0).getFilterTimeRanges()[0].filterName);

        // an effect from the playhead for two seconds, its end nudged by 0.1 s
        View effects = openPanel(2);
        // Read before the click, because the effect is expected to start at this time.
        long playhead = timeline().getCurrentTime();
        click(effects, R.id.special_effect_recycle_view, 1, R.id.img_filter_icon);
        List<FilterTimeRange> ranges = head().getVideoTrack().getFilterTimeRanges();
        assertEquals(1, ranges.size());
        assertEquals("special_glitch", ranges.get(0).filterName);
        assertEquals(playhead, ranges.get(0).startTime);
        // After message 18 with the range, the last child of the main container holds the
        // end-nudge button found below.
        activity.onMessageEvent(new EventMessage(18, ranges.get(0)));
        topChild().findViewById(R.id.tv_end_plus).performClick();
        // The effect's 2,000,000 µs plus one 100,000 µs nudge gives playhead + 2,100,000.
        assertEquals(playhead + 2_100_000L, ranges.get(0).endTime);

        JsonObject saved = saveDraft();
        assertEquals("ImageBlackCatFilter", clip(saved, 0).getAsJsonArray("mFilterTimeRanges").get(0).getAsJsonObject().get("filterName").getAsString());
        assertEquals("ImageBlackWhiteFilter", clip(saved, 1).getAsJsonArray("mFilterTimeRanges").get(0).getAsJsonObject().get("filterName").getAsString());
        // The third clip was never selected, so its 0.4 can only come from apply-all.
        assertEquals(0.4f, clip(saved, 2).getAsJsonObject("mParameter").get("brightness").getAsFloat(), 0f);
        // Effects are saved at video-track level, not inside any clip.
        assertEquals(playhead + 2_100_000L, saved.getAsJsonArray("mFilterTimeRanges").get(0).getAsJsonObject().get("endTime").getAsLong());
    }

    @Test
    public void aCopiedClipAndItsOriginalEachKeepTheFilterOverTheirOwnTime() {
        click(openPanel(1), R.id.filter_recycleView, 2, R.id.img_filter_icon);
        // The message grows the track from three clips to four. Only clip 0 had the filter and
        // both index 0 and index 1 carry it, so the copy sits right after its original.
        activity.onMessageEvent(new EventMessage(3));
        List<VideoTrack.VideoTrackItem> clips = head().getVideoTrack().getTrackItems();
        assertEquals(4, clips.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("ImageBlackCatFilter", clips.get(i).getFilterTimeRanges()[0].filterName);
            assertEquals(clips.get(i).getTimeLineRange().startTime, clips.get(i).getFilterTimeRanges()[0].startTime);
            assertEquals(clips.get(i).getTimeLineRange().endTime, clips.get(i).getFilterTimeRanges()[0].endTime);
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void anAdjustmentDraggedWhereTheDecimalSeparatorIsACommaReachesTheClip() {
        View filters = openPanel(1);
        filters.findViewById(R.id.tv_title2).performClick();
        click(filters, R.id.filter_set_recycleView, 0, R.id.container);
        WaterSeekBar seekBar = filters.findViewById(R.id.water_seek_bar);
        // The drag starts at the bar's middle and moves a full width to the right, past its right
        // end. For a 600 px bar that is from 300 to 900, so the value is expected to stop at its
        // maximum of 1.
        float x = seekBar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + seekBar.getWidth(), 10f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + seekBar.getWidth(), 10f, 0));
        // dragged to the right end: full brightness on the clip under the playhead
        assertEquals(1f, head().getVideoTrack().getTrackItems().get(0).getParameter().brightness, 0f);
    }

    @Test
    public void aDissolveJoinsTwoClipsAndTheLastClipOffersNone() {
        // the icon between the first two clips opens the transition sheet
        View icon = timeline().getTransitionView(0);
        // The icon's bounds are in scrolled content coordinates. Subtracting scrollX turns them
        // into the timeline's own touch coordinates.
        float x = (icon.getLeft() + icon.getRight()) / 2f - timeline().getScrollX();
        float y = (icon.getTop() + icon.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        timeline().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        timeline().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // viewId 0 clicks the row itself. Row 1 of the transition list gives transitionType 1.
        click(topChild(), R.id.recycle_view_transition, 1, 0);
        List<VideoTrack.VideoTrackItem> clips = head().getVideoTrack().getTrackItems();
        assertEquals(1, clips.get(0).getTransitionTimeRange().transitionType);
        assertTrue(clips.get(0).hasTransition());
        assertEquals(0, clips.get(1).getTransitionTimeRange().transitionType);
        // the overlap shortens the movie
        assertTrue(head().getTotalVideoDuration() < DURATIONS[0] + DURATIONS[1] + DURATIONS[2]);
        // a transition joins a clip to the next one, so the last clip has no transition to open
        assertNull(timeline().getTransitionView(2));
        assertEquals(1, clip(saveDraft(), 0).getAsJsonObject("mTransitionTimeRange").get("transitionType").getAsInt());
    }

    @Test
    public void aSubtitleIsAddedEditedStyledAndAnotherDeleted() {
        openPanel(4);
        // Index 4 of the bottom bar's fragments is the subtitle tab, whose pages and details list
        // are used below.
        SubtitleTabFragment panel = (SubtitleTabFragment) ((BottomVideoFunctionLayout) activity.findViewById(R.id.bottom_function_layout)).fragmentList.get(4);
        // listId 0: the page's root view is itself the list, and its row 0 adds a TITLE subtitle.
        click(panel.getFragments().get(0).requireView(), 0, 0, R.id.img_filter_icon);
        List<SubtitleTimeRange> subtitles = head().getVideoTrack().getSubtitleTimeRanges();
        assertEquals(1, subtitles.size());
        SubtitleTimeRange title = subtitles.get(0);
        assertEquals(SubtitleType.TITLE.ordinal(), title.getSubtitleType());
        // A new subtitle spans 2,000,000 µs.
        assertEquals(2_000_000L, title.endTime - title.startTime);

        // the overlay's edit button opens the text editor
        SubtitleLayout overlay = overlay(0);
        // Child 1 of the overlay opens the editor popup; child 2 marks the subtitle applied.
        overlay.getChildAt(1).performClick();
        PopupWindow editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) editor.getContentView().findViewById(R.id.ed_content)).setText("Hello");
        assertEquals("Hello", title.getSubtitleText());
        overlay.getChildAt(2).performClick();
        assertTrue(title.isApplyed());

        // the style sheet, from the edit icon of the subtitle list: font, text colour, then size
        View details = panel.requireView();
        click(details, R.id.subtitle_details_recycle_view, 0, R.id.img_subtitle_edit);
        View sheet = topChild();
        click(sheet, R.id.rv_subtitle_set, 1, R.id.tv_subtitle_font_set);
        assertEquals("MONOSPACE", title.getTypeFacePath());
        TabLayout tabs = sheet.findViewById(R.id.tab_subtitle);
        // Tab 1 lists colours and tab 0 returns to the size bar; rows of rv_subtitle_set depend on
        // the selected tab.
        tabs.getTabAt(1).select();
        click(sheet, R.id.rv_subtitle_set, 5, R.id.tv_subtitle_color_set);
        assertEquals(Color.parseColor("#e23a3a"), title.textColor);
        tabs.getTabAt(0).select();
        ((WaterSeekBar) sheet.findViewById(R.id.subtitle_setting_seek_bar)).getProgressChangingListener().invoke(40f);
        assertEquals(40f, title.getTextSize(), 0f);
        // Changing the size leaves alpha at its full value of 1.
        assertEquals(1f, title.alpha, 0f);
        sheet.findViewById(R.id.tv_subtitle_set_complete).performClick();

        // a second subtitle from the next page, applied, then deleted; the first stays as it was
        View page = panel.getFragments().get(1).requireView();
        // Row 1 of the second page adds a SUBTITLE-type entry.
        click(page, 0, 1, R.id.img_filter_icon);
        assertEquals(2, subtitles.size());
        assertEquals(SubtitleType.SUBTITLE.ordinal(), subtitles.get(1).getSubtitleType());
        click(page, 0, 1, R.id.tv_use);
        assertTrue(subtitles.get(1).isApplyed());
        click(details, R.id.subtitle_details_recycle_view, 1, R.id.img_delete);
        assertEquals(1, subtitles.size());
        // The remaining entry is the same title object, with its edits kept.
        assertEquals(title, subtitles.get(0));

        JsonArray saved = saveDraft().getAsJsonArray("mSubtitleTimeRanges");
        assertEquals(1, saved.size());
        JsonObject first = saved.get(0).getAsJsonObject();
        assertEquals("Hello", first.get("subtitleText").getAsString());
        assertEquals("MONOSPACE", first.get("typeFacePath").getAsString());
        assertEquals(Color.parseColor("#e23a3a"), first.get("textColor").getAsInt());
        assertEquals(40f, first.get("textSize").getAsFloat(), 0f);
    }

    /** Leaves the editor through its save-draft dialog and reads the video track back from the draft row. */
    private JsonObject saveDraft() {
        // The back button asks whether to save a draft; the positive button saves the movie as one
        // row.
        activity.findViewById(R.id.img_left).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<Movie> rows = VmarkDataBase.getInstance().getMovieDao().getAll();
        assertEquals(1, rows.size());
        // jsonFromVideoTrack stores the video track as JSON under its Java field names, hence keys
        // such as mFilterTimeRanges.
        return JsonParser.parseString(rows.get(0).jsonFromVideoTrack).getAsJsonObject();
    }

    private static JsonObject clip(JsonObject videoTrack, int index) {
        return videoTrack.getAsJsonArray("trackList").get(index).getAsJsonObject();
    }

    private SubtitleLayout overlay(int index) {
        int found = 0;
        for (int i = 0; i < activity.glPreviewContainer.getChildCount(); i++) {
            View child = activity.glPreviewContainer.getChildAt(i);
            // found++ compares before it counts, so index 0 returns the first SubtitleLayout met
            // in child order.
            if (child instanceof SubtitleLayout && found++ == index) {
                return (SubtitleLayout) child;
            }
        }
        // Fails the test when there are fewer overlays than index + 1.
        throw new AssertionError("no subtitle overlay " + index);
    }

    /** Clicks the row at position of a list inside root, or the view viewId inside that row. */
    private static void click(View root, int listId, int position, int viewId) {
        RecyclerView list = listId == 0 ? (RecyclerView) root : root.findViewById(listId);
        // A RecyclerView creates rows only during layout, so it is measured and laid out at 2000 ×
        // 300. Without this, findViewHolderForAdapterPosition returns null. A row that does not
        // fit in that area is also null and fails with a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 300);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        settle();
    }

    private View openPanel(int index) {
        ViewGroup bar = activity.findViewById(R.id.bottom_function_layout);
        // Panel n is the bar's child n + 1; the fragment with the same index supplies the panel's
        // view.
        bar.getChildAt(index + 1).performClick();
        settle();
        return ((BottomVideoFunctionLayout) bar).fragmentList.get(index).requireView();
    }
}
