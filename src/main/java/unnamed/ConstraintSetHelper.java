package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * A ConstraintSet that lines one view up under another.
 */
public class ConstraintSetHelper {
    private final ConstraintSet set = new ConstraintSet();

    public void clone(ConstraintLayout layout) {
        set.clone(layout);
    }

    /**
     * Aligns the start and end of viewId with those of anchorId.
     */
    public void connect(int viewId, int anchorId) {
        set.connect(viewId, ConstraintSet.START, anchorId, ConstraintSet.START);
        set.connect(viewId, ConstraintSet.END, anchorId, ConstraintSet.END);
    }

    public void applyTo(ConstraintLayout layout) {
        set.applyTo(layout);
    }
}
