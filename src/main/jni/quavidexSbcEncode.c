/*
 * SBC encoder behind fenvoVio.SBCEncode, over libsbc: mono, 8 subbands, 16 blocks, loudness
 * allocation, bitpool 28, so each call turns 128 samples into one 64-byte frame.
 */
#include <jni.h>
#include <string.h>
#include <sbc/sbc.h>

#define SAMPLES 128

static sbc_t sbc;
static int ready;

/* sampleRate in Hz; channels must be 1 (mono). Returns 0, or -1 for an unsupported setting. */
JNIEXPORT jint JNICALL Java_fenvoVio_SBCEncode_sbcInit(JNIEnv *env, jobject thiz, jint sampleRate, jint channels)
{
    int frequency;
    switch (sampleRate) {
    case 16000: frequency = SBC_FREQ_16000; break;
    case 32000: frequency = SBC_FREQ_32000; break;
    case 44100: frequency = SBC_FREQ_44100; break;
    case 48000: frequency = SBC_FREQ_48000; break;
    default: return -1;
    }
    if (channels != 1)
        return -1;
    if (ready)
        sbc_finish(&sbc);
    if (sbc_init(&sbc, 0) < 0)
        return -1;
    sbc.frequency = frequency;
    sbc.mode = SBC_MODE_MONO;
    sbc.subbands = SBC_SB_8;
    sbc.blocks = SBC_BLK_16;
    sbc.allocation = SBC_AM_LOUDNESS;
    sbc.bitpool = 28;
    sbc.endian = SBC_LE;
    ready = 1;
    return 0;
}

/* Encodes up to 128 samples (a shorter block is padded with silence) into out. Returns the
 * number of bytes written, or -1 when not initialised or out is too small. */
JNIEXPORT jint JNICALL Java_fenvoVio_SBCEncode_sbcEncoder(JNIEnv *env, jobject thiz, jshortArray in, jbyteArray out)
{
    short pcm[SAMPLES];
    unsigned char frame[64];
    ssize_t written = 0;
    jsize count = (*env)->GetArrayLength(env, in);

    if (!ready)
        return -1;
    if (count > SAMPLES)
        count = SAMPLES;
    memset(pcm, 0, sizeof(pcm));
    (*env)->GetShortArrayRegion(env, in, 0, count, pcm);
    if (sbc_encode(&sbc, pcm, sizeof(pcm), frame, sizeof(frame), &written) < 0)
        return -1;
    if (written > (*env)->GetArrayLength(env, out))
        return -1;
    (*env)->SetByteArrayRegion(env, out, 0, (jsize) written, (const jbyte *) frame);
    return (jint) written;
}
