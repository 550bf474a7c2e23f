/*
 * Fragment that offers subtitle styles. It provides its layout, a set of style drawables per
 * category chosen by the device language, and the adapter that shows the items. Looked-up child
 * views are cached by id, and the cache is cleared when the view is destroyed. Factory creates
 * instances that carry the requested type as an argument.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selronex.videoedit.adapter.SubtitleSelectionAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SubtitleSelectionFragment extends BaseSubtitleSelectionFragment {

    public static final Factory Companion = new Factory((DefaultConstructorMarker) null);
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.genie_fragment_subtitle_selection;
    }

    @Override
    public SparseArray<int[]> getStyleResources() {
        // Keys 0 to 2 hold drawable arrays for each category. Each one uses the plain variants
        // when the default language contains "zh" and the _en variants otherwise.
        SparseArray sparseArray = new SparseArray();
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
        String language = locale.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "Locale.getDefault().language");
        // A case-sensitive contains check, so any language code with "zh" in it picks the plain
        // variants.
        sparseArray.append(0, StringsKt.contains(language, "zh", false) ? new int[]{R.drawable.genie_clip_edit_subtitle_textbg_1, R.drawable.genie_clip_edit_subtitle_textbg_3, R.drawable.genie_clip_edit_subtitle_textbg_4, R.drawable.genie_clip_edit_subtitle_textbg_5} : new int[]{R.drawable.genie_clip_edit_subtitle_textbg_1_en, R.drawable.genie_clip_edit_subtitle_textbg_3_en, R.drawable.genie_clip_edit_subtitle_textbg_4_en, R.drawable.genie_clip_edit_subtitle_textbg_5_en});
        Locale locale2 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale2, "Locale.getDefault()");
        String language2 = locale2.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language2, "Locale.getDefault().language");
        sparseArray.append(1, StringsKt.contains(language2, "zh", false) ? new int[]{R.drawable.genieclip_edit_subtitle_elliotbg_1, R.drawable.genie_clip_edit_subtitle_elliotbg_3, R.drawable.genie_clip_edit_subtitle_elliotbg_2, R.drawable.genie_clip_edit_subtitle_elliotbg_4} : new int[]{R.drawable.genieclip_edit_subtitle_elliotbg_1_en, R.drawable.genie_clip_edit_subtitle_elliotbg_3_en, R.drawable.genie_clip_edit_subtitle_elliotbg_2_en, R.drawable.genie_clip_edit_subtitle_elliotbg_4_en});
        Locale locale3 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale3, "Locale.getDefault()");
        String language3 = locale3.getLanguage();
        Intrinsics.checkNotNullExpressionValue(language3, "Locale.getDefault().language");
        sparseArray.append(2, StringsKt.contains(language3, "zh", false) ? new int[]{R.drawable.genie_location01, R.drawable.genie_location02} : new int[]{R.drawable.genie_location01_en, R.drawable.genie_location02_en});
        // Category 3 has no drawables.
        sparseArray.append(3, new int[0]);
        return sparseArray;
    }

    @Override
    public SubtitleSelectionAdapter createAdapter(List<SubtitleItem> list) {
        return new SubtitleStyleAdapter(getContext(), list);
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for this id, or looks it up under the root view and stores it.
     * Returns null when the fragment has no view yet.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null lookup result is stored too, but since get then returns null, the next call
        // searches again.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view hierarchy is torn down, so no view from the old hierarchy is reused
        // with a new one.
        clearViews();
    }

    public static final class Factory {
        public Factory() {
        }

        /**
         * Marker constructor that only delegates to the plain one.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Creates a fragment whose arguments Bundle holds the given type under the key "type".
         */
        public final Fragment newInstance(int type) {
            Fragment fragment = new SubtitleSelectionFragment();
            fragment.setArguments(new Bundle());
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                arguments.putInt("type", type);
            }
            return fragment;
        }
    }
}
