/*
 * Contract for a track of one media type that writes into a TrackFormat output, reads into an
 * InputBuffer per read id, and is released.
 */
package unnamed;

import com.selronex.videoedit.module.MediaType;

public interface MediaTrack {

  MediaType getMediaType();

  void setOutput(TrackFormat output);

  int read(InputBuffer inputBuffer, long readId);

  void release();

}
