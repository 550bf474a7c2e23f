/*
 * Binds a list of FilterItem entries to RecyclerView rows. Each row shows a description, an image
 * that Glide loads from the gifIds entry at the same position, and selection controls. Tapping a
 * row's icon clears every selection flag, marks that item selected, stores a FilterTimeRange built
 * from its filter id in selectedRange and posts EventMessage code 14 on the default EventBus. The
 * use button posts code 15 and the cancel button code 16, both with the stored range, and then
 * both clear selection. Selection lives only in the FilterItem flags, and selectedRange is shared
 * by all rows and kept after use or cancel.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.FilterViewHolder> {

    /**
     * Built once in the constructor and applied to every Glide load, so all icons get the same
     * rounded corners.
     */
    public final RequestOptions options;
    public final List<FilterItem> items;
    /**
     * Read with the same position as items, so it must hold at least getItemCount() entries; a
     * null entry shows the launcher icon instead of a loaded image.
     */
    public final List<Integer> gifIds;
    /**
     * Null until the first icon tap, so the use button can post a null range if an item was marked
     * selected by other code.
     */
    public FilterTimeRange selectedRange;

    public RequestOptions getRequestOptions() {
        return options;
    }


    /**
     * 点选 item 后的背景，默认为 R.drawable.video_item_bg，在 [onBindViewHolder] 中使用
     */
    public int getItemBackgroundRes() {
        return DrawableIds.video_item_bg;
    }

    /**
     * item 的布局，默认为 R.layout.subtitle_selection_item，在 [onCreateViewHolder] 中使用
     */
    public int getItemLayoutRes() {
        return LayoutIds.subtitle_selection_item;
    }

    public FilterAdapter2(final List<FilterItem> items, final List<Integer> gifIds) {
        super();
        this.items = items;
        this.gifIds = gifIds;
        // Glide's RoundedCorners takes its radius in pixels, so corners are 20 px whatever the
        // screen density.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        this.options = options;
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        final List<FilterItem> it = this.items;
        if (it != null) {
            TextView descView = holder.getDescView();
            if (descView != null) {
                descView.setText((it.get(position)).getDescription());
            }
            // Both branches set every optional view because holders are recycled; a holder last
            // bound to a selected item would otherwise keep its highlight, cancel icon and use
            // button.
            if ((it.get(position)).isSelected()) {
                ImageView iconView = holder.getIconView();
                if (iconView != null) {
                    iconView.setBackgroundResource(getItemBackgroundRes());
                }
                ImageView cancelView = holder.getCancelView();
                if (cancelView != null) {
                    cancelView.setVisibility(View.VISIBLE);
                }
                View backgroundView = holder.getBackgroundView();
                if (backgroundView != null) {
                    backgroundView.setVisibility(View.VISIBLE);
                }
                TextView useView = holder.getUseView();
                if (useView != null) {
                    useView.setVisibility(View.VISIBLE);
                }
            } else {
                ImageView iconView = holder.getIconView();
                if (iconView != null) {
                    // Resource id 0 removes the background drawable that the selected branch set.
                    iconView.setBackgroundResource(0);
                }

                ImageView cancelView = holder.getCancelView();
                if (cancelView != null) {
                    // INVISIBLE keeps the cancel icon's space in the layout, while the background
                    // view and use button below become GONE and take no space.
                    cancelView.setVisibility(View.INVISIBLE);
                }

                View backgroundView = holder.getBackgroundView();
                if (backgroundView != null) {
                    backgroundView.setVisibility(View.GONE);
                }

                TextView useView = holder.getUseView();
                if (useView != null) {
                    useView.setVisibility(View.GONE);
                }
            }
        }

        // Glide draws into the icon's image while the selection highlight is on its background, so
        // both show at once.
        if (gifIds.get(position) != null) {
            Glide.with(holder.getIconView() != null ? holder.getIconView().getContext() : null)
                    .load(gifIds.get(position))
                    .apply(getRequestOptions())
                    .into(holder.getIconView());
        } else {
            ImageView iconView = holder.getIconView();
            if (iconView != null) {
                iconView.setImageResource(ResourceIds2.ic_launcher_round);
            }
        }

        TextView useView = holder.getUseView();
        if (useView != null) {
            // Each bind installs new listeners that capture this bind's position, so a recycled
            // holder acts on the item it currently shows.
            useView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Posts the range from the last icon tap before clearing the flags;
                    // selectedRange itself is not reset.
                    EventBus.getDefault().post(new EventMessage(15, selectedRange));
                    resetSelection(FilterAdapter2.this);
                    // Only this row is redrawn: the use button is visible only on a selected row,
                    // and icon taps leave at most one item selected.
                    notifyItemChanged(position);
                }
            });
        }

        ImageView iconView = holder.getIconView();
        if (iconView != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FilterAdapter2 adapter = FilterAdapter2.this;
                    List<FilterItem> items = FilterAdapter2.getItems(adapter);
                    String title;
                    if (items != null) {
                        final FilterItem item = items.get(position);
                        title = item != null ? item.getFilterId() : null;
                    } else {
                        title = null;
                    }

                    // Both bounds are Long.MAX_VALUE, and the third argument is the tapped item's
                    // filter id, or null when the item is null.
                    FilterAdapter2.setSelectedRange(adapter, new FilterTimeRange(Long.MAX_VALUE, Long.MAX_VALUE, title));
                    EventBus.getDefault().post(new EventMessage(14, getSelectedRange(FilterAdapter2.this)));
                    // Clearing every flag before setting this one keeps at most one item selected.
                    resetSelection(FilterAdapter2.this);
                    List<FilterItem> currentItems = FilterAdapter2.getItems(FilterAdapter2.this);
                    if (currentItems != null) {
                        final FilterItem item = currentItems.get(position);
                        if (item != null) {
                            item.setSelected(true);
                        }
                    }

                    // A whole-list refresh is needed because the previously selected row, at a
                    // position not known here, must also lose its highlight.
                    notifyDataSetChanged();
                }
            });
        }

        ImageView cancelView = holder.getCancelView();
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Posts code 16 with the current range; like the use button, it leaves
                    // selectedRange as it is.
                    EventBus.getDefault().post(new EventMessage(16, getSelectedRange(FilterAdapter2.this)));
                    resetSelection(FilterAdapter2.this);
                    notifyItemChanged(position);
                }
            });
        }
    }


    @Override
    public FilterViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Passing parent supplies layout params, and attachToRoot false leaves it to RecyclerView
        // to attach the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.getItemLayoutRes(), parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        final List<FilterItem> items = this.items;
        // A null list yields zero rows, so onBindViewHolder is never reached with null items.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Only resets the flags; callers must notify the adapter for rows to redraw, as the click
     * handlers do.
     */
    public final void unselectAll() {
        Iterable<FilterItem> allItems = this.items;
        if (allItems != null) {
            Iterator<FilterItem> iterator = allItems.iterator();

            while (iterator.hasNext()) {
                final FilterItem item = iterator.next();
                item.setSelected(false);
            }

        }
    }

    public static final class FilterViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView descView;
        public final ImageView cancelView;
        public final ConstraintLayout containerView;
        public final TextView useView;
        public final View backgroundView;

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final ImageView getCancelView() {
            return this.cancelView;
        }


        public final TextView getUseView() {
            return this.useView;
        }

        public final View getBackgroundView() {
            return this.backgroundView;
        }

        public FilterViewHolder(final View itemView) {
            super(itemView);
            // findViewById returns null when the inflated layout lacks an id, which is why
            // onBindViewHolder null-checks every view.
            this.iconView = (ImageView) itemView.findViewById(ViewIds.img_filter_icon);
            this.descView = (TextView) itemView.findViewById(ViewIds.tv_filter_desc);
            this.containerView = (ConstraintLayout) itemView.findViewById(ViewIds.container_item);
            this.cancelView = (ImageView) itemView.findViewById(ViewIds.img_filter_cancel);
            this.backgroundView = itemView.findViewById(ViewIds.view_bg);
            this.useView = (TextView) itemView.findViewById(ViewIds.tv_use);
        }
    }

    /**
     * Static accessors through which the click listeners reach the adapter's state.
     */
    public static final FilterTimeRange getSelectedRange(final FilterAdapter2 adapter) {
        return adapter.selectedRange;
    }

    public static final void setSelectedRange(final FilterAdapter2 adapter, final FilterTimeRange range) {
        adapter.selectedRange = range;
    }

    public static final List getItems(final FilterAdapter2 adapter) {
        return adapter.items;
    }

    public static final void resetSelection(final FilterAdapter2 adapter) {
        adapter.unselectAll();
    }
}
