// Native side of com.jalrilio.opencv.panorama.PanoramaManager: stitches the photos into one
// panorama with OpenCV's stitching module and writes it to the result path.
#include <jni.h>

#include <string>
#include <vector>

#include <opencv2/imgcodecs.hpp>
#include <opencv2/stitching.hpp>

static std::string toString(JNIEnv *env, jstring text) {
    const char *chars = env->GetStringUTFChars(text, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(text, chars);
    return result;
}

extern "C" JNIEXPORT jboolean JNICALL
Java_com_jalrilio_opencv_panorama_PanoramaManager_stitch(JNIEnv *env, jobject, jobjectArray filePaths,
                                                         jstring resultPath) {
    std::vector<cv::Mat> images;
    jsize count = env->GetArrayLength(filePaths);
    for (jsize i = 0; i < count; i++) {
        auto path = static_cast<jstring>(env->GetObjectArrayElement(filePaths, i));
        cv::Mat image = cv::imread(toString(env, path));
        env->DeleteLocalRef(path);
        if (image.empty()) {
            return JNI_FALSE;
        }
        images.push_back(image);
    }
    cv::Mat panorama;
    try {
        cv::Ptr<cv::Stitcher> stitcher = cv::Stitcher::create(cv::Stitcher::PANORAMA);
        if (stitcher->stitch(images, panorama) != cv::Stitcher::OK || panorama.empty()) {
            return JNI_FALSE;
        }
        return cv::imwrite(toString(env, resultPath), panorama) ? JNI_TRUE : JNI_FALSE;
    } catch (const cv::Exception &) {
        return JNI_FALSE;
    }
}
