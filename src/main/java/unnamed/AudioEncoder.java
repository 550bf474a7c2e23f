/*
 * Encodes PCM audio to AAC and hands the output to the muxer's audio track. onInitialize builds
 * and starts the codec from the config. The other callbacks give the muxer the track's start, its
 * output format, each encoded sample and the track's stop.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.selronex.videoedit.module.MediaType;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder fed with 16-bit PCM, writing to the audio track.
 */
public final class AudioEncoder extends MediaEncoder {
    /**
     * 128 kbit/s, the AAC bit rate used for every export, whatever the sample rate or channel
     * count.
     */
    private static final int BIT_RATE = 128000;
    private final OutAudioConfig config;

    public AudioEncoder(OutAudioConfig config) {
        this.config = config;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.AUDIO;
    }

    @Override
    public void onInitialize() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.getSampleRate(), config.getChannelCount());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // Caps each input buffer at 16384 bytes. With 16-bit stereo samples that is 4 bytes per
        // frame, so 4096 frames per buffer.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec codec;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            // A device with no AAC encoder fails here with an unchecked exception.
            throw new IllegalStateException(e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        setCodec(codec);
    }

    @Override
    public void onMuxerAttached() {
        muxer.startTrack(MediaType.AUDIO);
    }

    @Override
    public void onOutputFormatChanged() {
        muxer.addTrack(MediaType.AUDIO, getCodec().getOutputFormat());
    }

    @Override
    public void writeOutput(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeSample(MediaType.AUDIO, byteBuffer, bufferInfo);
    }

    @Override
    public void onEndOfStream() {
        muxer.stopTrack(MediaType.AUDIO);
    }

    /** The audio format is fixed by the config. */
    @Override
    public void onFormatReady(MediaFormat mediaFormat) {
    }
}
