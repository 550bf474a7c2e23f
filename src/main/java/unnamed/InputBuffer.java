package unnamed;

import java.nio.ByteBuffer;

/**
 * A codec input slot and the sample read into it: its size and time in µs.
 */
public final class InputBuffer {
    private ByteBuffer buffer;
    private long sampleTime;
    private int size;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
        this.size = 0;
    }

    public long getSampleTime() {
        return sampleTime;
    }

    public void setSampleTime(long sampleTime) {
        this.sampleTime = sampleTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
