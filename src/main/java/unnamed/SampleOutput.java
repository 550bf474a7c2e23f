package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.UdpDataSource;

import java.io.EOFException;
import java.util.Arrays;

/** Receives media samples together with their format. */
public interface SampleOutput {

  /**
   * Sets the {@link Format} of the stream of samples being output.
   *
   * @param format The format.
   */
  void setFormat(Format format);

  /**
   * Called to write sample data to the output.
   *
   * @param data An {@link DataChunk} from which to read the sample data.
   * @param length The number of bytes to read.
   */
  void writeSampleData(DataChunk data, int length);

  /**
   * Called to read sample data to the output.
   *
   * @param input The input from which to read the sample data.
   * @param length The number of bytes to read.
   * @param allowEndOfInput Whether reaching the end of the input is allowed.
   * @return The result of the read.
   */
  int readSampleData(hu input, int length, boolean allowEndOfInput)
      throws AssetDataSource.AssetDataSourceException,
          ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException,
          HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException,
          UdpDataSource.UdpDataSourceException, EOFException, InterruptedException;

  /**
   * Called when the current sample has been fully written.
   *
   * @param timeUs The media timestamp, in microseconds, of the sample.
   * @param flags Sample flags.
   * @param size The size of the sample data, in bytes.
   * @param offset The number of bytes that have been queued since the last byte in the sample.
   * @param encryptionData Encryption data required to decrypt the sample.
   */
  void commitSample(
      long timeUs, int flags, int size, int offset, CryptoData encryptionData);

  /** Holds encryption data required to decrypt a sample. */
  final class CryptoData {

    /** The encryption mode for the sample. */
    public final int mode;
    /** The encryption key associated with the sample. */
    public final byte[] key;
    /** An integer value that represents the number of encrypted blocks to be decrypted in a
     * pattern.*/
    public final int numEncryptedBlocks;
    /** An integer value that represents the number of clear blocks to be decrypted in a pattern. */
    public final int numClearBlocks;

    /**
     * The key array is stored by reference, not copied, so later changes to it by the caller also
     * change what equals and hashCode see.
     */
    public CryptoData(
        int mode, byte[] key, int numEncryptedBlocks, int numClearBlocks) {
      this.mode = mode;
      this.key = key;
      this.numEncryptedBlocks = numEncryptedBlocks;
      this.numClearBlocks = numClearBlocks;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      // The exact class must match and null is never equal, as the equals contract requires.
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }

      CryptoData other = (CryptoData) obj;
      // The key is compared by content, so two instances holding different arrays with the same
      // bytes are equal, and two null keys are equal.
      return mode == other.mode
          && numEncryptedBlocks == other.numEncryptedBlocks
          && numClearBlocks == other.numClearBlocks
          && Arrays.equals(key, other.key);
    }

    @Override
    public int hashCode() {
      // Uses the same four fields as equals, so equal objects hash alike; a null key adds 0. For
      // example, mode 1, null key, 2 and 3 give ((1*31+0)*31+2)*31+3 = 29856.
      int result = mode;
      result = 31 * result + Arrays.hashCode(key);
      result = 31 * result + numEncryptedBlocks;
      result = 31 * result + numClearBlocks;
      return result;
    }
  }
}
