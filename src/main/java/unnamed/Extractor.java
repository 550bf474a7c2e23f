/*
 * Interface of three single-letter methods: a returns a SeekMap, b reads an ExtractorInput, d
 * takes a long position.
 */
package unnamed;

import java.io.IOException;

public interface Extractor {

  SeekMap a();

  long b(ExtractorInput input) throws IOException, InterruptedException;

  void d(long position);

}
