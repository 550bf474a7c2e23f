package com.selronex.soundeditlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selronex.soundeditlib.view.WaveFromEditLayout;
import com.selronex.videoedit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    @Test
    public void theLibraryDemoScreensOpen() {
        assertFalse(Robolectric.buildActivity(com.selronex.daolib.MainActivity.class).setup().get().isFinishing());
        MainActivity sound = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(sound.findViewById(R.id.wave_from_view) instanceof WaveFromEditLayout);
        sound.findViewById(R.id.bt_play).performClick();
    }
}
