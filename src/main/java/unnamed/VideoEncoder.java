/*
 * Sets up an AVC encoder whose input is a surface and passes its output to the muxer under the
 * video track. Until onInitialize has run, getSurface gives null. The muxer track is added when
 * the codec reports its output format, and the other callbacks start and stop it.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.selronex.videoedit.module.MediaType;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoder fed through its input surface, writing to the video track.
 */
public final class VideoEncoder extends MediaEncoder {
    private final OutVideoConfig config;
    private Surface surface;

    public VideoEncoder(OutVideoConfig config) {
        this.config = config;
    }

    /** The surface frames are drawn onto; made when the encoder starts. */
    public Surface getSurface() {
        return surface;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.VIDEO;
    }

    @Override
    public void onInitialize() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.getVideoWidth(), config.getVideoHeight());
        // COLOR_FormatSurface lets createInputSurface supply the frames, so no input buffers are
        // queued by hand.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // This gives four bits a pixel: 1280 x 720 gives 3,686,400 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getVideoWidth() * config.getVideoHeight() * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getVideoFramesPerSecond());
        // A key frame comes about every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface is made after configure and before start, as MediaCodec requires.
        surface = codec.createInputSurface();
        codec.start();
        setCodec(codec);
    }

    @Override
    public void onMuxerAttached() {
        muxer.startTrack(MediaType.VIDEO);
    }

    @Override
    public void onOutputFormatChanged() {
        // The track takes the codec's output format rather than the one built above, since the
        // output format carries the codec-specific data such as csd-0.
        muxer.addTrack(MediaType.VIDEO, getCodec().getOutputFormat());
    }

    @Override
    public void writeOutput(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSample(MediaType.VIDEO, byteBuffer, bufferInfo);
    }

    @Override
    public void onEndOfStream() {
        muxer.stopTrack(MediaType.VIDEO);
    }

    /** The video format is fixed by the config. */
    @Override
    public void onFormatReady(MediaFormat mediaFormat) {
    }
}
