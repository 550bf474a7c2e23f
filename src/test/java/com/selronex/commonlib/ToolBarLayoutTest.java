package com.selronex.commonlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.selronex.commonlib.widget.ToolBarLayout;
import com.selronex.videoedit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolBarLayoutTest {

    @Test
    public void rightTitleReplacesTheRightImageAndTapsReportTheirPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tool_bar_title, "Edit")
                .addAttribute(R.attr.right_title, "Export")
                .build();
        ToolBarLayout toolBar = new ToolBarLayout(activity, attrs);
        List<Integer> taps = new ArrayList<>();
        toolBar.setOnclickListen(taps::add);

        assertEquals("Export", toolBar.getRightTitle());
        assertEquals(View.GONE, toolBar.rightImage.getVisibility());
        assertEquals("Edit", toolBar.titleView.getText().toString());
        toolBar.leftImage.performClick();
        toolBar.rightTextView.performClick();
        toolBar.titleView.performClick();
        assertEquals(List.of(3, 2, -1), taps);
    }
}
