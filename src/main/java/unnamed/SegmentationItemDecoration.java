/*
 * Gives every item the same left and right margin, treating each item as 60 dp wide.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads the function items of a horizontal list over its width.
 */
public class SegmentationItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int itemWidth = DensityUtils.dpToPx(parent.getContext(), 60f);
        // Worked: 5 items of 150 px (60 dp at 2.5 density) in a 1080 px list leave 330 px, split
        // into ten margins of 33 px. A narrower list gets 0, never a negative margin.
        int space = count == 0 ? 0 : Math.max(0, (parent.getWidth() - count * itemWidth) / (count * 2));
        outRect.left = space;
        outRect.right = space;
    }
}
