/*
 * Static byte helpers with no shared state: comparing ranges of two arrays, checking an offset and
 * count against a size, rethrowing any throwable unchecked, and reversing byte order of ints and
 * shorts.
 */
package unnamed;

import java.nio.charset.Charset;

public final class ByteUtils {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Compares byteCount bytes from each offset without bounds checks, so out-of-range indexes throw
   * ArrayIndexOutOfBoundsException; a count of zero returns true.
   */
  public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; ++i) {
      if (a[i + aOffset] != b[i + bOffset]) {
        return false;
      }
    }

    return true;
  }
  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The OR is negative when either value is negative, and size - offset avoids overflow of
    // offset + byteCount; size 10, offset 8, count 3 gives 2 < 3 and throws.
    if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  public static void sneakyRethrow(Throwable throwable) {
    throwUnchecked(throwable);
  }

  // Rethrows any throwable without the compiler requiring it to be declared.
  @SuppressWarnings("unchecked")
  public static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }

  public static int reverseInt(int value) {
    // Moves each byte to the mirrored position, so 0x11223344 becomes 0x44332211.
    return (value & 255) << 24 | (-16777216 & value) >>> 24 | (16711680 & value) >>> 8 | (65280 & value) << 8;
  }

  public static short reverseShort(short value) {
    // Masking to 16 bits stops sign extension before shifting, so 0x1234 becomes 0x3412.
    int unsigned = 65535 & value;
    return (short)((unsigned & 255) << 8 | (65280 & unsigned) >>> 8);
  }
}
