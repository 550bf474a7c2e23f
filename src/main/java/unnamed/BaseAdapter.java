/*
 * Subclasses give the row layout and bind rows by position. The empty row is its own view type, so
 * it gets a holder inflated from the empty layout and never reuses an item holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list: one row layout for the items, and a single empty row when the
 * list is empty and getEmptyLayoutId names a layout.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewCacheHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    private final List<T> data;

    public BaseAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public abstract int getItemLayoutId();

    public abstract void bindItem(ViewCacheHolder holder, int position);

    /**
     * 0 shows nothing for an empty list.
     */
    public int getEmptyLayoutId() {
        return 0;
    }

    public void bindEmptyView(ViewCacheHolder holder) {
    }

    private boolean showsEmpty() {
        // The empty row appears only while data is empty and an empty layout is set. Once items
        // are added and the adapter is notified, the list shows items again.
        return data.isEmpty() && getEmptyLayoutId() != 0;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, since an empty list has a single row and a non-empty
        // one has only items.
        return showsEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewCacheHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_EMPTY ? getEmptyLayoutId() : getItemLayoutId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewCacheHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewCacheHolder holder, int position) {
        // Checked again so bindItem never gets the single empty position, which has no item behind
        // it.
        if (getItemViewType(position) == TYPE_EMPTY) {
            bindEmptyView(holder);
        } else {
            bindItem(holder, position);
        }
    }
}
