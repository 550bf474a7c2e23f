/*
 * Filter fragment that supplies its own layout and builds a SpecialEffectAdapter from the filter
 * list and gif list. It keeps a lazily created id-to-view cache for findViewCached, which is
 * emptied in onDestroyView so views of a torn-down layout are not handed out later.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SpecialEffectFragment extends BaseFilterFragment {
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return LayoutRes.genie_fragment_special_effect;
    }

    @Override
    public FilterAdapter2 createAdapter(List<FilterItem> list, List<Integer> gifArr) {
        Intrinsics.checkNotNullParameter(gifArr, "gifArr");
        FilterAdapter2 adapter = new SpecialEffectAdapter(this.getContext(), list, gifArr);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache;
        if ((cache = this.viewCache) != null) {
            cache.clear();
        }

    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached;
        View root;
        // A miss is filled from the root view; before that view exists, null is returned and
        // nothing is cached.
        if ((cached = (View) this.viewCache.get(id)) == null && (root = this.getView()) != null) {
            cached = root.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }
}
