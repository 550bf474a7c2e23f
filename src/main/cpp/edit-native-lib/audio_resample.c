/*
 * AudioResample: converts interleaved PCM between rates, channel counts and sample formats with
 * libswresample. A call with no input drains what the resampler still holds.
 */
#include <jni.h>
#include <stdint.h>
#include <libavutil/channel_layout.h>
#include <libswresample/swresample.h>

/* The format argument is an android.media.AudioFormat encoding (2 = 16-bit, 3 = 8-bit,
 * 4 = float) or a bit count. */
static enum AVSampleFormat sample_format(int format) {
    switch (format) {
        case 3:
        case 8:
            return AV_SAMPLE_FMT_U8;
        case 4:
        case 32:
            return AV_SAMPLE_FMT_FLT;
        default:
            return AV_SAMPLE_FMT_S16;
    }
}

typedef struct Resample {
    SwrContext *swr;
    int inFrameBytes;
    int outFrameBytes;
} Resample;

JNIEXPORT jlong JNICALL
Java_com_jalrilio_avaudio_AudioResample_nativeCreate(JNIEnv *env, jobject thiz, jint inBits, jint inRate,
                                                     jint inChannels, jint outBits, jint outRate,
                                                     jint outChannels) {
    if (inRate <= 0 || inChannels <= 0 || outRate <= 0 || outChannels <= 0) return -1;
    AVChannelLayout inLayout, outLayout;
    av_channel_layout_default(&inLayout, inChannels);
    av_channel_layout_default(&outLayout, outChannels);
    enum AVSampleFormat inFormat = sample_format(inBits), outFormat = sample_format(outBits);
    SwrContext *swr = NULL;
    if (swr_alloc_set_opts2(&swr, &outLayout, outFormat, outRate, &inLayout, inFormat, inRate, 0, NULL) < 0
        || swr_init(swr) < 0) {
        swr_free(&swr);
        return -2;
    }
    Resample *r = av_mallocz(sizeof(Resample));
    r->swr = swr;
    r->inFrameBytes = inChannels * av_get_bytes_per_sample(inFormat);
    r->outFrameBytes = outChannels * av_get_bytes_per_sample(outFormat);
    return (jlong) (intptr_t) r;
}

/* Returns the bytes written at the start of out; input beyond out's room stays in the
 * resampler for the next call. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_avaudio_AudioResample_nativeResample(JNIEnv *env, jobject thiz, jlong handle, jobject in,
                                                       jint size, jobject out) {
    Resample *r = (Resample *) (intptr_t) handle;
    const uint8_t *src = in != NULL ? (*env)->GetDirectBufferAddress(env, in) : NULL;
    uint8_t *dst = (*env)->GetDirectBufferAddress(env, out);
    if (dst == NULL) return -1;
    int outFrames = (int) ((*env)->GetDirectBufferCapacity(env, out) / r->outFrameBytes);
    int inFrames = src != NULL ? size / r->inFrameBytes : 0;
    int done = swr_convert(r->swr, &dst, outFrames, inFrames > 0 ? &src : NULL, inFrames);
    return done < 0 ? done : done * r->outFrameBytes;
}

JNIEXPORT void JNICALL
Java_com_jalrilio_avaudio_AudioResample_nativeRelease(JNIEnv *env, jobject thiz, jlong handle) {
    Resample *r = (Resample *) (intptr_t) handle;
    swr_free(&r->swr);
    av_free(r);
}
