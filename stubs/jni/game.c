/*
 * STAND-IN for the game's native engine (libgame), which is not part of this project.
 * It implements each native method that the Java code declares: a small product table
 * for prices and marrows, order ids from the clock and a counter, and it prints what
 * the game receives (payment results) to logcat under the tag "game".
 */
#include <jni.h>
#include <stdio.h>
#include <time.h>

#define PAY_CHANNEL 2 /* PayInterface.PAYTYPE_DANGLE */

static const int prices[] = {200, 600, 1000, 2000, 3000};
static const int marrows[] = {20, 66, 120, 260, 400};
static const int products = sizeof(prices) / sizeof(prices[0]);
static int orders = 0;

static void say(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
                                (*env)->NewStringUTF(env, text));
}

JNIEXPORT jint JNICALL Java_com_norvono_payment_PayInterface_getPayChannel(JNIEnv *env, jclass cls)
{
    return PAY_CHANNEL;
}

JNIEXPORT jstring JNICALL Java_com_norvono_payment_PayInterface_getPayOrderId(JNIEnv *env, jclass cls)
{
    char id[64];
    snprintf(id, sizeof id, "bugs%ld%04d", (long) time(NULL), ++orders);
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT jint JNICALL Java_com_norvono_payment_PayInterface_getPayMarrows(JNIEnv *env, jclass cls, jint index)
{
    return index >= 0 && index < products ? marrows[index] : 0;
}

JNIEXPORT jint JNICALL Java_com_norvono_payment_PayInterface_getPayPrice(JNIEnv *env, jclass cls, jint index)
{
    return index >= 0 && index < products ? prices[index] : 0;
}

JNIEXPORT void JNICALL Java_com_norvono_payment_PayInterface_onPayResult(JNIEnv *env, jclass cls,
        jint id, jint result, jint value)
{
    char text[128];
    snprintf(text, sizeof text, "onPayResult id=%d result=%d value=%d", id, result, value);
    say(env, text);
}

JNIEXPORT void JNICALL Java_com_norvono_payment_PayInterface_onPayResultExt(JNIEnv *env, jclass cls,
        jint id, jint result, jint price, jint count)
{
    char text[128];
    snprintf(text, sizeof text, "onPayResultExt id=%d result=%d price=%d marrows=%d", id, result, price, count);
    say(env, text);
}

JNIEXPORT jstring JNICALL Java_com_norvono_flurry_FlurryDataInterface_getKey(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "bugs-stand-in-key");
}
