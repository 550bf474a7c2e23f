package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.SubtitleType;
import com.selronex.videoedit.view.BottomVideoFunctionLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import unnamed.SubtitleTabFragment;

/** The subtitle panel's sticker page lists the stickers the API offers; a tap downloads one onto the movie. */
@RunWith(RobolectricTestRunner.class)
public class StickerPageTest {
    /**
     * Built inside the test, and tearDown relies on the test having set it.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ApiStandIn.stop();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy before the queue it used is cleared.
        controller.pause().stop().destroy();
        // OperatingQueue is a singleton, so without this the movie edited here would carry into
        // later tests.
        OperatingQueue.getInstance().clearAll();
        ApiStandIn.closeDatabase();
    }

    @Test
    public void theStickerPageLoadsFromTheApiAndATapPutsTheStickerOnTheMovie() throws Exception {
        ApiStandIn.initApp(ApiStandIn.server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("movie", EditorTestBase.threeClipMovie());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ViewGroup bar = controller.get().findViewById(R.id.bottom_function_layout);
        // Child 5 of the bar opens the subtitle panel, which the next lines reach as fragmentList
        // entry 4 and its child fragment 3. These indices follow the bar's layout and break if its
        // order changes.
        bar.getChildAt(5).performClick();
        EditorTestBase.settle();
        SubtitleTabFragment panel = (SubtitleTabFragment) ((BottomVideoFunctionLayout) bar).fragmentList.get(4);
        RecyclerView stickers = panel.getFragments().get(3).requireView().findViewById(R.id.subtitle_recycle_view);
        // of the server's two items only the sticker belongs on this page
        ApiStandIn.waitFor("the stickers", () -> stickers.getAdapter().getItemCount() == 1);

        // A RecyclerView outside a laid-out window has no row views until it is measured and laid
        // out. Without this, findViewHolderForAdapterPosition returns null.
        stickers.measure(0, 0);
        stickers.layout(0, 0, 2000, 300);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_filter_icon).performClick();
        // The sticker is added after an asynchronous download, so the test polls the movie instead
        // of checking right after the click.
        ApiStandIn.waitFor("the sticker", () -> subtitles().size() == 1);
        SubtitleTimeRange sticker = subtitles().get(0);
        assertEquals(SubtitleType.STICKER.ordinal(), sticker.getSubtitleType());
        assertEquals("heart", sticker.getLottieName());
        // The Lottie path has to be an unpacked folder holding data.json, not just a name.
        assertTrue(new File(sticker.getLottiePath(), "data.json").isFile());
    }

    private static List<SubtitleTimeRange> subtitles() {
        // Asks the shared queue for its movie on each call, so every poll sees the current
        // subtitle ranges.
        return OperatingQueue.getInstance().take().getVideoTrack().getSubtitleTimeRanges();
    }
}
