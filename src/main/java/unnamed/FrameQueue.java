package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Decoded frames waiting for their turn.
 */
public final class FrameQueue extends ConcurrentLinkedQueue<ByteBuffer> {
}
