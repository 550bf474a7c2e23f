package com.selronex.videoedit.genie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.operating.Movie;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.genie.view.GenieProportionBottomSheetLayout;
import com.selronex.videoedit.genie.view.GenieSpeedSelectBottomSheetLayout;
import com.selronex.videoedit.view.seekbar.SpeedWaterSeekBar;
import com.selronex.videoedit.module.FrameViewPort;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenieBottomSheetsTest {
    private final List<String> chosen = new ArrayList<>();

    @After
    public void clearQueue() {
        OperatingQueue.getInstance().clearAll();
    }

    private GenieProportionBottomSheetLayout open(Activity activity) {
        GenieProportionBottomSheetLayout sheet = new GenieProportionBottomSheetLayout(300, activity, null, 0);
        sheet.setData((frame, reset) -> {
            chosen.add(frame.name() + (reset ? " applied" : " previewed"));
            return kotlin.Unit.INSTANCE;
        });
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(sheet);
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    private static void tapRatio(GenieProportionBottomSheetLayout sheet, int position) {
        RecyclerView ratios = sheet.findViewById(R.id.rv_proportion);
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aPreviewedRatioIsCancelledBackToTheMoviesOwnAndAnotherIsApplied() {
        Movie movie = new Movie();
        movie.frameType = FrameViewPort.FRAME16_9.name();
        OperatingQueue.getInstance().enqueue(movie);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GenieProportionBottomSheetLayout sheet = open(activity);
        RecyclerView ratios = sheet.findViewById(R.id.rv_proportion);
        assertEquals(7, ratios.getAdapter().getItemCount());
        assertTrue(ratios.findViewHolderForAdapterPosition(4).itemView.isSelected());
        tapRatio(sheet, 3);
        sheet.findViewById(R.id.iv_music_close).performClick();
        assertNull(sheet.getParent());

        sheet = open(activity);
        tapRatio(sheet, 0);
        sheet.findViewById(R.id.iv_music_complete).performClick();
        assertNull(sheet.getParent());

        List<String> expected = new ArrayList<>();
        expected.add("FRAME9_16 previewed");
        expected.add("FRAME16_9 applied");
        expected.add("FRAME1_1 previewed");
        expected.add("FRAME1_1 applied");
        assertEquals(expected, chosen);
    }

    @Test
    public void closingTheSpeedSheetRestoresTheClipsSpeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GenieSpeedSelectBottomSheetLayout sheet = new GenieSpeedSelectBottomSheetLayout(300, activity, null, 0);
        List<Float> speeds = new ArrayList<>();
        sheet.setSpeedChange(speed -> {
            speeds.add(speed);
            return kotlin.Unit.INSTANCE;
        });
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(sheet);
        sheet.setCurrentProgress(2f);
        SpeedWaterSeekBar bar = sheet.findViewById(R.id.speed_seek_bar);
        bar.getProgressChangedListener().invoke(0.5f);
        sheet.findViewById(R.id.iv_music_close).performClick();
        assertEquals(java.util.Arrays.asList(0.5f, 2f), speeds);
        assertNull(sheet.getParent());
    }
}
