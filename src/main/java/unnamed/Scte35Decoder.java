/*
 * Decodes one SCTE-35 splice info section per timed buffer into Metadata. It reads the header bits
 * for the PTS adjustment, the command length and the command type, then passes the section data to
 * the matching command parser. A PtsAdjuster is kept between calls and given to the insert and
 * time-signal parsers.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.scte35.PrivateCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand;

import java.nio.ByteBuffer;

public final class Scte35Decoder implements MetadataDecoder {
    public final DataChunk sectionData = new DataChunk();
    public final BitReader sectionHeader = new BitReader();
    public PtsAdjuster ptsAdjuster;

    @Override
    public Metadata decode(TimedBuffer timedBuffer) {
        PtsAdjuster adjuster = this.ptsAdjuster;
        // A new adjuster is built when there is none yet, or when the buffer's durationUs no
        // longer matches the current adjuster's offset.
        if (adjuster == null || timedBuffer.durationUs != adjuster.getOffsetUs()) {
            PtsAdjuster newAdjuster = new PtsAdjuster(timedBuffer.timeUs);
            this.ptsAdjuster = newAdjuster;
            newAdjuster.adjust(timedBuffer.timeUs - timedBuffer.durationUs);
        }
        ByteBuffer byteBuffer = timedBuffer.data;
        byte[] array = byteBuffer.array();
        int limit = byteBuffer.limit();
        this.sectionData.reset(array, limit);
        this.sectionHeader.reset(array, limit);
        // Skips the 39 header bits that come before the 33-bit PTS adjustment.
        this.sectionHeader.skipBits(39);
        // The top bit is shifted to bit 32, and the low 32 bits are masked so they do not
        // sign-extend. For example, a top bit of 1 with all low bits 0 gives 4294967296.
        long ptsAdjustment = (((long) this.sectionHeader.readBits(1)) << 32) | (((long) this.sectionHeader.readBits(32)) & 0xFFFFFFFFL);
        this.sectionHeader.skipBits(20);
        int commandLength = this.sectionHeader.readBits(12);
        int commandType = this.sectionHeader.readBits(8);
        SpliceCommand spliceCommand = null;
        // 39 + 33 + 20 + 12 + 8 = 112 bits, which is 14 bytes, so sectionData now sits at the
        // start of the command body.
        this.sectionData.skipBytes(14);
        // Standard command types: 0 is null, 4 is schedule, 5 is insert, 6 is time signal and 255
        // is private.
        if (commandType != 0) {
            if (commandType == 255) {
                spliceCommand = PrivateCommand.a(this.sectionData, commandLength, ptsAdjustment);
            } else if (commandType != 4) {
                if (commandType != 5) {
                    if (commandType == 6) {
                        spliceCommand = TimeSignalCommand.a(this.sectionData, ptsAdjustment, this.ptsAdjuster);
                    }
                } else {
                    spliceCommand = SpliceInsertCommand.a(this.sectionData, ptsAdjustment, this.ptsAdjuster);
                }
            } else {
                spliceCommand = SpliceScheduleCommand.a(this.sectionData);
            }
        } else {
            spliceCommand = new SpliceNullCommand();
        }
        // An unrecognised command type gives empty Metadata.
        if (spliceCommand == null) {
            return new Metadata();
        }
        return new Metadata(spliceCommand);
    }
}
