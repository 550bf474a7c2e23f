package unnamed;

public final class ChunkIndexBuilder {
    public static final class ChunkIndex {
        public final int[] sizes;
        public final long[] offsets;
        public final int maxSize;
        public final long[] durationsUs;
        public final int[] flags;
        public final long durationUs;

        public ChunkIndex(long[] offsets, int[] sizes, int maxSize, long[] durationsUs, int[] flags, long durationUs) {
            this.offsets = offsets;  // start offset of each chunk
            this.sizes = sizes;  // chunk sizes in bytes
            this.maxSize = maxSize;  // max of chunk sizes
            this.durationsUs = durationsUs;  // start time of each chunk
            this.flags = flags;
            this.durationUs = durationUs; // sum of all durations
        }
    }


    /**
     * Splits each source chunk into chunks of at most 8192 bytes. chunkOffsets and
     * chunkSampleCounts must have the same length, and sampleSize must be between 1 and 8192 so
     * that maxSampleCount is at least 1.
     */
    public static ChunkIndex build(int sampleSize, long[] chunkOffsets, int[] chunkSampleCounts, long sampleDurationUs) {
        // Chunks are capped at 8192 bytes.
        int maxSampleCount = 8192 / sampleSize; // Maximum number of samples to include in a chunk.
        int sampleIndex = 0;
        int chunkIndex = 0;
        int maxSize = 0;
        int sampleCount;
        long offset;

        int chunkCount = 0;
        for (int chunkSampleCombo : chunkSampleCounts) {
            // A source chunk of 5000 samples yields ceil(5000 / 2048) = 3 chunks, of 2048, 2048
            // and 904 samples. A source chunk with 0 samples adds no chunk.
            chunkCount += MathUtils.ceilDivide(chunkSampleCombo, maxSampleCount);
        }

        // Start offset of each chunk
        long[] offsets = new long[chunkCount];
        // Size of each chunk
        int[] sizes = new int[chunkCount];
        // Start time of each chunk
        long[] durationsUs = new long[chunkCount];
        // Flags of each chunk
        int[] flags = new int[chunkCount];

        // Each source chunk is split into chunks of at most maxSampleCount samples
        for (int chunkSize = 0; chunkSize < chunkSampleCounts.length; chunkSize++) {
            sampleCount = chunkSampleCounts[chunkSize];
            // Offset is where the chunk begins in the file
            offset = chunkOffsets[chunkSize];
            while (sampleCount > 0) {
                int chunkSampleCount = Math.min(maxSampleCount, sampleCount);
                offsets[chunkIndex] = offset;
                // the size of one sample times the number of samples in a chunk is that chunk's size
                sizes[chunkIndex] = sampleSize * chunkSampleCount;
                maxSize = Math.max(maxSize, sizes[chunkIndex]);
                // sampleIndex keeps counting across source chunks, so start times rise over the
                // whole index and do not reset for each source chunk.
                durationsUs[chunkIndex] = sampleIndex * sampleDurationUs;
                flags[chunkIndex] = 1;
                // Split chunks sit back to back, so the next one starts right after this one's
                // bytes.
                offset += sizes[chunkIndex];
                sampleIndex += chunkSampleCount;
                sampleCount -= chunkSampleCount;
                chunkIndex++;
            }
        }

        return new ChunkIndex(offsets, sizes, maxSize, durationsUs, flags, sampleDurationUs * sampleIndex);
    }
}
