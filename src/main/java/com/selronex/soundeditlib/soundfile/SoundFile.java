/*
 * Turns an audio file or asset descriptor into 16-bit PCM in memory, or records stereo PCM from
 * the microphone, then derives per-frame gains and a bitrate for waveform display. loadFile and
 * loadDescriptor share one pipeline: a MediaExtractor selects the first audio track, a MediaCodec
 * decoder is fed compressed samples and drained into pcmBuffer, and numSamples, frameGains and
 * bitrate are then computed from the filled buffer. recordAudio fills the same pcmBuffer from
 * AudioRecord until the ProgressListener returns false. The listener has to be set before loading
 * or recording, because those loops read it.
 */
package com.selronex.soundeditlib.soundfile;

import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：当前音频文件，包括文件中采样率和通道数量
 * 该文件包括加载内部存储或SD卡上的文件，并创建在内存中包含解码数据MP3、aac等多种格式的文件。包括获取音频通道数、音频采样率，以及总采样值。
 * <p>
 * 该界面大概流程：
 * <p>
 * 1、创建一个媒体提取器，将文件路径设置进去
 * <p>
 * 2、获取文件声道等信息，
 * <p>
 * 3、创建一个解码器codec，将媒体提取器信息包装进编解码格式信息
 * <p>
 * 4、将输入输出流取出来
 */
public class SoundFile {

    /**
     * extension is set by loadFile to the text after the path's last dot and by recordAudio to
     * "raw"; loadDescriptor leaves it null.
     */
    public String tag = "SoundFile", extension;
    /**
     * 解码后PCM的字根缓冲区
     */
    public ByteBuffer pcmBuffer;
    /**
     * pcm短型样本的缓冲区并允许对short[]进行索引
     */
    public ShortBuffer shortSamples;


    /**
     * One gain per 1024-sample frame, filled by computeFrameGains; frames holds the array length.
     */
    public int[] frameGains;

    public int frames;

    //通道数量
    public int channels;
    //比特率
    public int bitrate;
    //文件大小
    public int fileSize;
    //采样率
    public int sampleRate;
    //采样样本数量
    public int numSamples;

    /**
     * Read inside the decode and record loops. When it is null, decoding runs without reports and
     * recordAudio returns at once.
     */
    public ProgressListener progressListener = null;
    public File file = null;

    /**
     * Returning false from reportProgress cancels decoding or ends recording. onVolume receives
     * the decibel level of each recorded chunk and does nothing unless it is overridden.
     */
    public interface ProgressListener {
        /**
         * @return 是否应该继续
         */
        boolean reportProgress(double fractionComplete);

        default void onVolume(double volume) {
        }

    }

    public class InvalidInputException extends Exception {
        private static final long serialVersionUID = -2505698991597837165L;
    }

    public static String[] getSupportedExtensions() {
        return new String[]{
                "mp3",
                "wav",
                "3gpp",
                "3gp",
                "amr",
                "aac",
                "m4a",
                "ogg",
                "mp4",
                "mov"};
    }

    /**
     * Case-sensitive match against the lower-case list, so "a.mp3" passes and "a.MP3" does not.
     */
    public static boolean isFilenameSupported(String filename) {
        String[] extensions = getSupportedExtensions();
        for (String extension : extensions) {
            if (filename.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws FileNotFoundException for a missing path and returns null when the lower-cased name
     * has no dot, e.g. "music3" splits into one component. Otherwise the file is decoded
     * synchronously by loadFile, blocking the calling thread until decoding ends.
     */
    public static SoundFile createFromPath(String path, ProgressListener progressListener)
            throws java.io.IOException, InvalidInputException {

        File f = new File(path);
        if (!f.exists()) {
            throw new FileNotFoundException(path);
        }
        //获取文件名
        String name = f.getName().toLowerCase();
        String[] components = name.split("\\.");
        if (components.length < 2) {
            return null;
        }
        List<String> extensions = Arrays.asList(getSupportedExtensions());

        boolean supported = extensions.contains(components[components.length - 1]);
        SoundFile soundFile = new SoundFile();
        soundFile.setProgressListener(progressListener);
        boolean load = soundFile.loadFile(f);
        return soundFile;
    }

    /**
     * No listener is set here, so decoding reports no progress and can't be cancelled;
     * loadDescriptor catches IOException itself.
     */
    public static SoundFile createFromDescriptor(AssetFileDescriptor fileDescriptor) {
        SoundFile soundFile = new SoundFile();
        boolean load = soundFile.loadDescriptor(fileDescriptor);
        return soundFile;
    }

    /**
     * Returns null without a listener, because only reportProgress returning false ends the
     * recording; the call blocks for the whole recording.
     */
    public static SoundFile createRaw(ProgressListener progressListener) {
        if (progressListener == null) {
            return null;
        }

        SoundFile soundFile = new SoundFile();
        soundFile.setProgressListener(progressListener);
        soundFile.recordAudio();
        return soundFile;
    }

    /**
     * Same decode pipeline as loadFile, reading from an asset descriptor; IOException is caught
     * and turned into false after the extractor is released.
     */
    public final boolean loadDescriptor(AssetFileDescriptor fileDescriptor) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            fileSize = (int) fileDescriptor.getLength();
            // A positive declared length passes only the byte range starting at getStartOffset, as
            // for an asset stored inside a larger file; otherwise the extractor reads the whole
            // descriptor.
            if (fileDescriptor.getDeclaredLength() > 0) {
                extractor.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getDeclaredLength());
            } else {
                extractor.setDataSource(fileDescriptor.getFileDescriptor());
            }

            MediaFormat format = null;
            int trackCount = extractor.getTrackCount();
            int indexF = -1;
            // Selects the first track whose MIME type starts with "audio/", so video tracks in mp4
            // or mov files are passed over.
            for (indexF = 0; indexF < trackCount; ++indexF) {
                format = extractor.getTrackFormat(indexF);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(indexF);
                    break;
                }
            }
            //该指针没有到最后说明采样成功
            if (indexF == trackCount) {

                extractor.release();
                return false;
            }

            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

            //获取长度us单位
            long duration = 0;
            // getLong throws when the format has no duration; without it the PCM buffer can't be
            // sized, so loading stops with false.
            try {
                duration = format.getLong(MediaFormat.KEY_DURATION);

            } catch (Exception e) {
                extractor.release();
                return false;
            }

            //计算时间轴个数
            int expectedNumSamples = (int) (duration / 1000000f * sampleRate + 0.5f);
            String debug = "channel = " + channels + " duration = " + duration + " expectedNumSamples = " + expectedNumSamples + " mSampleRate = " + sampleRate;

            MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
            ByteBuffer[] decoderOutputBuffers = decoder.getOutputBuffers();

            boolean firstSampleData = true;
            boolean sawInputEOS = false;
            MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
            // Each dequeue waits at most 100 microseconds and returns a negative index when
            // nothing is ready, so one pass may feed input, drain output, both or neither.
            final int kTimeOutUs = 100;
            int sampleSize = 0;
            int pos = 0;
            byte[] tmpSamples = null;
            final int kMaxSamples = expectedNumSamples;
            // The buffer is sized from the stated duration: 3,000,000 µs at 44100 Hz gives 132300
            // samples, and in stereo 132300 * 2 channels * 2 bytes = 529200 bytes.
            pcmBuffer = ByteBuffer.allocate(channels * kMaxSamples * 2);

            do {
                int inputIndex = decoder.dequeueInputBuffer(kTimeOutUs);   // 获取可用缓冲区
                // After end-of-stream has been queued, no more input is read and the loop only
                // drains output.
                if (sawInputEOS == false && inputIndex >= 0) {
                    sampleSize = extractor.readSampleData(decoderInputBuffers[inputIndex], 0);  // 将样本提取到缓冲区
                    // 首个AAC样本只有2字节时跳过，不送入解码器
                    if (firstSampleData && MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME)) && sampleSize == 2) {
                        extractor.advance();
                        // The skipped bytes are still added to pos, so progress keeps counting
                        // against the whole fileSize.
                        pos += sampleSize;
                    } else if (sampleSize < 0) {
                        sawInputEOS = true;
                        // A negative size means the extractor has no samples left; an empty buffer
                        // flagged end-of-stream makes the decoder flush its remaining output.
                        decoder.queueInputBuffer(inputIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();// advance()移动到下一个样本
                        pos += sampleSize;
                        if (progressListener != null) {
                            // Progress is the fraction of compressed bytes read, e.g. 60000 of
                            // 120000 gives 0.5. A false reply releases the extractor and decoder
                            // and returns false, leaving pcmBuffer partly filled.
                            if (!progressListener.reportProgress(((float) pos) / fileSize)) {
                                extractor.release();
                                decoder.stop();
                                decoder.release();
                                return false;
                            }
                        }
                    }
                    firstSampleData = false;
                }

                int outputIndex = decoder.dequeueOutputBuffer(decoderInfo, kTimeOutUs);
                if (outputIndex >= 0) {
                    int outSize = decoderInfo.size;
                    if (outSize > 0) {
                        // tmpSamples is reused across chunks and only reallocated when a larger
                        // chunk arrives.
                        if (tmpSamples == null || tmpSamples.length < outSize) {
                            tmpSamples = new byte[outSize];
                        }

                        decoderOutputBuffers[outputIndex].get(tmpSamples, 0, outSize);
                        decoderOutputBuffers[outputIndex].clear();
                        // pcmBuffer can't grow, so a decoded chunk that no longer fits ends
                        // decoding, and that chunk is not stored.
                        if (pcmBuffer.remaining() < decoderInfo.size) {
                            break;
                        }

                        pcmBuffer.put(tmpSamples, 0, decoderInfo.size);

                    }
                    // Each output buffer has to be handed back to the codec, or it runs out of
                    // buffers to fill.
                    decoder.releaseOutputBuffer(outputIndex, false);

                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The codec swapped its output buffers, so the cached array is refetched
                    // before the next index is used.
                    decoderOutputBuffers = decoder.getOutputBuffers();
                }

                if ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }

                // Decoding also stops once the buffer holds expectedNumSamples per-channel
                // samples, even before end-of-stream arrives.
                if (pcmBuffer.position() / (channels * 2) >= kMaxSamples) {
                    break;
                }
            } while (true);

            //采样数量
            numSamples = pcmBuffer.position() / (channels * 2);
            // flip sets the limit to the bytes written and the position to 0, so computeFrameGains
            // and later readers see only decoded data.
            pcmBuffer.flip();
            computeFrameGains();
            // Compressed bits per second in kilobits: 120000 bytes over 132300 samples at 44100 Hz
            // (3 s) gives 960000 * 44100 / 132300 / 1000 = 320.
            bitrate = (int) (fileSize * 8 * ((float) sampleRate / numSamples) / 1000);

            extractor.release();
            decoder.stop();
            decoder.release();
        } catch (IOException e) {
            extractor.release();
            e.printStackTrace();
            String message = " message = " + e.getMessage();
            return false;
        }

        return true;
    }

    /**
     * Same pipeline as loadDescriptor, but from a file path. IOException from setDataSource or
     * from decoder creation reaches the caller, with the extractor released first in the second
     * case. Returns false when there is no audio track or no duration, or when the listener
     * cancels.
     */
    public final boolean loadFile(File inputFile) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        this.file = inputFile;

        String[] split = this.file.getPath().split("\\.");
        // "/sdcard/music3.mp3" gives "mp3"; a path with no dot gives the whole path.
        extension = split[split.length - 1];
        // The compressed size, used as the progress denominator and in the bitrate.
        fileSize = (int) this.file.length();
        extractor.setDataSource(this.file.getPath());

        //开始解析音频文件
        //获取Format的数量
        int trackCount = extractor.getTrackCount();
        MediaFormat format = null;
        int indexF = -1;
        for (indexF = 0; indexF < trackCount; ++indexF) {
            format = extractor.getTrackFormat(indexF);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(indexF);
                break;
            }
        }
        //该指针没有到最后说明采样成功
        if (indexF == trackCount) {

            extractor.release();
            return false;
        }

        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        //获取长度us单位
        long duration = 0;
        try {
            duration = format.getLong(MediaFormat.KEY_DURATION);
        } catch (Exception e) {
            extractor.release();
            return false;
        }

        //计算时间轴个数
        int expectedNumSamples = (int) (duration / 1000000f * sampleRate + 0.5f);
        String debug = "channel = " + channels + " duration = " + duration + " expectedNumSamples = " + expectedNumSamples + " mSampleRate = " + sampleRate;

        MediaCodec decoder;
        try {
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            extractor.release();
            throw e;
        }
        decoder.configure(format, null, null, 0);
        decoder.start();
        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] decoderOutputBuffers = decoder.getOutputBuffers();

        boolean firstSampleData = true;
        boolean sawInputEOS = false;
        MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
        final int kTimeOutUs = 100;
        int sampleSize = 0;
        int pos = 0;
        byte[] tmpSamples = null;
        final int kMaxSamples = expectedNumSamples;
        pcmBuffer = ByteBuffer.allocate(channels * kMaxSamples * 2);
        // 直到完成到EOS循环
        do {
            int inputIndex = decoder.dequeueInputBuffer(kTimeOutUs);   // 获取可用缓冲区,不是的话就返回-1
            if (sawInputEOS == false && inputIndex >= 0) {
                sampleSize = extractor.readSampleData(decoderInputBuffers[inputIndex], 0);  // 将样本提取到缓冲区

                // 首个AAC样本只有2字节时跳过，不送入解码器
                if (firstSampleData && MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME)) && sampleSize == 2) {
                    extractor.advance();
                    pos += sampleSize;
                } else if (sampleSize < 0) {
                    sawInputEOS = true;
                    decoder.queueInputBuffer(inputIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                    extractor.advance();// advance()移动到下一个样本
                    pos += sampleSize;
                    // 通知进度
                    if (progressListener != null) {
                        // Cancelling here returns false to createFromPath, which still returns the
                        // SoundFile object.
                        if (!progressListener.reportProgress(((float) pos) / fileSize)) {
                            extractor.release();
                            decoder.stop();
                            decoder.release();
                            return false;
                        }
                    }
                }
                firstSampleData = false;
            }

            // 处理编码数据
            // 如果解码器输出数据，则 decoderOutputBuffers[outputIndex] = ByteBuffer ； decoderInfo = BufferInfo ；
            int outputIndex = decoder.dequeueOutputBuffer(decoderInfo, kTimeOutUs);
            if (outputIndex >= 0) {
                int outSize = decoderInfo.size;
                if (outSize > 0) {
                    if (tmpSamples == null || tmpSamples.length < outSize) {
                        tmpSamples = new byte[outSize];
                    }

                    decoderOutputBuffers[outputIndex].get(tmpSamples, 0, outSize);
                    decoderOutputBuffers[outputIndex].clear();
                    // The buffer was sized from the stated duration, so output beyond it is
                    // dropped rather than growing the buffer.
                    if (pcmBuffer.remaining() < decoderInfo.size) {
                        break;
                    }

                    pcmBuffer.put(tmpSamples, 0, decoderInfo.size);
                }
                decoder.releaseOutputBuffer(outputIndex, false);

            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                decoderOutputBuffers = decoder.getOutputBuffers();
            }

            if ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }

            if (pcmBuffer.position() / (channels * 2) >= kMaxSamples) {
                break;
            }
        } while (true);

        // Counts per-channel samples: 529200 bytes / (2 channels * 2 bytes) = 132300.
        numSamples = pcmBuffer.position() / (channels * 2);
        pcmBuffer.flip();
        computeFrameGains();
        String pcmInfo = "mNumSamples = " + numSamples + " position = " + pcmBuffer.position() + " limit = " + pcmBuffer.limit() + " cap = " + pcmBuffer.capacity();
        bitrate = (int) (fileSize * 8 * ((float) sampleRate / numSamples) / 1000);
        extractor.release();
        decoder.stop();
        decoder.release();

        return true;
    }

    /**
     * Shorts per AudioRecord.read, which is 1024 stereo frames.
     */
    private static final int SOUND_READ = 2048;

    /**
     * Records stereo 16-bit PCM at 44100 Hz from the default source into a growing pcmBuffer until
     * reportProgress returns false, blocking the caller throughout.
     */
    public final void recordAudio() {
        // Without a listener nothing would end the loop, so the method returns before touching any
        // field.
        if (progressListener == null) {
            return;
        }
        String debug = "";
        file = null;
        extension = "raw";
        fileSize = 0;
        sampleRate = 44100;
        channels = 2;

        // 循环读取数据
        short[] buffer = new short[SOUND_READ];
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        // The record buffer is at least sampleRate * 2 = 88200 bytes, half a second of 16-bit
        // stereo audio.
        if (minSize < sampleRate * 2) {
            minSize = sampleRate * 2;
        }

        //创建一个录音
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minSize);
        // 44100 * 5 * 2 * 2 = 882000 bytes, room for five seconds before the first growth.
        pcmBuffer = ByteBuffer.allocate(sampleRate * 5 * channels * 2);//分配缓存

        pcmBuffer.order(ByteOrder.nativeOrder());
        // shortSamples shares its bytes with pcmBuffer, so each put through it fills pcmBuffer.
        shortSamples = pcmBuffer.asShortBuffer();
        try {
            audioRecord.startRecording();

            int pos = 0;
            // The loop condition passes elapsed seconds, not a 0 to 1 fraction: 88200 shorts /
            // (44100 * 2) = 1.0 after one second.
            do {
                // The buffer grows while fewer than 2048 shorts are free, so the next read always
                // fits.
                if (shortSamples.remaining() < SOUND_READ) {
                    //扩容
                    int capacity = pcmBuffer.capacity() + sampleRate * 2 * channels * 2;
                    ByteBuffer b = null;
                    try {
                        // Each growth adds 44100 * 2 * 2 * 2 = 352800 bytes, two more seconds;
                        // running out of memory ends the recording and keeps what was captured.
                        b = ByteBuffer.allocate(capacity);
                    } catch (OutOfMemoryError e) {
                        break;
                    }
                    // The new short view starts at 0, so the old write position is saved and
                    // restored after the bytes are copied, and the next put appends.
                    pos = shortSamples.position();
                    pcmBuffer.rewind();
                    b.put(pcmBuffer);
                    pcmBuffer = b;
                    pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    pcmBuffer.rewind();
                    shortSamples = pcmBuffer.asShortBuffer();
                    shortSamples.position(pos);
                }

                int numRead = audioRecord.read(buffer, 0, SOUND_READ);

                if (numRead > 0) {
                    // The sum of squares is kept in a long, so 2048 squares of up to 32768 squared
                    // can't overflow.
                    long v = 0;
                    for (int i = 0; i < numRead; i++) {
                        v += buffer[i] * buffer[i];
                    }

                    double amplitude = v / (double) numRead;
                    // Mean square in decibels: samples all at 100 give 10000 and 40 dB; an
                    // all-zero chunk gives log10(0), which is negative infinity.
                    double volume = 10 * Math.log10(amplitude);

                    shortSamples.put(buffer, 0, numRead);

                    progressListener.onVolume(volume);
                    debug = "SoundFile -> volume = " + volume + "+ position = " + shortSamples.position() + " , limit = " + shortSamples.limit() + " rate =  " + sampleRate;
                }
            } while (progressListener.reportProgress(((float) shortSamples.position()) / (sampleRate * 2)));
        } finally {
            // Runs even if the listener throws; stop is called only while still recording, and
            // release is always called.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
        }

        // Two shorts per stereo frame, so 88200 recorded shorts give 44100 samples; the limit is
        // set in bytes, twice the short count.
        numSamples = shortSamples.position() / 2;
        pcmBuffer.limit(shortSamples.position() * 2);
        shortSamples.rewind();
        // Both views are rewound so computeFrameGains and readers start from the first sample.
        pcmBuffer.rewind();
        computeFrameGains();
        // 16 * 44100 * 2 / 1000 = 1411 in integer arithmetic.
        bitrate = 16 * sampleRate * channels / 1000;
    }

    private static final int SAMPLES_PER_FRAME = 1024;

    /**
     * One gain per 1024 samples: the square root of the frame's largest channel-averaged
     * amplitude, as the waveform views draw it.
     */
    private void computeFrameGains() {
        // The duplicate has its own position, so reading leaves pcmBuffer's position untouched. It
        // reads from pcmBuffer's current position, which is 0 after flip or rewind, up to its
        // limit, treating the bytes as little-endian shorts.
        ShortBuffer samples = pcmBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // Rounds up: 132300 samples give 130 frames, 129 full ones and a last one of 204 samples.
        frames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[frames];
        for (int i = 0; i < frames; i++) {
            int max = 0;
            // Stops when fewer than one sample per channel remains, so the last frame uses only
            // what is left.
            for (int j = 0; j < SAMPLES_PER_FRAME && samples.remaining() >= channels; j++) {
                int sum = 0;
                for (int k = 0; k < channels; k++) {
                    sum += Math.abs(samples.get());
                }
                // Stereo values 1000 and -3000 average to 2000; if that is the frame maximum the
                // gain is (int) sqrt(2000) = 44, and the loudest possible value 32768 gives 181.
                max = Math.max(max, sum / channels);
            }
            frameGains[i] = (int) Math.sqrt(max);
        }
    }

    /**
     * Frame i of getFrameGains covers samples i * 1024 up to but not including (i + 1) * 1024.
     */
    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /**
     * Writes the PCM as a 16-bit WAV file, which MediaExtractor reads back as audio/raw.
     */
    public void writeWavFile(File outputFile) throws IOException {
        // The rewound duplicate writes every byte from 0 to the limit without moving pcmBuffer's
        // position.
        ByteBuffer pcm = pcmBuffer.duplicate();
        pcm.rewind();
        // For stereo 44100 Hz with 529200 data bytes: RIFF size 529236, byte rate 176400, block
        // align 4, 16 bits per sample.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.remaining()).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.remaining());
        header.flip();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(outputFile)) {
            // A single gathering write puts the header first and the PCM after it.
            out.getChannel().write(new ByteBuffer[]{header, pcm});
        }
    }

    public final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public int getChunkSize() {
        return 1024 * 4;
    }

    /**
     * Null before any load. On API 24 and 25 the buffer itself is returned; otherwise a read-only
     * view that shares content but has its own position and limit.
     */
    public ByteBuffer getPcmBuffer() {
        if (pcmBuffer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                return pcmBuffer;
            }

            return pcmBuffer.asReadOnlyBuffer();
        }

        return null;
    }

    /**
     * Only recordAudio assigns shortSamples, so after loadFile or loadDescriptor this returns
     * null.
     */
    public ShortBuffer getShortSamples() {
        if (shortSamples != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                return shortSamples;
            }

            return shortSamples.asReadOnlyBuffer();
        }

        return null;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * Returns the array itself, so changes made by a caller show up in this object.
     */
    public int[] getFrameGains() {
        return frameGains;
    }

    public int getFrames() {
        return frames;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public String getExtension() {
        return extension;
    }
}
