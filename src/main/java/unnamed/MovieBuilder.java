/*
 * Turns an ordered list of media items into a Movie with one video track and one audio track,
 * placing the items end to end on a shared timeline. Images get a fixed duration and take their
 * size from their title. Videos take their size from their resolution string. The movie's frame
 * type follows the rotation of the first item.
 */
package unnamed;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.genie.bean.MediaBean;
import com.selronex.videoedit.module.FrameViewPort;
import com.selronex.videoedit.module.MediaType;

import java.util.ArrayList;

public class MovieBuilder {
    public static Movie buildMovie(ArrayList<MediaBean> mediaList) {
        String[] strResolution;
        Movie movie = new Movie();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        int nSize = mediaList.size();
        // Running start time, in the same scale as duration × 1000. Each item's range begins where
        // the previous one ended.
        long timestamp = 0;
        for (int i = 0; i < nSize; i++) {
            MediaBean media = mediaList.get(i);
            int nType;
            int nRotation;
            int nWidth;
            int nHeight;
            // Type 2 is treated as an image and every other type as a video.
            if (media.getType() == 2) {
                String[] strResolution1;
                nType = MediaType.IMAGE.ordinal();
                long timeLine = 2 * 1000;
                // Overwrites the bean's own duration, so every image lasts 2000 and, after the
                // ×1000 below, 2,000,000 on the timeline.
                media.setDuration(timeLine);
                nRotation = ImageUtils.readOrientation(media.getFilePath());
                // A title such as "1920x1080" gives width 1920 and height 1080. A title with no
                // 'x' gives 0 × 0, and a non-numeric part makes parseInt throw.
                strResolution1 = media.getTitle().split("x");
                if (strResolution1 != null && strResolution1.length > 1) {
                    nWidth = Integer.parseInt(strResolution1[0]);
                    nHeight = Integer.parseInt(strResolution1[1]);
                } else {
                    nWidth = 0;
                    nHeight = 0;
                }
            } else {
                nType = MediaType.VIDEO.ordinal();
                nRotation = VideoUtils.readRotation(media.getFilePath()); // video's rotation
                String resolution = media.getResolution();
                Logger2.print("resoultion", resolution);
                strResolution = resolution.split("x");
                if (strResolution != null && strResolution.length > 1) {
                    nWidth = Integer.parseInt(strResolution[0]);
                    nHeight = Integer.parseInt(strResolution[1]);
                } else if ((strResolution = resolution.split("\u00d7")).length > 1) {
                    nWidth = Integer.parseInt(strResolution[0]);
                    nHeight = Integer.parseInt(strResolution[1]);
                } else {
                    nWidth = 0;
                    nHeight = 0;
                }
            }
            long timeLine = 1000;
            // Durations are scaled by 1000, so a duration of 5000 takes 5,000,000 on the timeline.
            VideoTrack.VideoTrackItem videoTrackItem = new VideoTrack.VideoTrackItem(nType, i, -1, media.getFilePath(), media.getDuration() * timeLine, nWidth, nHeight);
            AudioTrack.AudioTrackItem audioTrackItem = new AudioTrack.AudioTrackItem(0, media.getDuration() * timeLine, media.getFilePath());
            // -1 is not applied, so the item keeps its default rotation.
            if (nRotation != -1) {
                videoTrackItem.setRotation(nRotation);
            }
            videoTrackItem.getTimeLineRange().startTime = timestamp;
            videoTrackItem.getTimeLineRange().endTime = videoTrackItem.getDuration() + timestamp;
            audioTrackItem.getTimeLineRange().startTime = timestamp;
            // The audio range ends at the video item's end, so both tracks stay aligned item by
            // item.
            audioTrackItem.getTimeLineRange().endTime = videoTrackItem.getDuration() + timestamp;
            videoTrack.getTrackList().add(videoTrackItem);
            audioTrack.getTrackList().add(audioTrackItem);
            // Example: durations 2000 and 3000 give the ranges 0–2,000,000 and
            // 2,000,000–5,000,000.
            timestamp += media.getDuration() * 1000;
        }
        // An empty list makes get(0) throw. Rotation 0 or 180 picks 16:9, and any other value
        // picks 9:16.
        int nRotation2 = videoTrack.getTrackList().get(0).getRotation();
        if (nRotation2 == 0 || nRotation2 == 180) {
            movie.frameType = FrameViewPort.FRAME16_9.name();
        } else {
            movie.frameType = FrameViewPort.FRAME9_16.name();
        }
        movie.setTracks(videoTrack, audioTrack);
        return movie;
    }
}
