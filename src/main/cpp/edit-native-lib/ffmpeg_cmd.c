/*
 * FFmpegCmd.handle: runs an ffmpeg command line with the system's ffmpeg program and returns its
 * exit code. The first word may be "ffmpeg" or already the first option.
 */
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_com_jalrilio_cmd_FFmpegCmd_handle(JNIEnv *env, jclass clazz, jobjectArray commands) {
    jsize count = commands != NULL ? (*env)->GetArrayLength(env, commands) : 0;
    char **argv = calloc((size_t) count + 2, sizeof(char *));
    int argc = 0;
    argv[argc++] = strdup("ffmpeg");
    for (jsize i = 0; i < count; i++) {
        jstring word = (*env)->GetObjectArrayElement(env, commands, i);
        const char *chars = (*env)->GetStringUTFChars(env, word, NULL);
        if (!(i == 0 && strcmp(chars, "ffmpeg") == 0)) argv[argc++] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, word, chars);
        (*env)->DeleteLocalRef(env, word);
    }
    pid_t pid;
    int status = 0;
    int ret = posix_spawnp(&pid, "ffmpeg", NULL, NULL, argv, environ);
    if (ret == 0) {
        while (waitpid(pid, &status, 0) < 0) {
        }
        ret = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    } else {
        ret = -1;
    }
    for (int i = 0; i < argc; i++) free(argv[i]);
    free(argv);
    return ret;
}
