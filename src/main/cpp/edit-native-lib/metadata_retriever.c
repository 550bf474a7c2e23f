/*
 * FFmpegMediaMetadataRetriever: opens a media file with libavformat and returns the video frame
 * at a time, decoded with libavcodec and scaled with libswscale, as ARGB pixels.
 */
#include <jni.h>
#include <stdint.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libswscale/swscale.h>

typedef struct Retriever {
    AVFormatContext *format;
    AVCodecContext *codec;
    int stream;
} Retriever;

static void retriever_free(Retriever *r) {
    avcodec_free_context(&r->codec);
    avformat_close_input(&r->format);
    av_free(r);
}

JNIEXPORT jlong JNICALL
Java_com_jalrilio_avaudio_FFmpegMediaMetadataRetriever_nativeSetDataSource(JNIEnv *env, jobject thiz,
                                                                          jstring path) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    Retriever *r = av_mallocz(sizeof(Retriever));
    int ok = avformat_open_input(&r->format, file, NULL, NULL) == 0;
    (*env)->ReleaseStringUTFChars(env, path, file);
    const AVCodec *decoder = NULL;
    ok = ok && avformat_find_stream_info(r->format, NULL) >= 0;
    ok = ok && (r->stream = av_find_best_stream(r->format, AVMEDIA_TYPE_VIDEO, -1, -1, &decoder, 0)) >= 0;
    ok = ok && (r->codec = avcodec_alloc_context3(decoder)) != NULL;
    ok = ok && avcodec_parameters_to_context(r->codec, r->format->streams[r->stream]->codecpar) >= 0;
    ok = ok && avcodec_open2(r->codec, decoder, NULL) == 0;
    if (!ok) {
        retriever_free(r);
        return 0;
    }
    return (jlong) (intptr_t) r;
}

/* Decodes from the key frame before timeUs up to the first frame at or after it (or the last
 * frame of the file). */
static AVFrame *frame_at(Retriever *r, int64_t timeUs) {
    AVStream *stream = r->format->streams[r->stream];
    int64_t target = av_rescale_q(timeUs, AV_TIME_BASE_Q, stream->time_base);
    if (stream->start_time != AV_NOPTS_VALUE) target += stream->start_time;
    av_seek_frame(r->format, r->stream, target, AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(r->codec);
    AVPacket *packet = av_packet_alloc();
    AVFrame *frame = av_frame_alloc(), *last = av_frame_alloc();
    int eof = 0, found = 0;
    while (!found) {
        int ret = avcodec_receive_frame(r->codec, frame);
        if (ret == 0) {
            int64_t pts = frame->best_effort_timestamp;
            found = pts == AV_NOPTS_VALUE || pts >= target;
            av_frame_unref(last);
            av_frame_move_ref(last, frame);
            continue;
        }
        if (ret == AVERROR_EOF || eof) break;
        if (av_read_frame(r->format, packet) < 0) {
            eof = 1;
            avcodec_send_packet(r->codec, NULL);
            continue;
        }
        if (packet->stream_index == r->stream) avcodec_send_packet(r->codec, packet);
        av_packet_unref(packet);
    }
    av_packet_free(&packet);
    av_frame_free(&frame);
    /* Past the end, the last decoded frame stands for the time. */
    if (last->data[0] == NULL) av_frame_free(&last);
    return last;
}

JNIEXPORT jintArray JNICALL
Java_com_jalrilio_avaudio_FFmpegMediaMetadataRetriever_nativeGetScaledFrameAtTime(JNIEnv *env, jobject thiz,
                                                                                 jlong handle, jlong timeUs,
                                                                                 jint width, jint height) {
    Retriever *r = (Retriever *) (intptr_t) handle;
    AVFrame *frame = frame_at(r, timeUs);
    if (frame == NULL || width <= 0 || height <= 0) {
        av_frame_free(&frame);
        return NULL;
    }
    struct SwsContext *sws = sws_getContext(frame->width, frame->height, frame->format, width, height,
                                            AV_PIX_FMT_RGB32, SWS_BILINEAR, NULL, NULL, NULL);
    jintArray pixels = NULL;
    uint8_t *argb = av_malloc((size_t) width * height * 4);
    if (sws != NULL && argb != NULL) {
        uint8_t *dst[4] = {argb};
        int dstStride[4] = {width * 4};
        sws_scale(sws, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height, dst, dstStride);
        pixels = (*env)->NewIntArray(env, width * height);
        (*env)->SetIntArrayRegion(env, pixels, 0, width * height, (const jint *) argb);
    }
    av_free(argb);
    sws_freeContext(sws);
    av_frame_free(&frame);
    return pixels;
}

JNIEXPORT void JNICALL
Java_com_jalrilio_avaudio_FFmpegMediaMetadataRetriever_nativeRelease(JNIEnv *env, jobject thiz, jlong handle) {
    retriever_free((Retriever *) (intptr_t) handle);
}
