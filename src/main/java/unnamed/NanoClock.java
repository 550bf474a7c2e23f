/*
 * Subclass of ip1 returning System.nanoTime, shared through one static instance; values are
 * meaningful only as differences.
 */
package unnamed;

/**
 * 产生Nanos时间戳的Clock.
 */
public final class NanoClock extends ip1 {
    public static final NanoClock instance = new NanoClock();

    /**
     * 返回纳秒时间戳.
     */
    @Override
    public long a() {
        return System.nanoTime();
    }
}
