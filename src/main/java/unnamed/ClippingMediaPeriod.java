/*
 * Presents a wrapped media period as if it only spanned startUs to endUs. Most calls are forwarded
 * to source, and positions coming back from it are checked to lie inside the clip. Buffered and
 * next-load positions at or past endUs are reported as end of source. selectTracks wraps each
 * child sample stream in a ClippingSampleStream, which holds back samples while an initial
 * discontinuity is pending and turns data at or past endUs into an end-of-stream buffer.
 * readDiscontinuity reports that pending position once. seekToUs clears it and resets each
 * stream's end-of-stream state.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.TrackGroupArray;

// Time values: -9223372036854775807L means unset, Long.MIN_VALUE means end of source.
public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {

  /** The wrapped media period. */
  public final MediaPeriod source;

  /**
   * Set in prepare. The wrapped period calls back into this object, which forwards each call here
   * with itself as the period.
   */
  public MediaPeriod.Callback callback;
  /**
   * Index-aligned with the streams array from the last selectTracks call, with null where no track
   * is selected. It starts empty, so a seekToUs before any selection loops over nothing.
   */
  public ClippingSampleStream[] streamWrappers;
  /**
   * While this is set, every wrapper's isReady is false and its reads and skips return -3, until
   * readDiscontinuity hands the value out.
   */
  public long pendingInitialDiscontinuityUs;
  public long startUs;
  public long endUs;

  /**
   * Creates a media period that provides a clipped view of {@code period} between
   * {@code startUs} and {@code endUs}. An {@code endUs} of {@link Long#MIN_VALUE} leaves the end
   * unclipped.
   */
  public ClippingMediaPeriod(MediaPeriod period, boolean enableInitialDiscontinuity,
      long startUs, long endUs) {
    source = period;
    streamWrappers = new ClippingSampleStream[0];
    // With the flag on, the first readDiscontinuity reports startUs before any sample is read.
    pendingInitialDiscontinuityUs = enableInitialDiscontinuity ? startUs : -9223372036854775807L;
    this.startUs = startUs;
    this.endUs = endUs;
  }

  /**
   * Updates the clipping start and end times for this period.
   *
   * @param startUs The new clipping start time.
   * @param endUs The new clipping end time, or {@link Long#MIN_VALUE} to clip until the end of
   *     the wrapped media period.
   */
  public void setClipping(long startUs, long endUs) {
    this.startUs = startUs;
    this.endUs = endUs;
  }

  @Override
  public void prepare(MediaPeriod.Callback callback, long positionUs1) {
    this.callback = callback;
    // Passing this rather than callback routes the source's preparation and loading callbacks
    // through onPrepared and onContinueLoadingRequested.
    source.prepare(this, positionUs1);
  }

  @Override
  public void maybeThrowPrepareError() throws ParserException {
    source.maybeThrowPrepareError();
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return source.getTrackGroups();
  }

  @Override
  public long selectTracks(TrackSelection[] selections,
      boolean[] mayRetainStreamFlags, SampleStream[] streams,
      boolean[] streamResetFlags, long positionUs1) {
    streamWrappers = new ClippingSampleStream[streams.length];
    SampleStream[] childStreams = new SampleStream[streams.length];
    for (int i = 0; i < streams.length; i++) {
      // Each non-null incoming stream must be a wrapper this period handed out earlier, or the
      // cast fails. The source only ever sees the unwrapped child streams.
      streamWrappers[i] = (ClippingSampleStream) streams[i];
      childStreams[i] = streamWrappers[i] != null ? streamWrappers[i].stream : null;
    }
    long enablePositionUs =
        source.selectTracks(
            selections, mayRetainStreamFlags, childStreams, streamResetFlags, positionUs1);

    // The initial discontinuity survives only when it was already pending, tracks are enabled
    // exactly at startUs, startUs is not 0, and some selected format is not audio. It then becomes
    // the position where the source enabled tracks. For example, startUs 5000000 with a video
    // track selected keeps it, while an audio-only selection clears it.
    pendingInitialDiscontinuityUs =
        hasPendingInitialDiscontinuity()
                && positionUs1 == startUs
                && hasNonAudioTrack(startUs, selections)
            ? enablePositionUs
            : -9223372036854775807L;
    // The source may move the enable position only to a point inside the clip, unless it keeps the
    // requested position.
    Assertions.checkArgument(
        enablePositionUs == positionUs1
            || (enablePositionUs >= startUs
                && (endUs == Long.MIN_VALUE || enablePositionUs <= endUs)));
    // A wrapper is reused when its child stream is unchanged. A new child gets a new wrapper with
    // sentEos false, and a deselected one gets null. The results are written back so the caller
    // holds wrappers, not child streams.
    for (int i = 0; i < streams.length; i++) {
      if (childStreams[i] == null) {
        streamWrappers[i] = null;
      } else if (streams[i] == null || streamWrappers[i].stream != childStreams[i]) {
        streamWrappers[i] = new ClippingSampleStream(childStreams[i]);
      }
      streams[i] = streamWrappers[i];
    }
    return enablePositionUs;
  }

  @Override
  public void discardBuffer(long positionUs, boolean toKeyframe) {
    source.discardBuffer(positionUs, toKeyframe);
  }

  @Override
  public void reevaluateBuffer(long positionUs1) {
    source.reevaluateBuffer(positionUs1);
  }

  @Override
  public boolean continueLoading(long loadingPositionUs1) {
    return source.continueLoading(loadingPositionUs1);
  }

  @Override
  public long getNextLoadPositionUs() {
    long nextLoadPositionUs = source.getNextLoadPositionUs();
    // With endUs 10000000, a source value of 9000000 passes through, but 10000000 becomes
    // Long.MIN_VALUE, so loading past the clip end looks finished.
    return nextLoadPositionUs != Long.MIN_VALUE
            && (endUs == Long.MIN_VALUE || nextLoadPositionUs < endUs)
        ? nextLoadPositionUs
        : Long.MIN_VALUE;
  }

  @Override
  public long getBufferedPositionUs() {
    long bufferedPositionUs = source.getBufferedPositionUs();
    return bufferedPositionUs != Long.MIN_VALUE
            && (endUs == Long.MIN_VALUE || bufferedPositionUs < endUs)
        ? bufferedPositionUs
        : Long.MIN_VALUE;
  }

  @Override
  public long seekToUs(long positionUs) {
    // A seek cancels any pending initial discontinuity and lets streams that already signalled end
    // of stream read again.
    pendingInitialDiscontinuityUs = -9223372036854775807L;
    for (ClippingSampleStream clippingSampleStream : streamWrappers) {
      if (clippingSampleStream != null) {
        clippingSampleStream.clearSentEos();
      }
    }
    long seekUs = source.seekToUs(positionUs);
    // As in selectTracks, the source may only land inside the clip, unless it lands exactly where
    // asked.
    Assertions.checkArgument(
        seekUs == positionUs || (seekUs >= startUs
            && (endUs == Long.MIN_VALUE || seekUs <= endUs)));
    return seekUs;
  }

  @Override
  public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    // A seek exactly to the clip start needs no adjustment, so the source is not consulted.
    if (positionUs == startUs) {
      return startUs;
    }
    // The tolerances are narrowed first, so the source's adjustment cannot choose a position
    // outside the clip.
    SeekParameters clippedSeekParameters = clipSeekParameters(positionUs, seekParameters);
    return source.getAdjustedSeekPositionUs(positionUs, clippedSeekParameters);
  }

  @Override
  public long readDiscontinuity() {
    // The pending value is cleared before the recursive call, so that call takes the source
    // branch. A discontinuity from the source takes precedence; otherwise the initial one is
    // returned.
    if (hasPendingInitialDiscontinuity()) {
      long initialDiscontinuityUs = pendingInitialDiscontinuityUs;
      pendingInitialDiscontinuityUs = -9223372036854775807L;
      // With the initial discontinuity cleared, this reads the wrapped period's discontinuity.
      long childDiscontinuityUs = readDiscontinuity();
      return childDiscontinuityUs != -9223372036854775807L ? childDiscontinuityUs : initialDiscontinuityUs;
    }
    long discontinuityUs = source.readDiscontinuity();
    if (discontinuityUs == -9223372036854775807L) {
      return -9223372036854775807L;
    }
    Assertions.checkArgument(discontinuityUs >= startUs);
    Assertions.checkArgument(endUs == Long.MIN_VALUE || discontinuityUs <= endUs);
    return discontinuityUs;
  }

  @Override
  public void onPrepared(MediaPeriod mediaPeriod) {
    callback.onPrepared(this);
  }

  @Override
  public void onContinueLoadingRequested(MediaPeriod source) {
    callback.onContinueLoadingRequested(this);
  }

  // Internal methods.

  public final SeekParameters clipSeekParameters(
      long positionUs, SeekParameters seekParameters) {
    // The tolerance before is bounded by 0 and the distance back to startUs. For example, startUs
    // 2000000, positionUs 3000000 and toleranceBeforeUs 5000000 give 1000000.
    long clippedStartUs =
        MathUtils.constrainValue(seekParameters.toleranceBeforeUs, 0, positionUs - startUs);
    // The tolerance after is bounded by the distance to endUs, or left unbounded when there is no
    // end.
    long clippedEndUs =
        MathUtils.constrainValue(
            seekParameters.toleranceAfterUs, 0,
            endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - positionUs);
    // The same instance is returned when neither tolerance changed, so no object is allocated.
    if (clippedStartUs == seekParameters.toleranceBeforeUs
        && clippedEndUs == seekParameters.toleranceAfterUs) {
      return seekParameters;
    } else {
      return new SeekParameters(clippedStartUs, clippedEndUs);
    }
  }

  /** Returns whether the initial discontinuity is pending. */
  public boolean hasPendingInitialDiscontinuity() {
    return pendingInitialDiscontinuityUs != -9223372036854775807L;
  }

  public static boolean hasNonAudioTrack(long positionUs, TrackSelection[] selections) {
    // A clip starting at 0 never gets the initial discontinuity, whatever tracks are selected.
    if (positionUs == 0) {
      return false;
    }
    for (TrackSelection selection : selections) {
      // Null entries are skipped, and one selected format whose MIME type is not audio is enough.
      if (selection != null
          && !MimeTypes.isAudio(selection.getSelectedFormat().m)) {
        return true;
      }
    }
    return false;
  }

  // Read results: -3 nothing read, -4 buffer read, -5 format read. Flag 4 marks end of stream.
  public final class ClippingSampleStream implements SampleStream {
    public final SampleStream stream;
    /**
     * Set once end of stream has been injected at endUs. Every later readData then returns an
     * end-of-stream buffer until seekToUs calls clearSentEos.
     */
    public boolean sentEos;

    public ClippingSampleStream(SampleStream stream) {
      this.stream = stream;
    }

    @Override
    public boolean isReady() {
      return !hasPendingInitialDiscontinuity() && stream.isReady();
    }

    @Override
    public void maybeThrowError() {
      stream.maybeThrowError();
    }

    @Override
    public int skipData(long positionUs) {
      if (hasPendingInitialDiscontinuity()) {
        return -3;
      }
      return stream.skipData(positionUs);
    }

    @Override
    public int readData(FormatHolder formatHolder,
        DecoderInputBuffer buffer, boolean formatRequired) {
      // Nothing is read until readDiscontinuity has consumed the initial discontinuity.
      if (hasPendingInitialDiscontinuity()) {
        return -3;
      }
      if (sentEos) {
        buffer.addFlag(4);
        return -4;
      }

      int result = stream.readData(formatHolder, buffer, formatRequired);
      if (result == -5) {
        Format format = formatHolder.format;
        // Format reads pass through, but when C or D is nonzero, C is kept only if startUs is 0
        // and D only if endUs is Long.MIN_VALUE; otherwise each becomes 0. For example, startUs
        // 1000000 with C 1024 gives C 0.
        if (format.C != 0 || format.D != 0) {
          // Clear gapless playback metadata if the start/end points don't match the media.
          int encoderDelay = startUs != 0 ? 0 : format.C;
          int encoderPadding = endUs != Long.MIN_VALUE ? 0 : format.D;
          formatHolder.format =
              format.d(encoderDelay, encoderPadding);
        }
        return -5;
      }

      // End of stream is injected when a buffer's timestamp reaches endUs, or when nothing was
      // read and the clipped buffered position reports the clip fully loaded. The buffer is
      // cleared, so the sample at or past endUs is never delivered.
      if (endUs != Long.MIN_VALUE
          && ((result == -4 && buffer.timeUs >= endUs)
              || (result == -3
                  && getBufferedPositionUs() == Long.MIN_VALUE))) {
        buffer.clear();
        buffer.addFlag(4);
        sentEos = true;
        return -4;
      }
      return result;
    }

    public void clearSentEos() {
      sentEos = false;
    }
  }
}
