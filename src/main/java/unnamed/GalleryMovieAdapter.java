/*
 * Shows movies grouped under section headers, each with a thumbnail from its first video track
 * item and its formatted duration. In edit mode a tap toggles the movie in the shared
 * selectedMovies list, shows its 1-based selection order, redraws every row and posts a
 * SelectionChangedEvent on the default EventBus. Outside edit mode a tap goes to itemClickListener
 * instead. The selection list comes from the caller and is changed in place, so the caller sees
 * each change.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.genie.bean.GalleryMovieBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GalleryMovieAdapter extends BaseSectionQuickAdapter<GalleryMovieBean, BaseViewHolder> {
    public final RequestOptions requestOptions;
    public boolean editMode;
    public ArrayList<Movie> selectedMovies;
    public ItemClickListener itemClickListener;

    public GalleryMovieAdapter(int layoutResId, int headLayoutResId, List<GalleryMovieBean> data, ArrayList<Movie> selectedMovies) {
        // The parent receives the header layout first and the item layout second, the reverse of
        // this constructor's parameters.
        super(headLayoutResId, layoutResId, data);
        this.selectedMovies = selectedMovies;
        // The same placeholder is shown while loading and when loading fails.
        requestOptions = new RequestOptions().placeholder(ResourceIds2.editor_img_def_video).error(ResourceIds2.editor_img_def_video);
    }

    @Override
    public void convert(BaseViewHolder holder, final GalleryMovieBean item) {
        if (item != null) {
            Movie movie = item.t;
            // The thumbnail needs at least one video track item, since the first one is read.
            VideoTrack videoTrack = movie.getVideoTrack();
            Glide.with(getContext())
                    .applyDefaultRequestOptions(requestOptions)
                    .load(videoTrack.getTrackList().get(0).getSourceUrl())
                    .into((ImageView) holder.getView(IdRes.gallery_item_iv));
            // The duration is in microseconds; 65000000 becomes 65000 ms before formatting.
            String time = TimeFormatter.formatSeconds(movie.getTotalVideoDuration() / 1000);
            // Set visible on every bind because holders are reused for other rows.
            holder.getView(IdRes.gallery_item_tv_time).setVisibility(View.VISIBLE);
            holder.setText(IdRes.gallery_item_tv_time, time);
            View selectedMask = holder.getView(IdRes.gallery_item_view);
            TextView orderNum = (TextView) holder.getView(IdRes.gallery_item_tv_num);
            View selectedIcon = holder.getView(IdRes.gallery_item_iv_select);
            // Every view is set in both branches so a reused holder keeps no state from another
            // movie.
            if (editMode) {
                selectedIcon.setVisibility(View.VISIBLE);
                if (selectedMovies != null) {
                    if (selectedMovies.contains(movie)) {
                        selectedMask.setVisibility(View.VISIBLE);
                        orderNum.setVisibility(View.VISIBLE);
                        // Shows selection order, so the third selected movie shows "3"; contains
                        // and indexOf rely on Movie equality.
                        orderNum.setText("" + (selectedMovies.indexOf(movie) + 1));
                    } else {
                        selectedMask.setVisibility(View.GONE);
                        orderNum.setVisibility(View.GONE);
                    }
                }
                // The listener captures this row's views and movie and is replaced on each bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedMovies != null) {
                            if (selectedMovies.contains(movie)) {
                                selectedMask.setVisibility(View.GONE);
                                orderNum.setVisibility(View.GONE);
                                selectedMovies.remove(movie);
                            } else {
                                selectedMask.setVisibility(View.VISIBLE);
                                orderNum.setVisibility(View.VISIBLE);
                                // A new selection is appended, so its number is the size before
                                // adding plus one.
                                orderNum.setText("" + (selectedMovies.size()  +1));
                                selectedMovies.add(movie);
                            }
                            // A full refresh renumbers other rows, so removing number 1 turns
                            // number 2 into 1.
                            GalleryMovieAdapter.this.notifyDataSetChanged();
                            EventBus.getDefault().post(new SelectionChangedEvent());
                        }
                    }
                });
            } else {
                selectedIcon.setVisibility(View.GONE);
                selectedMask.setVisibility(View.GONE);
                orderNum.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onMovieClick(item.t);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void convertHeader(BaseViewHolder holder, GalleryMovieBean item) {
        holder.setText(IdRes.gallery_item_head_time, TimeFormatter.formatHeaderTime(getContext(), item.header));
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        // Rebinds every row so icons, masks and click listeners match the new mode.
        GalleryMovieAdapter.this.notifyDataSetChanged();
    }


    public void setOnItemClickListener( GalleryMovieAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onMovieClick(Movie movie);
    }
}
