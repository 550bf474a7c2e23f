/*
 * Feeds a RecyclerView with one row per SubtitleTimeRange, showing a label picked by subtitle
 * type, the start and end in whole seconds, and edit and delete icons. The list comes from the
 * constructor or, after reloadFromQueue, from the video track held by OperatingQueue. Each icon
 * click posts an EventBus message with the row position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.module.SubtitleType;

import java.util.List;

public final class SubtitleDetailAdapter extends RecyclerView.Adapter<SubtitleDetailAdapter.SubtitleViewHolder> {

    /**
     * Read on every count and bind, so it must not be null; reloadFromQueue replaces the whole
     * reference rather than editing it.
     */
    public List<SubtitleTimeRange> subtitleTimeRanges;

    public SubtitleDetailAdapter(List<SubtitleTimeRange> subtitleTimeRangeList) {
        super();
        this.subtitleTimeRanges = subtitleTimeRangeList;
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's root params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_subtitle_detail, parent, false);
        return new SubtitleViewHolder(itemView);
    }

    public final void reloadFromQueue() {
        VideoTrack videoTrack = OperatingQueue.getInstance().take().getVideoTrack();
        List<SubtitleTimeRange> list = videoTrack.getSubtitleTimeRanges();
        this.subtitleTimeRanges = list;
        // Without this call after the swap, RecyclerView would keep showing the rows and count of
        // the old list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subtitleTimeRanges.size();
    }

    @Override
    public void onBindViewHolder(SubtitleViewHolder holder, int position) {
        SubtitleTimeRange subtitleTimeRange = subtitleTimeRanges.get(position);
        // Types are compared by SubtitleType ordinal, so reordering that enum's constants would
        // change which stored values take which branch.
        int subtitleType = subtitleTimeRange.getSubtitleType();
        // A type matching none of the four branches leaves the text as it was, which on a recycled
        // holder is the previous row's label.
        if (subtitleType == SubtitleType.TITLE.ordinal() || subtitleType == SubtitleType.SUBTITLE.ordinal()) {
            TextView tvTitle = holder.getDescText();
            tvTitle.setText(subtitleTimeRange.getSubtitleText());
        } else if (subtitleType == SubtitleType.IMMEDIATE.ordinal()) {
            TextView tvTitle = holder.getDescText();
            tvTitle.setText("Location");
        } else if (subtitleType == SubtitleType.STICKER.ordinal()) {
            TextView tvTitle = holder.getDescText();
            tvTitle.setText("Sticker");
        }

        TextView tvDuration = holder.getDurationText();
        // Integer division by 1,000,000 truncates, so a start of 2,500,000 and an end of 7,900,000
        // show as "2s ~ 7s".
        tvDuration.setText(String.valueOf(subtitleTimeRange.startTime / 1000000L) + "s ~ " + (subtitleTimeRange.endTime / 1000000L) + "s");
        ImageView imgEdit = holder.getEditImage();
        Context context = imgEdit.getContext();
        boolean isGenieOpen = context.getResources().getBoolean(ResourceIds.isGenieOpen);
        // The alternate edit and delete icons are set only when this resource is true; otherwise
        // the layout's own icons stay.
        if (isGenieOpen) {
            holder.getEditImage().setImageResource(ResourceIds2.clip_music_choose_editagain);
            holder.getDeleteImage().setImageResource(ResourceIds2.music_edit_icon_delete);
        }

        // New listeners are made on each bind and capture the position at that moment: edit posts
        // code 25 and delete code 27 with that index.
        holder.getEditImage().setOnClickListener(new EditClickListener(position));
        holder.getDeleteImage().setOnClickListener(new DeleteClickListener(position));
    }

    /**
     * Looks up the four views once per holder, so each bind only reads cached fields.
     */
    public static final class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView descText;
        public final TextView durationText;
        public final ImageView editImage;
        public final ImageView deleteImage;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(ItemViewIds.tv_desc);
            durationText = itemView.findViewById(ItemViewIds.tv_duration);
            editImage = itemView.findViewById(ItemViewIds.img_subtitle_edit);
            deleteImage = itemView.findViewById(ItemViewIds.img_delete);
        }

        public final ImageView getDeleteImage() {
            return deleteImage;
        }

        public final ImageView getEditImage() {
            return editImage;
        }

        public final TextView getDurationText() {
            return durationText;
        }

        public final TextView getDescText() {
            return descText;
        }
    }
}
