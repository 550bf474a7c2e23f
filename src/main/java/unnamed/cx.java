/*
 * Declares five operations; c consumes an r30 and may throw ParserException.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;

public interface cx {
    void a();

    void c(r30 data) throws ParserException;

    void d();

    void e(long timeUs, int flags);

    void f(iu output, vx.d idGenerator);
}
