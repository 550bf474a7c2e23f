package unnamed;

/**
 * Maps seek times to positions in the stream.
 */
public interface SeekMap {

  /** Whether seeking is supported. */
  boolean isSeekable();

  /**
   * Returns the seek points for a given seek time.
   *
   * @param timeUs A seek time.
   * @return The corresponding seek points.
   */
  SeekPoints getSeekPoints(long timeUs);

  /** Returns the duration of the stream. */
  long getDurationUs();

  /** Holds a pair of {@link SeekPoint SeekPoints}. */
  final class SeekPoints {

    /**
     * Both points are fixed at construction; the single-point constructor stores the same instance
     * in both fields.
     */
    public final SeekPoint first;
    public final SeekPoint second;

    /** Creates a new instance with both elements set to the given seek point. */
    public SeekPoints(SeekPoint startSeekPoint) {
      // Use this when a seek lands exactly on one point; toString then prints it only once.
      this(startSeekPoint, startSeekPoint);
    }

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (other == null || getClass() != other.getClass()) {
        return false;
      }
      SeekPoints that = (SeekPoints) other;
      // Two pairs are equal only when both points match in order, so (a, b) differs from (b, a);
      // hashCode combines both points the same way.
      return first.equals(that.first) && second.equals(that.second);
    }

    @Override
    public int hashCode() {
      int result = first.hashCode();
      result = 31 * result + second.hashCode();
      return result;
    }

    @Override
    public String toString() {
      // Prints "[p]" when both points are equal and "[p1, p2]" otherwise.
      return "[" + first + (first.equals(second) ? "" : ", " + second) + "]";
    }

    /**
     * @param first The first seek point in the pair.
     * @param second The second seek point in the pair.
     */
    public SeekPoints(SeekPoint first, SeekPoint second) {
      this.first = Assertions.e(first);
      this.second = Assertions.e(second);
    }
  }

  /** An unseekable {@link SeekMap}. */
  class Unseekable implements SeekMap {

    public final long durationUs;
    public final SeekPoints seekPoints;

    /**
     * Equivalent to {@code Unseekable(durationUs, 0)}.
     *
     * @param durationUs The duration of the stream.
     */
    public Unseekable(long durationUs) {
      this(durationUs, 0);
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
      // The same pair is returned for every requested time, so any seek resolves to the start of
      // media.
      return seekPoints;
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }

    /**
     * @param durationUs The duration of the stream.
     * @param startPosition The position of the start of media within the stream.
     */
    public Unseekable(long durationUs, long startPosition) {
      this.durationUs = durationUs;
      // A zero start position reuses SeekPoint.START; otherwise a point is built from 0 and the
      // given start position.
      seekPoints = new SeekPoints(startPosition == 0 ? SeekPoint.START : new SeekPoint(0, startPosition));
    }

    @Override
    public boolean isSeekable() {
      // Always false, matching the fixed answer from getSeekPoints.
      return false;
    }
  }
}
