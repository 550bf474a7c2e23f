package unnamed;

import com.google.android.exoplayer2.Format;

/**
 * Reads MPEG audio frames from a byte stream and writes them out as samples.
 */
public final class Mp3Reader implements MediaSampleSink {

    private static final int SYNC_BYTE_FIRST = 0xFF;
    private static final int SYNC_BYTE_SECOND = 0xE0;

    private static final int STATE_FINDING_HEADER = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_FRAME = 2;

    public final MpegAudioHeader header;
    public final ParsableByteArray headerBuffer;
    public final String language;

    public String trackId;
    public SampleOutput output;
    public int state;

    public int frameSize;
    public boolean hasOutputFormat;
    public boolean previousByteWasFF;
    public long timeUs;
    public long frameDurationUs;
    public int bytesRead;

    public Mp3Reader() {
        this(null);
    }

    /**
     * setFormat must run before consume, because readHeader and readFrameData write to output.
     */
    public Mp3Reader(String language) {
        state = STATE_FINDING_HEADER;
        headerBuffer = new ParsableByteArray(4);
        // findSync consumes the first sync byte without copying it, so slot 0 is preset to 0xFF
        // (-1 as a signed byte). This lets headerBuffer hold all four header bytes once slot 1 is
        // filled.
        headerBuffer.data[0] = -1;
        header = new MpegAudioHeader();
        this.language = language;
    }

    @Override
    public void setFormat(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator trackIdGenerator) {
        trackIdGenerator.generateNewId();
        trackId = trackIdGenerator.getFormatId();
        output = extractorOutput.track(trackIdGenerator.getTrackId(), 1);
    }

    @Override
    public void release() {
        state = STATE_FINDING_HEADER;
        bytesRead = 0;
        previousByteWasFF = false;
    }

    @Override
    public void consume(ParsableByteArray data) {
        // Each handler must either advance data or change state, otherwise this loop never ends.
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_HEADER:
                    findSync(data);
                    break;
                case STATE_READING_HEADER:
                    readHeader(data);
                    break;
                case STATE_READING_FRAME:
                    readFrameData(data);
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public void addSample(long pesTimeUs, int dataAlignmentIndicator) {
        timeUs = pesTimeUs;
    }

    @Override
    public void flush() {
    }

    /**
     * Attempts to locate the start of the next frame. If it's found, the {@code pesBuffer} is
     * positioned just after the two sync bytes.
     */
    public final void findSync(ParsableByteArray pesBuffer) {
        byte[] data = pesBuffer.data;
        int startOffset = pesBuffer.getPosition();
        int endOffset = pesBuffer.limit();
        for (int i = startOffset; i < endOffset; i++) {
            boolean byteIsFirstSyncByte = ((data[i] & 0xFF) == SYNC_BYTE_FIRST);
            // Only the top three bits of the second byte must be set; for example 0xFB & 0xE0 ==
            // 0xE0 matches.
            boolean byteIsSecondSyncByte = (previousByteWasFF && (data[i] & SYNC_BYTE_SECOND) == SYNC_BYTE_SECOND);

            // Match bytes against the sync word.
            previousByteWasFF = byteIsFirstSyncByte;
            if (byteIsSecondSyncByte) {
                // We've found what looks like the start of a frame. But we need to check the header
                // before we can be sure.

                // Advance pesBuffer to the start of the header...
                pesBuffer.setPosition(i + 1);
                // ...and reset the flag for next time.
                previousByteWasFF = false;

                // Populate the header.
                headerBuffer.data[1] = data[i];
                // Two sync bytes are already in headerBuffer, so readHeader copies just the
                // remaining two.
                bytesRead = 2;
                state = STATE_READING_HEADER;
                return;
            }
        }

        pesBuffer.setPosition(endOffset);
    }

    public final void readHeader(ParsableByteArray pesBuffer) {
        int bytesToRead = Math.min(pesBuffer.bytesLeft(), 4 - bytesRead);
        pesBuffer.readBytes(headerBuffer.data, bytesRead, bytesToRead);
        bytesRead += bytesToRead;

        if (bytesRead < 4) {
            // We haven't finished reading the header yet.
            return;
        }

        headerBuffer.setPosition(0);
        if (!MpegAudioHeader.populateHeader(headerBuffer.readInt(), header)) {
            // We have invalid sync bytes. Reset so that we continue looking.
            bytesRead = 0;
            state = STATE_FINDING_HEADER;
            return;
        }

        // Set the frame size and, the first time, the output format.
        frameSize = header.frameSize;
        if (!hasOutputFormat) {
            // Computed only from the first valid header. For example, 1152 samples at 44100 Hz
            // gives 1152000000 / 44100 = 26122 µs, with the fraction dropped by integer division.
            frameDurationUs = (1000000L * header.samplesPerFrame) / header.sampleRate;
            Format format = Format.createAudioSampleFormat(trackId, header.mimeType, null, Format.NO_VALUE, 4096,
                    header.channels, header.sampleRate, null, null, 0, language);
            output.setFormat(format);
            hasOutputFormat = true;
        }

        headerBuffer.setPosition(0);
        // The four header bytes go out as the start of the sample, so frameSize counts them.
        // bytesRead is already 4 when readFrameData starts.
        output.writeSampleData(headerBuffer, 4);
        state = STATE_READING_FRAME;
    }

    public final void readFrameData(ParsableByteArray pesBuffer) {
        int bytesToRead = Math.min(pesBuffer.bytesLeft(), frameSize - bytesRead);
        output.writeSampleData(pesBuffer, bytesToRead);
        bytesRead += bytesToRead;
        if (bytesRead < frameSize) {
            // We haven't finished reading the frame yet.
            return;
        }

        // One whole frame becomes one sample of frameSize bytes, stamped with the running timeUs.
        output.commitSample(timeUs, 1, frameSize, 0, null);
        // Each frame advances time by a fixed step; addSample replaces timeUs with the next PES
        // timestamp.
        timeUs += frameDurationUs;
        bytesRead = 0;
        state = STATE_FINDING_HEADER;
    }

}
