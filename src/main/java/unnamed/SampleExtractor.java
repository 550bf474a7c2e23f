package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.selronex.videoedit.module.MediaType;

import java.io.IOException;
import java.util.List;

/**
 * Reads the samples of one media type from a list of clips in turn. Each clip is read from its
 * start to its end time in its own file, and its sample times are moved onto the timeline:
 * (time - start) / speed + offset.
 */
public final class SampleExtractor implements MediaTrack {
    public static final int READ_SAMPLE = 0;
    public static final int READ_END = 2;
    public static final int READ_NEXT_FORMAT = 3;
    /** What an image clip decodes, as in preview. */
    private static final String IMAGE_CLIP = "material/black.mp4";

    private final MediaType mediaType;
    private final List<TrackBean> clips;
    private MediaExtractor extractor;
    private TrackFormat output;
    private int currentReadIndex;

    public SampleExtractor(MediaType mediaType, List<TrackBean> clips) {
        this.mediaType = mediaType;
        this.clips = clips;
    }

    @Override
    public MediaType getMediaType() {
        return mediaType;
    }

    public int getCurrentReadIndex() {
        return currentReadIndex;
    }

    /** Opens the first clip and puts its format into output. */
    @Override
    public void setOutput(TrackFormat output) {
        this.output = output;
        open(0);
    }

    private void open(int index) {
        release();
        currentReadIndex = index;
        TrackBean clip = clips.get(index);
        extractor = new MediaExtractor();
        try {
            try {
                extractor.setDataSource(clip.path);
            } catch (IOException notMedia) {
                // An image: its time is filled with the frames of a black clip, as in preview,
                // and the drawer shows the image for each of them.
                extractor.release();
                extractor = new MediaExtractor();
                AssetFileDescriptor fd = AppContextHolder.getContext().getAssets().openFd(IMAGE_CLIP);
                extractor.setDataSource(fd);
                fd.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + clip.path, e);
        }
        String prefix = mediaType == MediaType.AUDIO ? "audio/" : "video/";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                extractor.selectTrack(i);
                output.mediaFormat = format;
                break;
            }
        }
        extractor.seekTo(clip.startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * Reads one sample into inputBuffer. At the end of a clip it opens the next one and returns
     * READ_NEXT_FORMAT with nothing read; after the last clip, READ_END.
     */
    @Override
    public int read(InputBuffer inputBuffer, long readId) {
        TrackBean clip = clips.get(currentReadIndex);
        int size = extractor.readSampleData(inputBuffer.getBuffer(), 0);
        long sampleTime = extractor.getSampleTime();
        if (size < 0 || sampleTime > clip.endTime) {
            inputBuffer.setSize(0);
            if (currentReadIndex + 1 < clips.size()) {
                open(currentReadIndex + 1);
                return READ_NEXT_FORMAT;
            }
            return READ_END;
        }
        extractor.advance();
        inputBuffer.setSize(size);
        inputBuffer.setSampleTime((long) ((sampleTime - clip.startTime) / clip.speed) + clip.offsetTimeUs);
        return READ_SAMPLE;
    }

    /** The timeline time at which the clip now read starts. */
    public long getClipStartUs() {
        return clips.get(currentReadIndex).offsetTimeUs;
    }

    @Override
    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
