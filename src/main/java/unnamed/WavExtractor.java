/*
 * Extracts raw PCM audio from a WAV stream as one track. The first read parses the header and
 * publishes the track format, later reads locate the sample data and then copy up to 32768 bytes
 * at a time. Bytes stay pending until they form whole blocks, and each sample gets a timestamp
 * from its byte position. init must run before read, and seek drops any partial block.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.EOFException;

public final class WavExtractor implements Extractor {

  /**
   * Factory for {@link WavExtractor} instances.
   */
  public static final ExtractorsFactory FACTORY = () -> new Extractor[] {new WavExtractor()};

  public ExtractorOutput extractorOutput;
  public TrackOutput trackOutput;
  public WavHeader wavHeader;

  /**
   * Bytes per frame from the header; samples are cut at multiples of it.
   */
  public int blockSize;
  /**
   * Bytes appended to the track output but not yet committed; under blockSize after each read.
   */
  public int pendingBytes;

  @Override
  public boolean sniff(ExtractorInput input) throws ParserException, AssetDataSource.AssetDataSourceException,
          ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
          HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException,
          UdpDataSource.UdpDataSourceException, EOFException, InterruptedException {
    // Accepts the input only when a WAV header can be parsed from it.
    return WavHeaderReader.a(input) != null;
  }

  @Override
  public void init(ExtractorOutput output) {
    extractorOutput = output;
    // The single track output is created here and used by every read; the header is reset so the
    // next read parses it.
    trackOutput = output.m(0, 1);
    wavHeader = null;
    output.c();
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
          throws ParserException, AssetDataSource.AssetDataSourceException,
          ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
          HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException,
          UdpDataSource.UdpDataSourceException, EOFException, InterruptedException {

    if (wavHeader == null) {
      // Parsed on the first read; null means the stream is not a supported WAV.
      wavHeader = WavHeaderReader.a(input);

      if (wavHeader == null) {
        throw new ParserException("Unsupported or unrecognized wav header.");
      }

      // The maximum input size 32768 matches the largest chunk one read appends.
      Format format = Format.i(null, "audio/raw", null, wavHeader.a(),
          32768, wavHeader.j(), wavHeader.k(), wavHeader.h(), null, null, 0,
          null);
      trackOutput.d(format);
      blockSize = wavHeader.b();

    }

    // Until the data bounds are known they are located and the header is passed to the output;
    // once known, a read from position 0 skips to the data start.
    if(!wavHeader.l()){
      // Locate the sample data before reading it.
      WavHeaderReader.b(input, wavHeader);
      extractorOutput.b(wavHeader);
    } else if (input.m() == 0) {
      // Start reading at the beginning of the sample data.
      input.f(wavHeader.d());
    }
    long dataEndPosition = wavHeader.c();
    // The data end must be known by this point.
    Assertions.f(dataEndPosition != -1L);

    long bytesLeft = dataEndPosition - input.m();
    // -1 signals the end of the sample data.
    if (bytesLeft <= 0) {
      return -1;
    }

    // Keeps pending bytes under 32768 and never reads past the data end; 100 pending with a
    // million left reads 32668.
    int bytesToRead = (int) Math.min(32768 - pendingBytes, bytesLeft);
    int bytesAppended = trackOutput.b(input, bytesToRead, true);
    if (bytesAppended != -1) {
      pendingBytes += bytesAppended;
    }

    // Only whole frames are output: blockSize 4 and 10 pending gives 2 frames, 8 bytes sent and 2
    // kept.
    int pendingFrames = pendingBytes / blockSize;
    if (pendingFrames > 0) {
      // The time of the first pending byte, found as the current position minus the pending bytes.
      long timeUs = wavHeader.f(input.m() - pendingBytes);

      int bytesToOutput = pendingFrames * blockSize;
      pendingBytes -= bytesToOutput;
      // The trailing pendingBytes are left out of this sample and carried into the next read.
      trackOutput.c(timeUs, 1, bytesToOutput, pendingBytes, null);
    }

    // -1 from the append means the input ended; 0 asks to be called again.
    return bytesAppended == -1 ? -1 : 0;
  }

  @Override
  public void seek(long position, long timeUs) {
    // The partial block is dropped because the next bytes come from a new position.
    pendingBytes = 0;
  }

  @Override
  public void release() {
    // Do nothing
  }
}
