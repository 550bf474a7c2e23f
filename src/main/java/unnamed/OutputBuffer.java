package unnamed;

import java.nio.ByteBuffer;

/**
 * The last codec output: its data, size, time in µs and state (1 a frame, 2 the end of stream).
 */
public final class OutputBuffer {
    private ByteBuffer buffer;
    private int size;
    private long presentationTimeUs;
    private int state;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    public void setPresentationTimeUs(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
