package unnamed;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

public final class TransitionUtils {

    private TransitionUtils() {
    }

    /**
     * Bottom sheets added to or removed from the container slide along translationY; the editor
     * sets the start and end values of the two animators before each sheet.
     */
    public static LayoutTransition createLayoutTransition(ViewGroup container) {
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationY", 0f, 0f));
        transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "translationY", 0f, 0f));
        return transition;
    }
}
