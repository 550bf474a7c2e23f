/*
 * Static notify methods, one for each Player.EventListener event, each taking the listener plus
 * that event's values. Every body is empty, so any call does nothing: the listener is not invoked
 * and no state is kept, and callers can route events here with no effect.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

//播放器事件监听的空实现 (no-op handlers)
public final class PlayerEventNotifier {

  /**
   * Takes both playWhenReady and the state, while notifyPlaybackStateChanged below takes the state
   * alone.
   */
  public static void notifyPlayerStateChanged(final Player.EventListener listener,
      final boolean playWhenReady, final int playbackState) {

  }

  public static void notifyTimelineChanged(Player.EventListener listener, Timeline timeline,
      Object manifest, int reason) {

  }

  public static void notifyTracksChanged(final Player.EventListener listener,
      final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {

  }

  public static void notifyLoadingChanged(final Player.EventListener listener,
      final boolean isLoading) {

  }

  public static void notifyRepeatModeChanged(final Player.EventListener listener,
      final int repeatMode) {

  }

  public static void notifyShuffleModeChanged(final Player.EventListener listener,
      final boolean shuffleModeEnabled) {

  }

  /**
   * The error is neither rethrown nor logged; it is dropped with the call.
   */
  public static void notifyPlayerError(final Player.EventListener listener,
      final ExoPlaybackException error) {

  }

  public static void notifyPlaybackParametersChanged(final Player.EventListener listener,
      final PlaybackParameters playbackParameters) {

  }

  public static void notifyPlaybackStateChanged(final Player.EventListener listener,
      final int state) {
  }

  public static void notifyPlaybackSuppressionChanged(final Player.EventListener listener,
      final int reason) {

  }

  public static void notifySeekProcessed(final Player.EventListener listener) {

  }
}
