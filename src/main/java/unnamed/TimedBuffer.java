/*
 * DecoderInputBuffer subtype that passes 1 to the superclass constructor and adds one public,
 * mutable durationUs field.
 */
package unnamed;

/**
 * 带时间的数据包
 */
public final class TimedBuffer extends DecoderInputBuffer {

  public long durationUs;

  public TimedBuffer() {
    super(1);
  }

}
