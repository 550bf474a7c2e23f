/*
 * Bottom sheet that edits the volume of one audio track item with a 0 to 100 seek bar, writing
 * each change to the item at once so the change takes effect while dragging. setAudioTrackItemData
 * loads the item and remembers its starting volume. Close restores that value, complete writes the
 * bar's value, and apply-all writes it to every item in the movie's audio track list. Each button
 * then removes the sheet.
 */
package com.selronex.videoedit.view.bottomsheet;

import android.content.Context;
import android.view.View;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.view.seekbar.VolumeWaterSeekBar;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.R;

public class MusicVolumeBottomSheetLayout extends BaseBottomSheetLayout implements View.OnClickListener {

    public VolumeWaterSeekBar volumeSeekBar;
    /**
     * Keeps the item's volume from setAudioTrackItemData so close can restore it; stays -1 until
     * an item is set.
     */
    public float initialVolume = -1.0f;

    public AudioTrack.AudioTrackItem audioTrackItem;

    public MusicVolumeBottomSheetLayout(int style, Context context) {
        super(style, context);
    }

    @Override
    public void onContainerReady() {
        View musicClose = findViewById(R.id.iv_music_close);
        View musicComplete = findViewById(R.id.iv_music_complete);
        View applyAll = findViewById(R.id.tv_apply_all);
        volumeSeekBar = (VolumeWaterSeekBar) findViewById(R.id.volume_seek_bar);

        // Progress runs 0 to 100 and maps to volume by dividing by 100, so progress 75 sets volume
        // 0.75.
        volumeSeekBar.setMax(100.0f);
        volumeSeekBar.setProgressChangedListener(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float aFloat) {
                if (audioTrackItem != null) {
                    audioTrackItem.setVolumn(volumeSeekBar.getProgress() / 100.0f);
                }
                return null;
            }
        });

        musicClose.setOnClickListener(this);
        musicComplete.setOnClickListener(this);
        applyAll.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_volume_bottom_sheet_layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_music_close) {
            //返回,不保存音量调节,还原音量
            if (audioTrackItem != null) {
                audioTrackItem.setVolumn(initialVolume);
            }
            removeFromParent();
        } else if (id == R.id.iv_music_complete) {
            //保存音量调节
            if (audioTrackItem != null) {
                audioTrackItem.setVolumn(volumeSeekBar.getProgress() / 100.0f);
            }
            removeFromParent();
        } else if (id == R.id.tv_apply_all) {
            //应用到所有
            Movie movie = OperatingQueue.getInstance().take();
            List<AudioTrack.AudioTrackItem> items = movie.getAudioTrack().getTrackList();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setVolumn(volumeSeekBar.getProgress() / 100.0f);
                }
            }
            removeFromParent();
        }

    }

    /**
     * Must run after onContainerReady, because it writes to volumeSeekBar, and a null item fails
     * at getVolumn. Volume is scaled to progress and truncated by the int cast, e.g. 0.5 gives 50
     * and 0.257 gives 25.
     */
    public void setAudioTrackItemData(AudioTrack.AudioTrackItem item) {
        this.audioTrackItem = item;
        float originVolume = item.getVolumn();
        volumeSeekBar.setProgress((int) (originVolume * 100));
        this.initialVolume =originVolume;
    }
}
