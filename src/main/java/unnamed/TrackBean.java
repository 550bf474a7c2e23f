/*
 * Immutable value describing one track segment: a path, start and end times, an offset and a
 * speed. Equality, hashing and the text form all use every one of the five fields, so two beans
 * with equal fields act as the same key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class TrackBean {
    public final long endTime;
    public final long offsetTimeUs;
    public final String path;
    public final float speed;
    public final long startTime;

    /**
     * Rejects a null path with an exception; the other fields accept any value, with no check that
     * start comes before end or that speed is positive.
     */
    public TrackBean(String path, long startTime, long endTime, long offsetTimeUs, float speed) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.offsetTimeUs = offsetTimeUs;
        this.speed = speed;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getOffsetTimeUs() {
        return this.offsetTimeUs;
    }

    public final String getPath() {
        return this.path;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TrackBean) {
                TrackBean trackBean = (TrackBean) obj;
                // Float.compare is used instead of == so that NaN speeds count as equal and 0.0
                // differs from -0.0, matching the bit-based hash below.
                if (Intrinsics.areEqual(this.path, trackBean.path) && this.startTime == trackBean.startTime && this.endTime == trackBean.endTime && this.offsetTimeUs == trackBean.offsetTimeUs && Float.compare(this.speed, trackBean.speed) == 0) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String path = this.path;
        int pathHash = path != null ? path.hashCode() : 0;
        long start = this.startTime;
        long end = this.endTime;
        long offset = this.offsetTimeUs;
        // Each field folds in with multiplier 31; a long becomes an int by XOR of its high and low
        // halves, so a startTime of 0x1_00000002 contributes 1 ^ 2 = 3, and speed uses its raw
        // float bits.
        return (((((pathHash * 31) + (int) (start ^ (start >>> 32))) * 31 + (int) (end ^ (end >>> 32))) * 31) + (int) (offset ^ (offset >>> 32))) * 31 + Float.floatToIntBits(this.speed);
    }

    @Override
    public String toString() {
        return "TrackBean(path=" + this.path + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", offsetTimeUs=" + this.offsetTimeUs + ", speed=" + this.speed + ")";
    }
}
