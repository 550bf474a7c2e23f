/*
 * Mutable record of one track: url, text labels, start and end times, flags, index, offset,
 * priority and tags, all filled through setters. The constructor sets offset, start time, end time
 * and priority to -1, while index starts at 0 and enabled at false. enabled is the only field with
 * a getter.
 */
package unnamed;

public final class TrackInfo {
    public String url;
    public String title;
    public String label;
    public String source;
    public long startTime;
    public long endTime;
    public boolean enabled;
    public int index;
    public int offset;
    public int priority;
    /**
     * setTags stores the caller's array itself, so later changes the caller makes to it show
     * through here.
     */
    public int[] tags;

    public TrackInfo() {
        this.offset = -1;
        this.startTime = -1;
        this.endTime = -1;
        this.priority = -1;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Deprecated
    public void setTags(int[] tags) {
        this.tags = tags;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
