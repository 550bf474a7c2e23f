/*
 * Backs a RecyclerView list of one audio track. Row 0 stands for the main part of the track list,
 * and each later row stands for one item after the main items, so the row count is list size minus
 * main count plus one. Each bind fills a type label and a seconds range, hides delete and edit on
 * row 0 and shows them on other rows, and wires clicks that look up the current listener when
 * tapped. The track can be given at construction or swapped later through setAudioTrack.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.videoedit.module.AudioType;

import kotlin.jvm.internal.Intrinsics;

public final class AudioTrackAdapter extends RecyclerView.Adapter<AudioTrackAdapter.TrackViewHolder> {

    /**
     * Every callback reads this when clicked, so setting it after rows are bound still takes
     * effect; while it is null, clicks do nothing.
     */
    public AudioTrackAdapter.OnTrackActionListener listener;

    public final void setListener(AudioTrackAdapter.OnTrackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with attachToRoot false: the parent supplies the layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.audio_track_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026rack_item, parent, false)");
        return new TrackViewHolder(view);
    }

    /**
     * Maps the row to a track list index, then fills and wires the holder; with no track set, the
     * holder is left as it was.
     */
    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position 0 shows the main track item, the rest follow the main items in the track list
        int trackPosition = position == 0 ? 0 : (audioTrack != null ? audioTrack.getMainItemCount() : 0) + position - 1;
        AudioTrack track = audioTrack;
        if (track != null) {
            // With 3 main items, row 0 reads index 0, row 1 reads index 3 and row 2 reads index 4.
            AudioTrack.AudioTrackItem trackItem = (AudioTrack.AudioTrackItem) track.getTrackList().get(trackPosition);
            Intrinsics.checkNotNullExpressionValue(trackItem, "trackItem");
            int audioType = trackItem.getAudioType();
            // The label is chosen by comparing the item's int type with the index of four
            // AudioType values; for any other type the label is not touched on this bind.
            int originIndex = AudioType.ORIGIN.getIndex();
            CharSequence desc = null;
            if (audioType == originIndex) {
                TextView descView = holder.getDescView();
                if (descView != null) {
                    TextView textView = holder.getDescView();
                    if (textView != null) {
                        Context context = textView.getContext();
                        if (context != null) {
                            desc = context.getText(StringIds.original_sound);
                        }
                    }
                    // desc stays null when no context is found, which clears the label.
                    descView.setText(desc);
                }
            } else if (audioType == AudioType.MUSIC.getIndex()) {
                TextView descView = holder.getDescView();
                if (descView != null) {
                    TextView textView = holder.getDescView();
                    if (textView != null) {
                        Context context = textView.getContext();
                        if (context != null) {
                            desc = context.getText(StringIds.music);
                        }
                    }
                    descView.setText(desc);
                }
            } else if (audioType == AudioType.RECORD.getIndex()) {
                TextView descView = holder.getDescView();
                if (descView != null) {
                    TextView textView = holder.getDescView();
                    if (textView != null) {
                        Context context = textView.getContext();
                        if (context != null) {
                            desc = context.getText(StringIds.record);
                        }
                    }
                    descView.setText(desc);
                }
            } else if (audioType == AudioType.AUDIO.getIndex()) {
                TextView descView = holder.getDescView();
                if (descView != null) {
                    TextView textView = holder.getDescView();
                    if (textView != null) {
                        Context context = textView.getContext();
                        if (context != null) {
                            desc = context.getText(StringIds.audioTrack);
                        }
                    }
                    descView.setText(desc);
                }
            }

            String duration;
            // Index 0 shows the main section's start and end times instead of the item's own
            // timeline range.
            if (trackPosition == 0) {
                StringBuilder builder = new StringBuilder();
                // Times are in milliseconds, and integer division truncates them to whole seconds:
                // 12800 ms becomes 12 before formatting, and the text ends with the letter s.
                builder.append(StringUtils.formatSeconds((int) (track.getMainStartTime() / (long) 1000)));
                builder.append(" - ");
                builder.append(StringUtils.formatSeconds((int) (track.getMainEndTime() / (long) 1000)));
                builder.append('s');
                duration = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(StringUtils.formatSeconds((int) (trackItem.getTimeLineRange().startTime / (long) 1000)));
                builder.append(" - ");
                builder.append(StringUtils.formatSeconds((int) (trackItem.getTimeLineRange().endTime / (long) 1000)));
                builder.append('s');
                duration = builder.toString();
            }

            TextView durationView = holder.getDurationView();
            if (durationView != null) {
                durationView.setText(duration);
            }
            // Row 0 offers no delete or edit buttons.
            if (position == 0) {
                ImageView deleteView = holder.getDeleteView();
                if (deleteView != null) {
                    deleteView.setVisibility(View.GONE);
                }

                ImageView editView = holder.getEditView();
                if (editView != null) {
                    editView.setVisibility(View.GONE);
                }
            } else {
                // Visibility is set on both branches because holders are reused; a holder that
                // last showed row 0 would otherwise keep its buttons hidden.
                if (holder.getDeleteView() != null) {
                    holder.getDeleteView().setVisibility(View.VISIBLE);
                }
                if (holder.getEditView() != null) {
                    holder.getEditView().setVisibility(View.VISIBLE);
                }
            }

            // Row taps report the item's audio type, not a row number.
            holder.itemView.setOnClickListener(new TrackItemClickListener(trackItem, this, trackPosition, holder, position));
            ImageView deleteView = holder.getDeleteView();
            if (deleteView != null) {
                // Delete and edit pass the adapter row, not the track list index.
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        AudioTrackAdapter.OnTrackActionListener actionListener = AudioTrackAdapter.this.getListener();
                        if (actionListener != null) {
                            actionListener.onDeleteClick(position);
                        }
                    }
                });
            }

            ImageView editView = holder.getEditView();
            if (editView != null) {
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        AudioTrackAdapter.OnTrackActionListener actionListener = AudioTrackAdapter.this.getListener();
                        if (actionListener != null) {
                            actionListener.onEditClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Example: 7 list entries with 3 main items give 7 - 3 + 1 = 5 rows; no track gives 0 rows.
     */
    @Override
    public int getItemCount() {
        AudioTrack track;
        return (track = audioTrack) != null ? track.getTrackList().size() - track.getMainItemCount() + 1 : 0;
    }

    /**
     * Accepts null, which shows an empty list until setAudioTrack is called.
     */
    public AudioTrackAdapter(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public final AudioTrackAdapter.OnTrackActionListener getListener() {
        return this.listener;
    }

    public AudioTrack audioTrack;

    /**
     * Rejects null through the Kotlin check and only swaps the reference; rows already on screen
     * are not rebound here.
     */
    public final void setAudioTrack(AudioTrack audioTrack) {
        Intrinsics.checkNotNullParameter(audioTrack, "audioTrack");
        this.audioTrack = audioTrack;
    }


    /**
     * Holds the four child views, found once per inflated row; each may be null if the layout
     * lacks the id, which is why bind null-checks every getter.
     */
    public static final class TrackViewHolder extends RecyclerView.ViewHolder {
        public final TextView descView;
        public final TextView durationView;
        public final ImageView deleteView;
        public final ImageView editView;


        public final ImageView getDeleteView() {
            return deleteView;
        }

        public final ImageView getEditView() {
            return editView;
        }

        public final TextView getDescView() {
            return descView;
        }

        public final TextView getDurationView() {
            return durationView;
        }

        public TrackViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNull(view);
            descView = (TextView) view.findViewById(IdRes.tv_desc);
            durationView = (TextView) view.findViewById(IdRes.tv_duration);
            deleteView = (ImageView) view.findViewById(IdRes.img_delete);
            editView = (ImageView) view.findViewById(IdRes.img_music_edit);
        }
    }

    /**
     * onTrackClick receives an audio type value, while onEditClick and onDeleteClick receive a row
     * number.
     */
    public interface OnTrackActionListener {
        void onTrackClick(int position);

        void onEditClick(int position);

        void onDeleteClick(int position);
    }
}
