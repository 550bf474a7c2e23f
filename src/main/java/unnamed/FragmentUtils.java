/*
 * Switches between fragments that share one container by adding them all once and then only
 * showing and hiding them, so each keeps its view while hidden.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds every fragment to the container and shows only the one at showIndex.
     */
    public static void addFragments(FragmentManager manager, List<? extends Fragment> fragments, int containerId, int showIndex) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(containerId, fragments.get(i));
            // If showIndex matches no position, every fragment is added hidden.
            if (i != showIndex) {
                transaction.hide(fragments.get(i));
            }
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost that the change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the fragment at index and hides the others; they must have been added.
     */
    public static void showFragment(int index, List<? extends Fragment> fragments) {
        // The manager comes from the fragment being shown; before it is added it has none, and the
        // call does nothing.
        FragmentManager manager = fragments.get(index).getFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
