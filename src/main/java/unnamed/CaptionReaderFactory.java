/*
 * Maps MPEG-TS stream type codes from a PMT entry to payload readers, each wrapped in a PES or
 * section reader, with bits in flags switching some readers on or off. Video readers get caption
 * formats parsed from the entry's descriptor bytes, falling back to the configured formats list.
 * createInitialPayloadReaders returns an empty map, so readers come only from createPayloadReader.
 */
package unnamed;

import android.util.SparseArray;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A factory for payload readers for different stream types.
 */
public final class CaptionReaderFactory implements TsPayloadReader.Factory {

  public final List<Format> formats;
  public final int flags;

  public CaptionReaderFactory(int flags) {
    // Without an explicit list, captions default to a single CEA-608 format.
    this(flags, Collections.singletonList(
            Format.n(null, "application/cea-608", 0, null)));
  }

  public CaptionReaderFactory(int flags, List<Format> formats) {
    this.flags = flags;
    this.formats = formats;
  }

  @Override
  public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
    return new SparseArray<>();
  }

  @Override
  public TsPayloadReader createPayloadReader(int streamType, TsPayloadReader.EsInfo esInfo) {
    // Unknown stream types, and several known ones when their flag is set, return null and so get
    // no reader.
    switch (streamType) {
      case 2:
        return new PesReader(new H262Reader(createSubtitleReader(esInfo)));
      case 3:
      case 4:
        return new PesReader(new MpegAudioReader(esInfo.b));
      case 15:
        // Flag 2 turns off both the ADTS (15) and LATM (17) audio readers.
        return hasFlag(2) ? null
                : new PesReader(new AdtsReader(false, esInfo.b));
      case 17:
        return hasFlag(2) ? null
            : new PesReader(new LatmReader(esInfo.b));
      case 21:
        return new PesReader(new Id3Reader());
      case 27:
        // Flag 4 turns off H.264; flags 1 and 8 are passed through to the H.264 reader.
        return hasFlag(4) ? null
                : new PesReader(
                new H264Reader(createSeiReader(esInfo), hasFlag(1),
                        hasFlag(8)));
      case 36:
        return new PesReader(new H265Reader(createSeiReader(esInfo)));
      case 89:
        return new PesReader(new DvbSubtitleReader(esInfo.c));
      case 138:
        return new PesReader(new DtsReader(esInfo.b));
      case 130:
        // Type 130 gets a DTS reader only with flag 64, while 138 always gets one.
        return hasFlag(64) ? new PesReader(new DtsReader(esInfo.b)) : null;
      case 129:
      case 135:
        return new PesReader(new Ac3Reader(esInfo.b));
      case 172:
        return new PesReader(new Ac4Reader(esInfo.b));
      case 134:
        // Flag 16 turns off the splice info section reader for type 134.
        return hasFlag(16) ? null
            : new SectionReader(new SpliceInfoSectionReader());
      default:
        return null;
    }
  }

  public final boolean hasFlag(int flag) {
    // True when any bit of flag is set in flags; callers pass single bits.
    return (flag & this.flags) != 0;
  }

  public final SeiReader createSeiReader(TsPayloadReader.EsInfo esInfo) {
    return new SeiReader(parseCaptionFormats(esInfo));
  }

  public final UserDataReader createSubtitleReader(TsPayloadReader.EsInfo esInfo) {
    return new UserDataReader(parseCaptionFormats(esInfo));
  }

  /**
   * @param esInfo The PMT entry for which to parse caption formats.
   * @return The parsed list of {@link Format}.
   */
  public final List<Format> parseCaptionFormats(TsPayloadReader.EsInfo esInfo) {
    List<Format> captionFormats;
    String mimeType;
    int accessibilityChannel;
    // Flag 32 skips descriptor parsing and keeps the configured formats.
    if (hasFlag(32)) {
      captionFormats = formats;
    } else {
      captionFormats = formats;
      ParsableByteArray
          scratchBytes = new ParsableByteArray(esInfo.d);
      // Descriptors are a tag byte, a length byte and a body; the next position is taken before
      // the body is read so the jump at the end skips any unread bytes.
      while (scratchBytes.a() > 0) {
        int descriptorTag = scratchBytes.y();
        int descriptorLength = scratchBytes.y();
        int positionOfNextDescriptor = scratchBytes.c() + descriptorLength;
        // Tag 134 replaces the configured list with one format per service; a later tag 134
        // descriptor starts a new list, so the last one wins.
        if (descriptorTag == 134) {
          captionFormats = new ArrayList<>();
          // The low five bits give the service count, 0 to 31.
          int numberOfServices = scratchBytes.y() & 0x1F;
          for (int i = 0; i < numberOfServices; i++) {
            // Each service entry is a 3-byte language, a type byte, a flags byte and one skipped
            // byte.
            String language = scratchBytes.v(3);
            int captionTypeByte = scratchBytes.y();
            // The top bit selects CEA-708 with the low six bits as service number, otherwise
            // CEA-608 on channel 1; 0x85 gives CEA-708 service 5.
            boolean cea708 = (captionTypeByte & 0x80) != 0;
            if (cea708) {
              mimeType = "application/cea-708";
              accessibilityChannel = captionTypeByte & 0x3F;
            } else {
              mimeType = "application/cea-608";
              accessibilityChannel = 1;
            }
            captionTypeByte = scratchBytes.y();
            scratchBytes.M(1);
            List<byte[]> initializationData = null;
            if (cea708) {
              // Bit 0x40 of the flags byte is read only for CEA-708 formats.
              boolean isWideAspectRatio = (captionTypeByte & 0x40) != 0;
              initializationData = m00.a(isWideAspectRatio);
            }
            captionFormats.add(Format.p(null, mimeType, null, -1, 0,
                    language, accessibilityChannel, null, Long.MAX_VALUE, initializationData));
          }
        }
        scratchBytes.L(positionOfNextDescriptor);
      }
    }
    return captionFormats;
  }
}
