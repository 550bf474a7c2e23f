/*
 * Collects one ID3 tag from a stream of data chunks and emits it as a single metadata sample.
 * addSample with flag bit 4 starts a packet, and consume() then copies the first 10 bytes into
 * headerBuffer to check the "ID3" marker and read the tag size. All bytes, header included, go to
 * the output. flush() commits the sample only once exactly packetSize bytes have been written.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

public final class Id3Reader implements MediaSampleSink {

  public final DataChunk headerBuffer;

  public SampleOutput output;
  public boolean collecting;
  public long packetTimeUs;
  public int packetSize;
  public int bytesRead;

  public Id3Reader() {
    // The ID3 header is 10 bytes long.
    headerBuffer = new DataChunk(10);
  }

  @Override
  public void release() {
    // Stops collecting; consume and flush ignore data until the next addSample with bit 4.
    collecting = false;
  }

  @Override
  public void consume(DataChunk data) {
    if (!collecting) {
      return;
    }
    int bytesAvailable = data.bytesLeft();
    if (bytesRead < 10) {
      // We're still reading the ID3 header.
      int headerBytesAvailable = Math.min(bytesAvailable, 10 - bytesRead);
      // arraycopy does not move the chunk's position, so the same bytes are also written to the
      // output below.
      System.arraycopy(data.data, data.getPosition(), headerBuffer.data, bytesRead, headerBytesAvailable);
      if (bytesRead + headerBytesAvailable == 10) {
        // We've finished reading the ID3 header. Extract the payload size.
        headerBuffer.setPosition(0);
        if ('I' != headerBuffer.readUnsignedByte()
            || 'D' != headerBuffer.readUnsignedByte()
            || '3' != headerBuffer.readUnsignedByte()) {
          Logger2.warn(
              "Id3Reader", "Discarding invalid ID3 tag");
          collecting = false;
          return;
        } else {
          headerBuffer.skipBytes(3); // Skip version and flags
          // The synch-safe size excludes the 10-byte header; a size of 100 gives packetSize 110.
          packetSize = headerBuffer.readSynchSafeInt() + 10;
        }
      }
    }

    // Write data to the output.
    int bytesToWrite = Math.min(bytesAvailable, (packetSize == 0 ? 10 : packetSize) - bytesRead);
    // While packetSize is still 0, writing stops at the 10 header bytes. After that, it stops at
    // the tag's end, so bytes in a chunk beyond the tag are not written.
    output.writeSampleData(data, bytesToWrite);
    bytesRead += bytesToWrite;
  }

  @Override
  public void flush() {
    // A partial or oversized tag is not committed.
    if (!collecting || packetSize == 0 || bytesRead != packetSize) {
      return;
    }
    output.commitSample(packetTimeUs, 1, packetSize, 0, null);
    collecting = false;
  }

  @Override
  public void addSample(long time, int flags) {
    if ((flags & 4) != 0) {
      collecting = true;
      packetTimeUs = time;
      packetSize = 0;
      bytesRead = 0;
    }
  }

  @Override
  public void setFormat(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator) {
    // A new id must be generated before getTrackId and getFormatId are read.
    idGenerator.generateNewId();
    // Track type 4: metadata
    output = extractorOutput.track(idGenerator.getTrackId(), 4);
    output.setFormat(Format.m(
        idGenerator.getFormatId(), "application/id3", null, -1, null));
  }

}
