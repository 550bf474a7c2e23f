/*
 * Click handler for a track row: when clicked, it reads the adapter's current listener and, if one
 * is set, reports the item's audio type through onTrackClick. index, holder and position are
 * stored, but onClick reads only item and adapter.
 */
package unnamed;

import android.view.View;

import com.selronex.daolib.operating.AudioTrack;

import kotlin.jvm.internal.Intrinsics;

public final class TrackItemClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        AudioTrackAdapter.OnTrackActionListener actionListener = adapter.getListener();
        if (actionListener != null) {
            AudioTrack.AudioTrackItem trackItem = item;
            // Throws if the item is null.
            Intrinsics.checkNotNullExpressionValue(trackItem, "trackItem");
            actionListener.onTrackClick(trackItem.getAudioType());
        }

    }

    public TrackItemClickListener(AudioTrack.AudioTrackItem item, AudioTrackAdapter adapter, int index, AudioTrackAdapter.TrackViewHolder holder, int position) {
        this.item = item;
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
        this.position = position;
    }

    public final AudioTrack.AudioTrackItem item;
    public final AudioTrackAdapter adapter;
    public final int index;
    public final AudioTrackAdapter.TrackViewHolder holder;
    public final int position;
}
