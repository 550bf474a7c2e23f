/*
 * Builds the effect rows from two parallel tables, the effect names and their label strings. It
 * hands them, with a matching list of GIF entries, to the subclass's adapter in a horizontal list.
 * This runs from init, once the fragment's view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The special-effect list: one item per effect, shown through the adapter the subclass creates.
 */
public abstract class BaseFilterFragment extends BaseFragment {
    /**
     * Index i here pairs with index i in LABELS, so both tables must keep the same length and
     * order.
     */
    private static final String[] EFFECTS = {"special_flash_white", "special_glitch", "special_quarter",
            "special_shake", "special_trembling_soul", "special_zoom"};
    private static final int[] LABELS = {StringIds.special_flash_white, StringIds.special_glitch,
            StringIds.special_quarter, StringIds.special_shake, StringIds.special_trembling_soul, StringIds.special_zoom};

    public abstract FilterAdapter2 createAdapter(List<FilterItem> list, List<Integer> gifArr);

    public abstract View findViewCached(int id);

    public abstract void clearViewCache();

    @Override
    public void init(Bundle savedInstanceState) {
        List<FilterItem> items = new ArrayList<>();
        List<Integer> gifs = new ArrayList<>();
        for (int i = 0; i < EFFECTS.length; i++) {
            items.add(new FilterItem(EFFECTS[i], getString(LABELS[i]), false));
            // One null per effect keeps gifs the same length as items, with no GIF for any effect.
            gifs.add(null);
        }
        RecyclerView recyclerView = (RecyclerView) findViewCached(ViewIds.special_effect_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(createAdapter(items, gifs));
    }
}
