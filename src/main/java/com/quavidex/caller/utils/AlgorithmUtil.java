package com.quavidex.caller.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The EQ's ten bands: custom gains (mode 0) and seven presets (modes 1-7), each gain -12..12 dB,
 * and the peaking-EQ biquad coefficients that SPPManager sends for one band.
 */
public class AlgorithmUtil {
    private static AlgorithmUtil mInstance;

    /**
     * Labels under the bars, one per band, matching SPPManager's centre frequencies.
     */
    public String[] text = {"31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k"};

    private final int[][] eqLists = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},         // custom
            {-1, 2, 4, 5, 3, 0, -1, -1, 0, 1},      // pop
            {5, 4, 2, -1, -2, -1, 2, 4, 5, 5},      // rock
            {3, 2, 1, 2, -2, -2, 0, 1, 2, 3},       // jazz
            {4, 3, 2, 1, -1, -1, 0, 2, 3, 4},       // classical
            {8, 7, 5, 3, 1, 0, 0, 0, 0, 0},         // bass
            {-2, -3, -2, 1, 4, 5, 4, 2, 0, -1},     // vocal
            {6, 5, 2, 0, 0, -2, -1, 0, 4, 5}        // dance
    };

    private AlgorithmUtil() {
    }

    public static AlgorithmUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AlgorithmUtil();
        }
        return mInstance;
    }

    /**
     * The ten gains of a mode. Mode 0 is the custom list itself, so later changes show in it.
     */
    public int[] getEqList(int mode) {
        return eqLists[mode];
    }

    /**
     * Copies a preset's gains into the custom list.
     */
    public void setCustom(int preset) {
        System.arraycopy(eqLists[preset], 0, eqLists[0], 0, eqLists[0].length);
    }

    public void setItemCustom(int band, int gain) {
        eqLists[0][band] = gain;
    }

    /**
     * Peaking-EQ biquad (b0, b1, b2, a1, a2, normalised by a0) in double precision, each as a
     * little-endian Q2.30 fixed-point int: 20 bytes.
     */
    public byte[] CalcEQCoef(double fs, int gain, long freq, float q) {
        double[] c = peaking(fs, gain, freq, q);
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        for (double v : c) {
            buffer.putInt((int) Math.round(v * (1 << 30)));
        }
        return buffer.array();
    }

    /**
     * The same biquad in single precision, each coefficient as a little-endian float: 20 bytes.
     */
    public byte[] PeakingEQ(float fs, int gain, long freq, float q) {
        double[] c = peaking(fs, gain, freq, q);
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        for (double v : c) {
            buffer.putFloat((float) v);
        }
        return buffer.array();
    }

    private static double[] peaking(double fs, int gain, long freq, float q) {
        double a = Math.pow(10, gain / 40.0);
        double w0 = 2 * Math.PI * freq / fs;
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        double a0 = 1 + alpha / a;
        return new double[]{(1 + alpha * a) / a0, -2 * cos / a0, (1 - alpha * a) / a0,
                -2 * cos / a0, (1 - alpha / a) / a0};
    }
}
