package unnamed;

import android.annotation.TargetApi;
import android.media.AudioTimestamp;
import android.media.AudioTrack;

//Polls AudioTrack#getTimestamp(AudioTimestamp) at state-dependent intervals to track the audio position in frames.
public final class AudioTimestampPoller {
    /**
     * The maximum time to wait for an initial timestamp before switching to {@link #STATE_NO_TIMESTAMP}.
     */
    private static final long MAX_STALE_TIMESTAMP_DURATION_US = 500000L;

    /**
     * The minimum interval between polling timestamps while waiting for an initial timestamp or for
     * it to advance.
     */
    private static final long FAST_POLL_INTERVAL_US = 5000L;

    /**
     * The minimum interval between polling timestamps while timestamps are advancing or unavailable.
     */
    private static final long SLOW_POLL_INTERVAL_US = 10000000L;

    /**
     * The minimum interval between polling timestamps while polling is paused.
     */
    private static final long ERROR_POLL_INTERVAL_US = 500000L;

    /**
     * Waiting for an initial timestamp.
     */
    //未初始化
    private static final int STATE_UNINITIALIZED = 0;
    /**
     * An initial timestamp was obtained, waiting for the position to advance.
     */
    private static final int STATE_TIMESTAMP = 1;
    /**
     * Timestamps are advancing.
     */
    //正常播放
    private static final int STATE_TIMESTAMP_ADVANCING = 2;
    /**
     * No timestamp is available.
     */
    private static final int STATE_NO_TIMESTAMP = 3;
    /**
     * Polling is paused.
     */
    private static final int STATE_SILENCE_STOPPED = 4;

    /**
     * Null exactly when SDK_INT < 19; every query below checks it.
     */
    public final AudioTimestampTracker timestampTracker;
    public int state;
    public long lastTimestampSampleTimeUs;
    public long sampleIntervalUs;
    public long lastTimestampPositionUs;
    /**
     * Holds a system time in microseconds, taken when entering STATE_UNINITIALIZED, not a frame
     * position.
     */
    public long initialTimestampPositionUs;

    /**
     * @param audioTrack The audio track that provides timestamps, if {@link Util#SDK_INT} >= 19.
     *                   Otherwise, it is ignored and can be {@code null}.
     */
    public AudioTimestampPoller(AudioTrack audioTrack) {
        // Without a tracker the poller stays in STATE_NO_TIMESTAMP, since reset does nothing and
        // poll always returns false.
        if (Util.SDK_INT >= 19) {
            timestampTracker = new AudioTimestampTracker(audioTrack);
            reset();
        } else {
            timestampTracker = null;
            setState(STATE_NO_TIMESTAMP);
        }
    }

    /**
     * Resets the position polling if it is in the stopped state. If it is not in the stopped state,
     * this method does nothing.
     */
    public void resetIfStopped() {
        if (state == STATE_SILENCE_STOPPED) {
            reset();
        }
    }

    /**
     * Gets the current frame position.
     *
     * @return The current frame position.
     */
    //当前播放的 position
    public long getFramePosition() {
        return timestampTracker != null ? timestampTracker.getPosition() : -1;
    }

    /**
     * Gets the system time associated with the current frame position, in microseconds.
     *
     * @return The system time associated with the current frame position, in microseconds as returned
     * by {@link System#nanoTime()} / 1000.
     */
    public long getSystemTimeUs() {
        // Long.MIN_VALUE + 1 marks the case without a tracker.
        return timestampTracker != null ? timestampTracker.getTimestampSystemTimeUs() : -9223372036854775807L;
    }

    /**
     * Returns whether an initial timestamp has been obtained.
     */
    public boolean isWaitingForTimestamp() {
        // True once an initial timestamp is held, whether or not it advances.
        return state == STATE_TIMESTAMP || state == STATE_TIMESTAMP_ADVANCING;
    }

    /**
     * Returns whether timestamps are advancing.
     */
    public boolean isStalled() {
        // True only in STATE_TIMESTAMP_ADVANCING.
        return state == STATE_TIMESTAMP_ADVANCING;
    }

    /**
     * Polls the timestamp if the current sample interval has elapsed.
     *
     * @param systemTimeUs The current system time, in microseconds.
     * @return Whether a usable timestamp was obtained.
     */
    public boolean poll(long systemTimeUs) {
        // Queries the track only when the interval has elapsed. With the fast interval, a poll at
        // t queries again at t + 5000 µs at the earliest.
        if (timestampTracker != null && (systemTimeUs - lastTimestampSampleTimeUs >= sampleIntervalUs)) {
            lastTimestampSampleTimeUs = systemTimeUs;
            //是否成功获取当前时间
            boolean hasTimestamp = timestampTracker.updateTimestamp();
            switch (state) {
                // Times out 500000 µs after entering the state. Entered at 1,000,000 µs, a failing
                // poll at 1,500,001 switches to STATE_NO_TIMESTAMP.
                case STATE_UNINITIALIZED:
                    if (hasTimestamp) {
                        // Timestamps taken before this state began are ignored: the state stays,
                        // and false is returned even though the update succeeded.
                        if (timestampTracker.getTimestampSystemTimeUs() >= initialTimestampPositionUs) {
                            //获取到了 原有值 跟现在值比较
                            //现在时间大于初始时间
                            lastTimestampPositionUs = timestampTracker.getPosition();
                            setState(STATE_TIMESTAMP);
                        } else {
                            // The timestamp predates this initialization, so ignore it.
                            return false;
                        }
                    } else {
                        // No timestamp.
                        if (systemTimeUs - initialTimestampPositionUs > MAX_STALE_TIMESTAMP_DURATION_US) {
                            // Timed out waiting for an initial timestamp.
                            setState(STATE_NO_TIMESTAMP);
                        }
                    }
                    break;
                case STATE_TIMESTAMP:
                    // The position must strictly exceed the one recorded on entry; an equal
                    // position keeps fast polling.
                    if (hasTimestamp) {
                        // Timestamps are advancing once the position moves past the initial one.
                        if (timestampTracker.getPosition() > lastTimestampPositionUs) {
                            setState(STATE_TIMESTAMP_ADVANCING);
                        }
                    } else {
                        // Timestamp lost, start over.
                        setState(STATE_UNINITIALIZED);
                    }
                    break;
                case STATE_TIMESTAMP_ADVANCING:
                    if (!hasTimestamp) {
                        // Timestamp lost, start over.
                        setState(STATE_UNINITIALIZED);
                    }
                    break;
                // Leaves only via reset, and it is checked only every 10 s.
                case STATE_NO_TIMESTAMP:
                    if (hasTimestamp) {
                        // We've started receiving valid timestamps, so reset.
                        reset();
                    }
                    break;
                // Results are ignored here, but hasTimestamp is still returned; only reset or
                // resetIfStopped leaves this state.
                case STATE_SILENCE_STOPPED:
                    break;
                default:
                    throw new IllegalStateException();
            }
            return hasTimestamp;
        }
        return false;
    }

    /**
     * Pauses polling the timestamp.
     */
    public void pause() {
        // Polling continues every 0.5 s.
        setState(STATE_SILENCE_STOPPED);
    }

    /**
     * Resets the poller.
     */
    public void reset() {
        // Without a tracker the current state is kept.
        if (timestampTracker != null) {
            setState(STATE_UNINITIALIZED);
        }
    }

    //状态切换
    public final void setState(int state) {
        // State is stored before validation, so an unknown value remains set after the exception.
        this.state = state;
        switch (state) {
            // A zero sample time makes the next poll query at once, and -1 lies below any real
            // position.
            case STATE_UNINITIALIZED:
                // Force polling a timestamp immediately, and poll quickly.
                lastTimestampSampleTimeUs = 0;
                lastTimestampPositionUs = -1;
                initialTimestampPositionUs = System.nanoTime() / 1000;
                sampleIntervalUs = FAST_POLL_INTERVAL_US;
                break;
            case STATE_TIMESTAMP:
                // Poll quickly until the position advances.
                sampleIntervalUs = FAST_POLL_INTERVAL_US;
                break;
            case STATE_TIMESTAMP_ADVANCING:
            case STATE_NO_TIMESTAMP:
                sampleIntervalUs = SLOW_POLL_INTERVAL_US;
                break;
            case STATE_SILENCE_STOPPED:
                sampleIntervalUs = ERROR_POLL_INTERVAL_US;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Wraps an {@link AudioTrack} to expose useful utility methods.
     */
    @TargetApi(19)
    public static final class AudioTimestampTracker {

        public long rawTimestampFramePositionWrapCount;
        public long lastTimestampRawPositionFrames;
        public long lastTimestampPositionFrames;

        public final AudioTrack audioTrack;

        public final AudioTimestamp timestamp;

        /**
         * @param audioTrack The audio track that will provide timestamps.
         */
        public AudioTimestampTracker(AudioTrack audioTrack) {
            this.audioTrack = audioTrack;
            this.timestamp = new AudioTimestamp();
        }

        /**
         * Returns the frame position of the last obtained timestamp, extended beyond 32 bits.
         */
        public long getPosition() {
            return lastTimestampPositionFrames;
        }

        /**
         * Updates the timestamp.
         *
         * @return Whether a timestamp was obtained.
         */
        public boolean updateTimestamp() {
            //获取播放器当前时间
            boolean updated = audioTrack.getTimestamp(timestamp);
            if (updated) {
                long timestampFramePosition = timestamp.framePosition;
                // Any backward step counts as one wrap. Last raw 4,294,967,290 and new raw 10 give
                // 10 + 2^32 = 4,294,967,306.
                if (lastTimestampRawPositionFrames > timestampFramePosition) {
                    // The 32-bit frame position wrapped around.
                    rawTimestampFramePositionWrapCount++;
                }
                lastTimestampRawPositionFrames = timestampFramePosition;
                lastTimestampPositionFrames =
                        timestampFramePosition + (rawTimestampFramePositionWrapCount << 32);
            }
            return updated;
        }

        /**
         * Returns the {@code AudioTimestamp.nanoTime} obtained during the most recent call to {@link
         * #updateTimestamp()} that returned true.
         *
         * @return The nanoTime obtained during the most recent call to {@link #updateTimestamp()} that
         * returned true. The value is expressed in microseconds.
         */
        public long getTimestampSystemTimeUs() {
            return timestamp.nanoTime / 1000;
        }
    }
}
