package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Turns one timed buffer into a Metadata object; the format depends on the implementation.
 */
public interface MetadataDecoder {
    /**
     * Decodes the {@code buffer} into {@link Metadata}.
     *
     * @param buffer Input buffer to decode.
     * @return Decoded metadata object.
     */
    Metadata decode(TimedBuffer buffer);

}
