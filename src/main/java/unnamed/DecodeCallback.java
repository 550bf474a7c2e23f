package unnamed;

import com.selronex.videoedit.module.MediaType;

import java.nio.ByteBuffer;

/**
 * What a decoder reports: decoded PCM with its time in µs, the end of a type's stream, and the
 * index of the clip whose frames now come out.
 */
public interface DecodeCallback {
    void onAudioData(ByteBuffer buffer, long timeUs);

    void onEndOfStream(MediaType type);

    void onFormatChanged(int readIndex);
}
