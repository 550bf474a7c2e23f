/*
 * Walks the scenes once, keeping a running timeline position in microseconds. Each scene with an
 * asset adds a video item and an original-sound audio item over the same range. After the walk,
 * the first clip's rotation picks the frame shape, and a music item is added that runs to the last
 * clip's end.
 */
package unnamed;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.module.FrameViewPort;
import com.selronex.videoedit.module.MediaType;
import com.selronex.videoedit.mvp.m.LocationTemplate;

import java.net.URLConnection;
import java.util.List;

/**
 * Builds a Movie laid out by a template: one clip per scene that has media, in scene order, each
 * lasting the scene's activeAssetDuration (seconds). A scene's filters are its transition into the next scene,
 * so the next clip starts that much earlier. The template's first sound becomes a music item over
 * the whole movie.
 */
public final class TemplateMovieAssembler {
    public Movie assemble(LocationTemplate template) {
        Movie movie = new Movie();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        long position = 0L;
        for (LocationTemplate.ScenesBean scene : template.getScenes()) {
            String path = scene.getAssetURL();
            // A scene without an asset adds nothing and does not move the position, so the next
            // clip closes the gap.
            if (path == null) {
                continue;
            }
            // Taken before the add, so the index equals the clip's place in the track: 0, 1, 2 and
            // so on.
            int index = videoTrack.getTrackList().size();
            long duration = toMicros(scene.getActiveAssetDuration());
            String mimeType = URLConnection.guessContentTypeFromName(path);
            // The type comes only from the file name's extension; a name it cannot resolve counts
            // as video.
            boolean isImage = mimeType != null && mimeType.startsWith("image/");
            MediaType type = isImage ? MediaType.IMAGE : MediaType.VIDEO;
            VideoTrack.VideoTrackItem videoItem = new VideoTrack.VideoTrackItem(type.ordinal(), index, -1, path, duration,
                    scene.getPixelWidth(), scene.getPixelHeight());
            int rotation = isImage ? ImageUtils.readOrientation(path) : VideoUtils.readRotation(path);
            // -1 from either reader means the rotation is unknown, so the item keeps its default.
            if (rotation != -1) {
                videoItem.setRotation(rotation);
            }
            long overlap = 0L;
            if (scene.getFilters() != null) {
                for (LocationTemplate.ScenesBean.FiltersBean filter : scene.getFilters()) {
                    // The durations of all the scene's filters are summed; for example, two of 0.5
                    // s give 1,000,000 µs of overlap.
                    overlap += toMicros(filter.getDuration());
                }
            }
            AudioTrack.AudioTrackItem audioItem = new AudioTrack.AudioTrackItem(AudioType.ORIGIN.getIndex(), duration, path);
            videoItem.getTimeLineRange().startTime = position;
            videoItem.getTimeLineRange().endTime = position + duration;
            videoItem.getTimeLineRange().transitionTime = overlap;
            audioItem.getTimeLineRange().startTime = position;
            audioItem.getTimeLineRange().endTime = position + duration;
            videoTrack.getTrackList().add(videoItem);
            audioTrack.getTrackList().add(audioItem);
            // Worked: a 3 s scene with 0.5 s overlap and then a 2 s scene give ranges 0..3,000,000
            // and 2,500,000..4,500,000, and the position moves on to 4,500,000.
            position += duration - overlap;
        }

        if (!videoTrack.getTrackList().isEmpty()) {
            int rotation = videoTrack.getTrackList().get(0).getRotation();
            // Only 0 and 180 give 16:9, and any other rotation gives 9:16. With no clips,
            // frameType keeps the Movie's own value.
            movie.frameType = (rotation == 0 || rotation == 180 ? FrameViewPort.FRAME16_9 : FrameViewPort.FRAME9_16).name();
        }

        List<LocationTemplate.SoundsBean> sounds = template.getSounds();
        if (sounds != null && !sounds.isEmpty() && sounds.get(0).getUrl() != null && !videoTrack.getTrackList().isEmpty()) {
            // With overlaps, the last clip's end is shorter than the sum of the scene durations,
            // so the music covers only the visible movie.
            long end = videoTrack.getTrackList().get(videoTrack.getTrackList().size() - 1).getTimeLineRange().endTime;
            AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(), end, sounds.get(0).getUrl());
            music.getTimeLineRange().startTime = 0L;
            music.getTimeLineRange().endTime = end;
            audioTrack.getTrackList().add(music);
        }
        movie.setTracks(videoTrack, audioTrack);
        return movie;
    }

    private static long toMicros(double seconds) {
        // Rounding rather than truncating keeps a product that falls a hair below a whole
        // microsecond from losing one.
        return Math.round(seconds * 1000000.0);
    }
}
