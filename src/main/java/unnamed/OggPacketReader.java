package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.EOFException;
import java.util.Arrays;

/**
 * Reassembles Ogg packets from lacing values; one packet may span several segments and several
 * pages.
 */
public final class OggPacketReader {

  public final OggPageHeader header;
  public final DataChunk buffer;

  public int segmentIndex;
  public int lacingIndex;
  public boolean packetContinues;

  public OggPacketReader() {
    header = new OggPageHeader();
    // 65025 is 255 segments of 255 bytes, the largest page payload, so a packet contained in one
    // page never needs the buffer to grow.
    buffer = new DataChunk(new byte[65025], 0);
    // -1 means the next read must start by parsing a page header.
    segmentIndex = -1;
  }

  /**
   * Returns the {@link OggPageHeader header} read most recently in {@link #readPacket(ExtractorInput)}.
   */
  public OggPageHeader getHeader() {
    return header;
  }

  /**
   * Returns the {@link DataChunk buffer} populated most recently in {@link #readPacket(ExtractorInput)}.
   * The reader will overwrite the data in this buffer next time a packet is read.
   */
  public DataChunk getBuffer() {
    return buffer;
  }

  /**
   * Reads the next Ogg packet from {@code input} and appends it to the {@link #getBuffer() internal
   * buffer}.
   *
   * @return {@code true} if a packet was read in full, {@code false} if no further page header
   *     could be read.
   */
  public boolean readPacket(ExtractorInput input)
      throws ParserException, AssetDataSource.AssetDataSourceException,
      ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
      HttpDataSource.HttpDataSourceException,
      RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException,
      EOFException, InterruptedException {
    Assertions.checkArgument(input != null);
    // After a complete packet, the next call starts an empty buffer; until then the packet stays
    // readable through getBuffer().
    if (packetContinues) {
      packetContinues = false;
      buffer.reset();
    }

    while (!packetContinues) {
      if (segmentIndex < 0) {
        // We're at the start of a page.
        if (!header.populate(input, /* quiet= */ true)) {
          return false;
        }
        int segmentIndex = 0;
        int offset = header.headerSize;
        // Type bit 0 marks a page that continues a packet from the previous page. With nothing
        // buffered, that tail cannot be used, so it is skipped together with the header.
        if ((header.type & 0x01) == 0x01 && buffer.limit() == 0) {
          // The first page is a continuation while the buffer is empty. Skip it.
          offset += readSegmentLength(0);
          segmentIndex += lacingIndex;
        }
        input.skipFully(offset);
        this.segmentIndex = segmentIndex;
      }

      // This also sets lacingIndex to the number of laces consumed; laces 255, 255, 10 give a
      // length of 520 and a lacingIndex of 3.
      int segmentLength = readSegmentLength(segmentIndex);
      int segmentIndexEnd = segmentIndex + lacingIndex;
      if (segmentLength > 0) {
        // Packets that cross pages can exceed 65025 bytes, so the array grows to fit.
        if (buffer.capacity() < buffer.limit() + segmentLength) {
          buffer.data = Arrays.copyOf(buffer.data, buffer.limit() + segmentLength);
        }
        input.readFully(buffer.data, buffer.limit(), segmentLength);
        buffer.setLimit(buffer.limit() + segmentLength);
        // A last lace below 255 ends the packet; a lace of 255 means the packet carries on into
        // the next page.
        packetContinues = header.laces[segmentIndexEnd - 1] != 0xFF;
      }

      // Advance to the next segment.
      segmentIndex = segmentIndexEnd == header.pageSegmentCount ? -1 : segmentIndexEnd;
    }

    return true;
  }

  /** Resets the reader. */
  public void reset() {
    header.reset();
    buffer.reset();
    segmentIndex = -1;
    packetContinues = false;
  }

  /**
   * Attempts to reduce the {@link #buffer} size to free up memory.
   */
  public void trimBuffer() {
    // Shrinks back to 65025 bytes, but never below the current limit, so buffered data is kept.
    if (buffer.data.length == 65025) {
      return;
    }
    byte[] bytes = buffer.data;
    buffer.data =
        Arrays.copyOf(
            bytes,
            /* newLength= */ Math.max(65025, buffer.limit()));
  }

  /** Returns the length of the segment with the specified index in the current page. */
  public int readSegmentLength(int segmentIndex) {
    int segmentLength = 0;
    lacingIndex = 0;
    while (lacingIndex + segmentIndex < header.pageSegmentCount) {
      int length = header.laces[segmentIndex + lacingIndex++];
      segmentLength += length;
      if (length != 0xFF) {
        break;
      }
    }
    return segmentLength;
  }

}
