package unnamed;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.module.FrameViewPort;

import java.util.List;

/**
 * Puts preview clips into a 16:9 Movie, in order. The audio track starts empty: the template's
 * music plays beside the movie and joins it on export. Null when there are no clips.
 */
public final class PreviewMovieConverter {

    public Movie convert(List<VideoTrack.VideoTrackItem> clips) {
        if (clips.isEmpty()) {
            return null;
        }
        VideoTrack videoTrack = new VideoTrack();
        videoTrack.getTrackList().addAll(clips);
        Movie movie = new Movie();
        movie.frameType = FrameViewPort.FRAME16_9.name();
        movie.setTracks(videoTrack, new AudioTrack());
        return movie;
    }
}
