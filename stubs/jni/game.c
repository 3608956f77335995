/*
 * Stand-in for the native "game" library (the Cocos2d-x engine and the game): only the natives
 * that platformSDK calls, each writing one android.util.Log.i("game", ...) line with its arguments.
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (!log) return;
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    if (!i) return;
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"),
                                (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL
Java_com_ixnetra_linkgame_platformSDK_RequestAlipayData(JNIEnv *env, jclass cls,
                                                        jint money, jint item, jint account) {
    char buf[128];
    snprintf(buf, sizeof buf, "RequestAlipayData %d %d %d", (int) money, (int) item, (int) account);
    log_line(env, buf);
}

JNIEXPORT void JNICALL
Java_com_ixnetra_linkgame_platformSDK_OnPayFinish(JNIEnv *env, jclass cls, jint code, jint order,
                                                  jstring toast, jstring fee) {
    char buf[512];
    const char *t = toast ? (*env)->GetStringUTFChars(env, toast, NULL) : NULL;
    const char *f = fee ? (*env)->GetStringUTFChars(env, fee, NULL) : NULL;
    snprintf(buf, sizeof buf, "OnPayFinish %d %d %s %s", (int) code, (int) order,
             t ? t : "null", f ? f : "null");
    if (t) (*env)->ReleaseStringUTFChars(env, toast, t);
    if (f) (*env)->ReleaseStringUTFChars(env, fee, f);
    log_line(env, buf);
}
