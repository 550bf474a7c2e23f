/*
 * AudioMixer and AudioMixer.Track: each track queues interleaved 16-bit PCM; reading the mixer
 * sums the queued samples of all its tracks, clipped to the 16-bit range.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct Track {
    struct Mixer *mixer;
    int id;
    uint8_t *data;
    size_t size;
    size_t capacity;
    struct Track *next;
} Track;

typedef struct Mixer {
    int channels;
    int sampleRate;
    pthread_mutex_t lock;
    Track *tracks;
} Mixer;

JNIEXPORT jlong JNICALL
Java_com_jalrilio_avaudio_AudioMixer_nativeCreate(JNIEnv *env, jobject thiz, jint channels, jint rate, jint bits) {
    Mixer *mixer = calloc(1, sizeof(Mixer));
    if (mixer == NULL) return -1;
    mixer->channels = channels;
    mixer->sampleRate = rate;
    pthread_mutex_init(&mixer->lock, NULL);
    return (jlong) (intptr_t) mixer;
}

JNIEXPORT jboolean JNICALL
Java_com_jalrilio_avaudio_AudioMixer_nativeAddAudioTrack(JNIEnv *env, jobject thiz, jlong handle, jlong trackHandle) {
    Mixer *mixer = (Mixer *) (intptr_t) handle;
    Track *track = (Track *) (intptr_t) trackHandle;
    pthread_mutex_lock(&mixer->lock);
    track->mixer = mixer;
    track->next = mixer->tracks;
    mixer->tracks = track;
    pthread_mutex_unlock(&mixer->lock);
    return JNI_TRUE;
}

/* Mixes as many bytes as the fullest track holds; a track with less adds silence for the rest. */
JNIEXPORT jint JNICALL
Java_com_jalrilio_avaudio_AudioMixer_nativeGetBuffer(JNIEnv *env, jobject thiz, jlong handle, jobject buffer) {
    Mixer *mixer = (Mixer *) (intptr_t) handle;
    int16_t *out = (*env)->GetDirectBufferAddress(env, buffer);
    size_t capacity = (size_t) (*env)->GetDirectBufferCapacity(env, buffer);
    if (out == NULL) return -1;
    pthread_mutex_lock(&mixer->lock);
    size_t size = 0;
    for (Track *t = mixer->tracks; t != NULL; t = t->next) {
        if (t->size > size) size = t->size;
    }
    if (size > capacity) size = capacity;
    size &= ~(size_t) 1;
    size_t samples = size / 2;
    for (size_t i = 0; i < samples; i++) {
        int32_t sum = 0;
        for (Track *t = mixer->tracks; t != NULL; t = t->next) {
            if (i * 2 + 1 < t->size) {
                int16_t s;
                memcpy(&s, t->data + i * 2, 2);
                sum += s;
            }
        }
        out[i] = (int16_t) (sum > INT16_MAX ? INT16_MAX : (sum < INT16_MIN ? INT16_MIN : sum));
    }
    for (Track *t = mixer->tracks; t != NULL; t = t->next) {
        size_t used = t->size < size ? t->size : size;
        memmove(t->data, t->data + used, t->size - used);
        t->size -= used;
    }
    pthread_mutex_unlock(&mixer->lock);
    return (jint) size;
}

JNIEXPORT void JNICALL
Java_com_jalrilio_avaudio_AudioMixer_nativeRelease(JNIEnv *env, jobject thiz, jlong handle) {
    Mixer *mixer = (Mixer *) (intptr_t) handle;
    for (Track *t = mixer->tracks; t != NULL; t = t->next) t->mixer = NULL;
    pthread_mutex_destroy(&mixer->lock);
    free(mixer);
}

JNIEXPORT jlong JNICALL
Java_com_jalrilio_avaudio_AudioMixer_00024Track_nativeCreate(JNIEnv *env, jobject thiz, jlong mixerHandle,
                                                             jint channels, jint rate, jint bits, jint id) {
    if (mixerHandle <= 0) return -1;
    Track *track = calloc(1, sizeof(Track));
    if (track == NULL) return -1;
    track->id = id;
    return (jlong) (intptr_t) track;
}

JNIEXPORT jboolean JNICALL
Java_com_jalrilio_avaudio_AudioMixer_00024Track_nativeInput(JNIEnv *env, jobject thiz, jlong handle, jobject in,
                                                            jint start, jint end) {
    Track *track = (Track *) (intptr_t) handle;
    uint8_t *src = (*env)->GetDirectBufferAddress(env, in);
    if (src == NULL || track->mixer == NULL || end <= start) return JNI_FALSE;
    size_t len = (size_t) (end - start);
    pthread_mutex_lock(&track->mixer->lock);
    if (track->size + len > track->capacity) {
        size_t capacity = (track->size + len) * 2;
        uint8_t *data = realloc(track->data, capacity);
        if (data == NULL) {
            pthread_mutex_unlock(&track->mixer->lock);
            return JNI_FALSE;
        }
        track->data = data;
        track->capacity = capacity;
    }
    memcpy(track->data + track->size, src + start, len);
    track->size += len;
    pthread_mutex_unlock(&track->mixer->lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_jalrilio_avaudio_AudioMixer_00024Track_nativeRelease(JNIEnv *env, jobject thiz, jlong handle) {
    Track *track = (Track *) (intptr_t) handle;
    Mixer *mixer = track->mixer;
    if (mixer != NULL) {
        pthread_mutex_lock(&mixer->lock);
        for (Track **p = &mixer->tracks; *p != NULL; p = &(*p)->next) {
            if (*p == track) {
                *p = track->next;
                break;
            }
        }
        pthread_mutex_unlock(&mixer->lock);
    }
    free(track->data);
    free(track);
}
