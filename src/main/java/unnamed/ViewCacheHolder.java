/*
 * Recycler view holder that looks up each child view by id once and returns the cached view on
 * later calls.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewCacheHolder extends RecyclerView.ViewHolder {
    public SparseArray views;

    public ViewCacheHolder(View itemView) {
        super(itemView);
        views = new SparseArray();
    }

    public View getView(int id) {
        // Stored even when null.
        if (views.indexOfKey(id) < 0) {
           views.put(id, itemView.findViewById(id));
        }
        return (View) views.get(id);
    }
}
