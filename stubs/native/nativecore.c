/*
 * Stand-in for the app's native core library (libnativecore), whose original is absent.
 * It serves the app's config as the native layer does: RemoteConfig.FcPDmtcM(key) answers from the
 * config file that ships with the app (assets/sdk_config.json): the whole JSON text for a null key
 * (the native core's own read at start), else the top-level value of that key as text ("" when absent). NativeLibrary.readSignature()
 * answers the MD5 (hex) of the app's first signing certificate ("" when none).
 * Android objects are reached through JNI (ActivityThread.currentApplication()), as native code does.
 */
#include <jni.h>
#include <string.h>

#define CONFIG_ASSET "sdk_config.json"

static int clear_exc(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static jobject current_application(JNIEnv *env) {
    jclass at = (*env)->FindClass(env, "android/app/ActivityThread");
    if (clear_exc(env) || at == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, at, "currentApplication", "()Landroid/app/Application;");
    if (clear_exc(env) || m == NULL) return NULL;
    jobject app = (*env)->CallStaticObjectMethod(env, at, m);
    if (clear_exc(env)) return NULL;
    return app;
}

static jobject call_obj(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (obj == NULL) return NULL;
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (clear_exc(env) || m == NULL) return NULL;
    jobject r = (*env)->CallObjectMethod(env, obj, m);
    if (clear_exc(env)) return NULL;
    return r;
}

/* The config asset as a Java String, or NULL. */
static jstring read_config(JNIEnv *env) {
    jobject app = current_application(env);
    jobject assets = call_obj(env, app, "getAssets", "()Landroid/content/res/AssetManager;");
    if (assets == NULL) return NULL;
    jclass amc = (*env)->GetObjectClass(env, assets);
    jmethodID open = (*env)->GetMethodID(env, amc, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    if (clear_exc(env) || open == NULL) return NULL;
    jstring name = (*env)->NewStringUTF(env, CONFIG_ASSET);
    jobject in = (*env)->CallObjectMethod(env, assets, open, name);
    if (clear_exc(env) || in == NULL) return NULL;
    jbyteArray bytes = (jbyteArray) call_obj(env, in, "readAllBytes", "()[B");
    jclass isc = (*env)->GetObjectClass(env, in);
    jmethodID close = (*env)->GetMethodID(env, isc, "close", "()V");
    if (!clear_exc(env) && close != NULL) {
        (*env)->CallVoidMethod(env, in, close);
        clear_exc(env);
    }
    if (bytes == NULL) return NULL;
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    if (clear_exc(env) || ctor == NULL) return NULL;
    jstring text = (jstring) (*env)->NewObject(env, sc, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    if (clear_exc(env)) return NULL;
    return text;
}

JNIEXPORT jstring JNICALL
Java_com_config_RemoteConfig_FcPDmtcM(JNIEnv *env, jclass cls, jstring key) {
    jstring empty = (*env)->NewStringUTF(env, "");
    jstring text = read_config(env);
    if (text == NULL) return empty;
    if (key == NULL) return text;

    jclass jc = (*env)->FindClass(env, "org/json/JSONObject");
    if (clear_exc(env) || jc == NULL) return empty;
    jmethodID ctor = (*env)->GetMethodID(env, jc, "<init>", "(Ljava/lang/String;)V");
    if (clear_exc(env) || ctor == NULL) return empty;
    jobject json = (*env)->NewObject(env, jc, ctor, text);
    if (clear_exc(env) || json == NULL) return empty;
    jmethodID opt = (*env)->GetMethodID(env, jc, "optString", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (clear_exc(env) || opt == NULL) return empty;
    jstring value = (jstring) (*env)->CallObjectMethod(env, json, opt, key, empty);
    if (clear_exc(env) || value == NULL) return empty;
    return value;
}

JNIEXPORT jstring JNICALL
Java_com_sdk_nativelib_NativeLibrary_readSignature(JNIEnv *env, jclass cls) {
    jstring empty = (*env)->NewStringUTF(env, "");
    jobject app = current_application(env);
    jobject pm = call_obj(env, app, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    jstring pkg = (jstring) call_obj(env, app, "getPackageName", "()Ljava/lang/String;");
    if (pm == NULL || pkg == NULL) return empty;
    jclass pmc = (*env)->GetObjectClass(env, pm);
    jmethodID gpi = (*env)->GetMethodID(env, pmc, "getPackageInfo", "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    if (clear_exc(env) || gpi == NULL) return empty;
    jobject info = (*env)->CallObjectMethod(env, pm, gpi, pkg, (jint) 0x40 /* GET_SIGNATURES */);
    if (clear_exc(env) || info == NULL) return empty;
    jclass pic = (*env)->GetObjectClass(env, info);
    jfieldID sf = (*env)->GetFieldID(env, pic, "signatures", "[Landroid/content/pm/Signature;");
    if (clear_exc(env) || sf == NULL) return empty;
    jobjectArray sigs = (jobjectArray) (*env)->GetObjectField(env, info, sf);
    if (sigs == NULL || (*env)->GetArrayLength(env, sigs) == 0) return empty;
    jobject sig = (*env)->GetObjectArrayElement(env, sigs, 0);
    jbyteArray cert = (jbyteArray) call_obj(env, sig, "toByteArray", "()[B");
    if (cert == NULL) return empty;

    jclass mdc = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID gi = (*env)->GetStaticMethodID(env, mdc, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    if (clear_exc(env) || gi == NULL) return empty;
    jobject md = (*env)->CallStaticObjectMethod(env, mdc, gi, (*env)->NewStringUTF(env, "MD5"));
    if (clear_exc(env) || md == NULL) return empty;
    jmethodID dg = (*env)->GetMethodID(env, mdc, "digest", "([B)[B");
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, md, dg, cert);
    if (clear_exc(env) || hash == NULL) return empty;

    jsize n = (*env)->GetArrayLength(env, hash);
    jbyte buf[64];
    char hex[129];
    static const char digits[] = "0123456789abcdef";
    if (n > 64) n = 64;
    (*env)->GetByteArrayRegion(env, hash, 0, n, buf);
    for (jsize i = 0; i < n; i++) {
        hex[2 * i] = digits[((unsigned char) buf[i]) >> 4];
        hex[2 * i + 1] = digits[((unsigned char) buf[i]) & 15];
    }
    hex[2 * n] = 0;
    return (*env)->NewStringUTF(env, hex);
}
