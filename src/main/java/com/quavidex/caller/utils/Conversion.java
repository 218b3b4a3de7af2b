package com.quavidex.caller.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Conversion {

    public static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte loUint16(long value) {
        return (byte) (value & 0xFF);
    }

    public static byte hiUint16(long value) {
        return (byte) ((value >> 8) & 0xFF);
    }

    /**
     * Halves the sample rate: each output sample is the mean of two input samples, which also
     * filters what the lower rate can't hold.
     */
    public static void make16kTo8k(short[] in, short[] out) {
        for (int i = 0; i < out.length && 2 * i + 1 < in.length; i++) {
            out[i] = (short) ((in[2 * i] + in[2 * i + 1]) / 2);
        }
    }
}
