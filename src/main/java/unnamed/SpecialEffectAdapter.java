/*
 * Behaves exactly as FilterAdapter2 with the same items and gif ids, under its own name.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The special-effect list's adapter.
 */
public class SpecialEffectAdapter extends FilterAdapter2 {

    public SpecialEffectAdapter(Context context, List<FilterItem> items, List<Integer> gifIds) {
        super(items, gifIds);
    }
}
