/*
 * onRequest must run first: it keeps the timestamp source, takes a track id and opens an output
 * with an initial format. onResponse then uses those fields for every section.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

/**
 * Writes each SCTE-35 section it receives as one sample of its own track.
 */
public final class Scte35Reader implements ClientCallback {
    public SampleOutput trackOutput;
    public TimestampSource timestampAdjuster;
    public boolean formatSent;

    @Override
    public void onRequest(TimestampSource timestampAdjuster, SampleOutputProvider extractorOutput,
                                       PayloadReader.TrackIdGenerator idGenerator) {
        this.timestampAdjuster = timestampAdjuster;
        idGenerator.nextId();

        this.trackOutput = extractorOutput.createOutput(idGenerator.getTrackId(), 4);
        this.trackOutput.setFormat(Format.m(idGenerator.getFormatId(), "application/x-scte35",
                    null, -1, null));
    }

    @Override
    public void onResponse(DataChunk chunk) {
        if (!formatSent) {
            // Sections that arrive while the offset still equals this value are dropped, not held,
            // so output begins only once the offset is known.
            if (timestampAdjuster.getOffset() == -9223372036854775807L) {
                return;
            }
            trackOutput.setFormat(Format.l(null, "application/x-scte35",
                    timestampAdjuster.getOffset()));
            // The format is sent again with the offset exactly once; later sections go straight to
            // writing.
            formatSent = true;
        }
        // Everything left in the chunk forms one sample, committed at the source's last timestamp.
        int sampleSize = chunk.bytesLeft();
        trackOutput.writeSampleData(chunk, sampleSize);
        trackOutput.commitSample(timestampAdjuster.getLastTimestamp(), 1, sampleSize, 0, null);
    }
}
