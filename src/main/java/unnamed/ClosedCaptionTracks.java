/*
 * Creates one closed-caption output track per given format and hands timed SEI data to all of them
 * through SeiConsumer. Call createTracks before consume: until then the outputs array holds only
 * nulls, with one slot for each format.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class ClosedCaptionTracks {

    public final List<Format> formats;
    public final SampleOutput[] outputs;

    public ClosedCaptionTracks(List<Format> list) {
        this.formats = list;
        this.outputs = new SampleOutput[list.size()];
    }

    public void consume(long j, DataChunk dataChunk) {
        SeiConsumer.consume(j, dataChunk, this.outputs);
    }

    public void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator trackIdGenerator) {
        String str;
        for (int i = 0; i < this.outputs.length; i++) {
            trackIdGenerator.generateNewId();
            SampleOutput r = extractorOutput.track(trackIdGenerator.getTrackId(), 3);
            Format format = this.formats.get(i);
            String str2 = format.m;
            // Only the CEA-608 and CEA-708 mime types pass. Any other type makes checkArgument
            // fail for that format.
            Checks.checkArgument("application/cea-608".equals(str2) || "application/cea-708".equals(str2),
                    "Invalid closed caption mime type provided: " + str2);
            // The format's own id is used when it has one, and the generator's format id
            // otherwise.
            if (format.e != null) {
                str = format.e;
            } else {
                str = trackIdGenerator.getFormatId();
            }
            r.format(Format.p(str, str2, null, -1, format.g, format.E, format.F, null, Long.MAX_VALUE, format.o));
            this.outputs[i] = r;
        }
    }
}
