/*
 * Builds a Movie by placing media items end to end on one timeline, adding one video track item
 * and one audio track item per input. Items with zero duration are treated as images and given a
 * fixed duration of 2000; others are videos. The first item's rotation chooses a landscape or
 * portrait frame.
 */
package unnamed;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.module.FrameViewPort;
import com.selronex.videoedit.module.MediaInfo;
import com.selronex.videoedit.module.MediaType;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MovieAssembler {
    public Movie buildMovie(List<MediaInfo> mediaInfoList) {
        // The list must also be non-empty, since the first track item is read after the loop.
        Intrinsics.checkNotNullParameter(mediaInfoList, "mediaInfoList");
        Movie movie = new Movie();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        long position = 0L;
        int i = 0;
        Iterator<MediaInfo> iterator = mediaInfoList.iterator();
        while(iterator.hasNext()) {
            Object element = iterator.next();
            int nextIndex = i + 1;
            // Index guard from Kotlin's indexed iteration, reached only after int overflow.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            MediaInfo mediaInfo = (MediaInfo) element;
            int type;
            // Duration and orientation are written back into the caller's MediaInfo.
            if (mediaInfo.getDuration() == 0L) {
                // Images have no duration of their own and get a fixed one.
                type = MediaType.IMAGE.ordinal();
                mediaInfo.setDuration(2000L);
                mediaInfo.setOrientation(ImageUtils.readOrientation(mediaInfo.getPath()));
            } else {
                type = MediaType.VIDEO.ordinal();
                mediaInfo.setOrientation(VideoUtils.readRotation(mediaInfo.getPath()));
            }

            VideoTrack.VideoTrackItem videoItem  = new VideoTrack.VideoTrackItem(type, i, -1, mediaInfo.getPath(), TimeUtils.convertDuration(mediaInfo.getDuration()), mediaInfo.getWidth(), mediaInfo.getHeight());
            AudioTrack.AudioTrackItem trackItem = new AudioTrack.AudioTrackItem(0, TimeUtils.convertDuration(mediaInfo.getDuration()), mediaInfo.getPath());
            // -1 means no orientation was read, leaving the item's default rotation.
            if (mediaInfo.getOrientation() != -1) {
                videoItem.setRotation(mediaInfo.getOrientation());
            }
            // Each item starts where the previous ended, with the same range on both tracks;
            // converted durations 3 and 5 give 0 to 3 and 3 to 8.
            videoItem.getTimeLineRange().startTime = position;
            videoItem.getTimeLineRange().endTime = position + videoItem.getDuration();
            trackItem.getTimeLineRange().startTime = position;
            trackItem.getTimeLineRange().endTime = position + videoItem.getDuration();
            videoTrack.getTrackList().add(videoItem);
            audioTrack.getTrackList().add(trackItem);
            // Advances by the converted duration so the next item starts at this one's end.
            position += TimeUtils.convertDuration(mediaInfo.getDuration());
            i = nextIndex;
        }

        VideoTrack.VideoTrackItem firstItem = videoTrack.getTrackList().get(0);
        Intrinsics.checkNotNullExpressionValue(firstItem, "videoTrack.trackItems[0]");
        int rotation = firstItem.getRotation();
        // 0 or 180 degrees gives a 16:9 frame; any other rotation gives 9:16.
        if (rotation == 0 || rotation == 180) {
            movie.frameType = FrameViewPort.FRAME16_9.name();
        } else {
            movie.frameType = FrameViewPort.FRAME9_16.name();
        }

        movie.setTracks(videoTrack, audioTrack);
        return movie;
    }
}
