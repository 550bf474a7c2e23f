/*
 * Holds the filters by name, led by the ImageSwitchFilter that applies the adjustment, and the
 * time ranges that say when each named filter draws. onSizeChanged must run before drawFilters,
 * because it makes the two textures that drawing alternates between. drawFilters first draws the
 * input through the switch filter into one texture; each active range's filter then reads the last
 * result and writes the other. Ranges come from the chain and from the video track.
 */
package unnamed;

import android.util.Size;

import com.selronex.daolib.operating.FilterAdjustmentParameter;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.daolib.operating.timeRange.FilterTimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filters of a frame: ImageSwitchFilter draws the clip's frame with its adjustments into an
 * offscreen texture, then each filter whose time range covers the frame time draws over the
 * result. The last texture drawn is the output.
 */
public final class FilterChain {
    /**
     * LinkedHashMap keeps insertion order, so sizing and release reach the switch filter first.
     */
    private final Map<String, BaseFilter> filters = new LinkedHashMap<>();
    private final List<FilterTimeRange> filterTimeRanges = new ArrayList<>();
    private final ImageSwitchFilter switchFilter = new ImageSwitchFilter();
    private VideoTrack videoTrack;
    private SizedTexture[] textures = new SizedTexture[0];
    private Texture outputTexture;
    private long currentTime;

    public FilterChain() {
        filters.put("ImageSwitchFilter", switchFilter);
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public void onSizeChanged(int width, int height) {
        for (BaseFilter filter : filters.values()) {
            filter.onSizeChanged(width, height);
        }
        for (SizedTexture texture : textures) {
            texture.release();
        }
        // The old pair is released first; on the first call the array is empty and nothing is
        // released.
        textures = new SizedTexture[]{new SizedTexture(new Size(width, height)), new SizedTexture(new Size(width, height))};
    }

    /** Adds the range and makes the filter it names, when the chain knows that filter. */
    public void addFilter(FilterTimeRange filterTimeRange) {
        addFilterTimeRange(filterTimeRange);
        if (!filters.containsKey(filterTimeRange.filterName)) {
            BaseFilter filter = createFilter(filterTimeRange.filterName);
            if (filter != null) {
                // A filter added after sizing is sized at once; one added before gets its size
                // from the next onSizeChanged, which walks every filter.
                if (textures.length > 0) {
                    filter.onSizeChanged(textures[0].size.getWidth(), textures[0].size.getHeight());
                }
                filters.put(filterTimeRange.filterName, filter);
            }
        }
    }

    public void addFilterTimeRange(FilterTimeRange filterTimeRange) {
        if (!filterTimeRanges.contains(filterTimeRange)) {
            filterTimeRanges.add(filterTimeRange);
        }
    }

    /** The filters this chain can make by name; effects are added here as they are written. */
    private BaseFilter createFilter(String name) {
        return null;
    }

    public BaseFilter findFilter(String name) {
        return filters.get(name);
    }

    public void drawFilters(long time, Texture inputTexture, boolean export, FilterAdjustmentParameter adjustment) {
        currentTime = time;
        switchFilter.setAdjustment(adjustment);
        // With two active filters, the switch filter writes texture 0, the first filter texture 1
        // and the second texture 0 again, and texture 0 is the output; no filter reads and writes
        // the same texture.
        int target = 0;
        switchFilter.render(inputTexture, textures[target]);
        outputTexture = textures[target];
        for (FilterTimeRange range : activeRanges()) {
            BaseFilter filter = filters.get(range.filterName);
            // A range whose name has no filter is skipped and does not flip the target.
            if (filter != null) {
                target = 1 - target;
                filter.render(outputTexture, textures[target]);
                outputTexture = textures[target];
            }
        }
    }

    private List<FilterTimeRange> activeRanges() {
        // Chain ranges come first, and track ranges are appended unless an equal one is already
        // present, so a range held by both draws once.
        List<FilterTimeRange> ranges = new ArrayList<>(filterTimeRanges);
        if (videoTrack != null) {
            for (FilterTimeRange range : videoTrack.getFilterTimeRanges()) {
                if (!ranges.contains(range)) {
                    ranges.add(range);
                }
            }
        }
        List<FilterTimeRange> active = new ArrayList<>();
        for (FilterTimeRange range : ranges) {
            // Both ends are inclusive: a range from 1000 to 2000 draws at 1000 and at 2000.
            if (currentTime >= range.startTime && currentTime <= range.endTime) {
                active.add(range);
            }
        }
        return active;
    }

    public Texture getOutputTexture() {
        return outputTexture;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void seekTo(long time) {
        currentTime = time;
    }

    public void release() {
        for (BaseFilter filter : filters.values()) {
            filter.release();
        }
        for (SizedTexture texture : textures) {
            texture.release();
        }
        filters.clear();
        filterTimeRanges.clear();
    }
}
