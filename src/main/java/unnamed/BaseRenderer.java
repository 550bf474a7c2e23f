package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * Lifecycle state is 0 (disabled), 1 (enabled) or 2 (started). The final lifecycle methods check
 * the state first, then call the matching on* hook, so subclasses only ever see legal transitions.
 */
public abstract class BaseRenderer implements Renderer, RendererCapabilities {
  public final int trackType;

  public RendererConfiguration configuration;
  public int index;
  public int state;
  public SampleStream stream;
  public Format[] streamFormats;
  public long streamOffsetUs;
  public long readingPositionUs;
  public boolean streamIsFinal;

  /**
   * @param trackType
   *     The track type that the renderer handles.
   */
  public BaseRenderer(int trackType) {
    this.trackType = trackType;
    // Long.MIN_VALUE is the "read to end" marker. Because it is set here, hasReadStreamToEnd() is
    // true until a stream is attached.
    readingPositionUs = Long.MIN_VALUE;
  }

  /**
   * @param drmSession
   *     The renderer's {@link DrmSession}.
   * @param drmInitData
   *     The {@link DrmInitData} for the content whose requirements are being checked.
   * @return Whether the content can be played.
   */
  public static boolean supportsFormatDrm(DrmSession<?> drmSession,
      DrmInitData drmInitData) {
    if (drmInitData == null) {
      // Content is unencrypted.
      return true;
    } else if (drmSession == null) {
      // Content is encrypted, but the renderer doesn't support DRM.
      return false;
    } else {
      // Check if the renderer's DRM session is compatible with the content drmInitData.
      return drmSession.canAcquireSession(drmInitData);
    }
  }

  @Override
  public final int getTrackType() {
    return trackType;
  }


  // Methods implemented on the RendererCapabilities interface.

  /**
   * {@inheritDoc}
   *
   * This implementation always returns 0. Subclasses may override this method.
   */
  @Override
  public int supportsMixedMimeTypeAdaptation() {
    // 0 means this renderer claims no adaptation between different MIME types.
    return 0;
  }
  // Methods implemented on the Renderer interface.

  @Override
  public final void initialize() {
    // Only allowed while disabled.
    Checks.checkState(state == 0);
    onInit();
  }
  
  public final int getIndex() {
    return index;
  }

  @Override
  public final void setIndex(int index) {
    this.index = index;
  }

  @Override
  public final RendererCapabilities getCapabilities() {
    // The renderer itself serves as its capabilities object.
    return this;
  }

  @Override
  public final void reset() {
    // 0 = disabled, 1 = enabled.
    Checks.checkState(state == 1);
    // Must be called while enabled but not started, so stop() has to come first. The stream fields
    // are cleared before onDisabled(), which means that hook sees a null stream.
    state = 0;
    stream = null;
    streamFormats = null;
    streamIsFinal = false;
    onDisabled();
  }

  @Override
  public final int getState() {
    return state;
  }

  @Override
  public final void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream,
      long positionUs, boolean joining, long offsetUs) throws ExoPlaybackException {
    Checks.checkState(state == 0);
    // Order matters: configuration is stored before onEnabled(), onStreamChanged() runs from
    // replaceStream() after it, and onPositionReset() runs last, once the stream is in place.
    this.configuration = configuration;
    state = 1;
    onEnabled(joining);
    replaceStream(formats, stream, offsetUs);
    onPositionReset(positionUs, joining);
  }

  @Override
  public final SampleStream getStream() {
    return stream;
  }

  @Override
  public final boolean hasReadStreamToEnd() {
    return readingPositionUs == Long.MIN_VALUE;
  }

  @Override
  public final long getReadingPositionUs() {
    return readingPositionUs;
  }

  @Override
  public final void setStreamFinal() {
    streamIsFinal = true;
  }

  @Override
  public final boolean isStreamFinal() {
    return streamIsFinal;
  }

  @Override
  public final void replaceStream(Format[] formats, SampleStream stream, long offsetUs)
      {
    // A stream marked final cannot be replaced. resetPosition() clears the flag again.
    Checks.checkState(!streamIsFinal);
    this.stream = stream;
    // The reading position starts at the new stream's offset, so it is no longer the end marker.
    readingPositionUs = offsetUs;
    streamFormats = formats;
    streamOffsetUs = offsetUs;
    onStreamChanged(formats, offsetUs);
  }

  @Override
  public final void maybeThrowStreamError() {
    // Only valid while a stream is attached, that is, between enable() and reset().
    stream.maybeThrowError();
  }

  @Override
  public final void start() {
    // 1 = enabled, 2 = started.
    Checks.checkState(state == 1);
    state = 2;
    onStarted();
  }

  @Override
  public final void stop() {
    Checks.checkState(state == 2);
    state = 1;
    onStopped();
  }

  @Override
  public final void resetPosition(long positionUs) throws ExoPlaybackException {
    // A position reset starts reading anew, so the stream is no longer final and may be replaced
    // again.
    streamIsFinal = false;
    readingPositionUs = positionUs;
    onPositionReset(positionUs, false);
  }

  @Override
  public MediaClock getMediaClock() {
    return null;
  }

  @Override
  public void handleMessage(int what, Object object)
      throws ExoPlaybackException {
    // Do nothing.
  }

  @Override
  public void setPlaybackSpeed(float speed) throws ExoPlaybackException {
    RendererHelper.setPlaybackSpeed(this, speed);
  }


  // Methods to be called by subclasses.

  /**
   * Returns the formats of the current stream.
   *
   * @return The stream formats.
   */
  public final Format[] getStreamFormats() {
    return streamFormats;
  }

  /**
   * Returns the configuration set when the renderer was most recently enabled.
   *
   * @return The renderer configuration.
   */
  public final RendererConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * Called when the renderer is initialized. The default implementation is a no-op.
   */
  public void onInit() {
    // Do nothing.
  }

  /**
   * Called when the renderer is enabled.
   *
   * @param joining
   *     See {@link Renderer#enable(RendererConfiguration, Format[], SampleStream, long, boolean,
   *     long)}.
   */
  public void onEnabled(boolean joining) {
    // Do nothing.
  }

  /**
   * Called when the renderer's stream has changed. This occurs when the renderer is enabled after
   * {@link #onEnabled(boolean)} has been called, and also when the stream has been replaced whilst
   * the renderer is enabled or started.
   *
   * @param formats
   *     The enabled formats.
   * @param offsetUs
   *     The offset that will be added to the timestamps of buffers read via {@link #readSource} so
   *     that decoder input buffers have timestamps that are relative to the start of the timeline.
   */
  public void onStreamChanged(Format[] formats, long offsetUs)
      {
    // Do nothing.
  }

  /**
   * Called when the position is reset. This occurs when the renderer is enabled after {@link
   * #onStreamChanged(Format[], long)} has been called, and also when a position discontinuity is
   * encountered.
   *
   * @param positionUs
   *     The new playback position in microseconds.
   * @param joining
   *     Whether this renderer is being enabled to join an ongoing playback. See {@link
   *     Renderer#enable(RendererConfiguration, Format[], SampleStream, long, boolean, long)}.
   * @throws ExoPlaybackException
   *     If an error occurs.
   */
  public abstract void onPositionReset(long positionUs, boolean joining)
      throws ExoPlaybackException;

  /**
   * Called when the renderer is started. The default implementation is a no-op.
   */
  public void onStarted() {
    // Do nothing.
  }

  /**
   * Called when the renderer is stopped. The default implementation is a no-op.
   */
  public void onStopped() {
    // Do nothing.
  }

  /**
   * Called when the renderer is disabled.
   */
  public abstract void onDisabled();

  /**
   * Reads from the enabled upstream source. Buffer timestamps are shifted by the stream offset. If
   * the end of the stream was read, {@link #hasReadStreamToEnd} becomes {@code true}.
   *
   * @param formatHolder
   *     A {@link FormatHolder} to populate in the case of reading a format.
   * @param buffer
   *     A {@link DecoderInputBuffer} to populate in the case of reading a sample or the end of the
   *     stream.
   * @param formatRequired
   *     Whether the caller requires that the format of the stream be read even if it's not changing.
   * @return -4 if a buffer was read, -5 if a format was read, or -3 if nothing was read (also when
   *     the end of a stream that is not final was reached).
   */
  public final int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer,
      boolean formatRequired) {
    int result = stream.readData(formatHolder, buffer, formatRequired);
    if (result == -4) {
      // The end of a non-final stream is reported as "nothing read" (-3), so callers wait for a
      // following stream instead of ending playback. The position still becomes the end marker
      // either way.
      if (buffer.isEndOfStream()) {
        readingPositionUs = Long.MIN_VALUE;
        return !streamIsFinal ? -3 : -4;
      }
      // Shifts stream time into renderer time. For example, a sample at 1000000 with an offset of
      // 5000000 becomes 6000000. max() keeps the reading position from moving backwards when
      // samples arrive out of order.
      buffer.timeUs += streamOffsetUs;
      readingPositionUs = Math.max(readingPositionUs, buffer.timeUs);
    } else if (result == -5) {
      Format format = formatHolder.format;
      // Long.MAX_VALUE means the format has no subsample offset, so it is left as is. Otherwise
      // the offset is shifted by the same stream offset as the samples and the format is replaced
      // with a copy.
      if (format.subsampleOffsetUs != Long.MAX_VALUE) {
        formatHolder.format =
            format.copyWithSubsampleOffsetUs(format.subsampleOffsetUs + streamOffsetUs);
      }
    }
    return result;
  }

  /**
   * Skip any pending data in the upstream source.
   *
   * @param positionUs
   *     The current media time in microseconds, measured at the start of the current iteration of
   *     the rendering loop.
   * @return The result of the stream's skip.
   */
  public int skipSource(long positionUs) {
    // Converts renderer time back to stream time, the inverse of the shift in readSource. For
    // example, 6000000 with an offset of 5000000 skips up to 1000000.
    return stream.skipData(positionUs - streamOffsetUs);
  }

  /** Returns whether the upstream source is ready. */
  public final boolean isSourceReady() {
    // Once the end has been read, there is no data left to be ready. Readiness then depends only
    // on whether the stream is final.
    return hasReadStreamToEnd() ? streamIsFinal : stream.isReady();
  }

  
}
