/*
 * Rounds the list's corners by setting an outline on the RecyclerView and clipping to it. The
 * decoration adds no offsets or drawing, so setRadius does all the work.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clips the given RecyclerView to a rounded rectangle.
 */
public class RoundCornerDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView recyclerView;

    public RoundCornerDecoration(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setRadius(final int radius) {
        // The outline reads the view's current size on each request, so the rounding follows later
        // resizes; radius is in pixels.
        recyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        recyclerView.setClipToOutline(true);
    }
}
