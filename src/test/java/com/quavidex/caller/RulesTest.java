/*
 * Checks the helpers the device protocol rests on without starting any activity: the command CRC,
 * GAIA packet parsing, the EQ's biquad coefficients and presets, and the halving of the sample
 * rate. It extends AppTest for the Application and the teardown between tests.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calterex.gaia.library.Gaia;
import com.calterex.gaia.library.GaiaPacket;
import com.quavidex.caller.utils.AlgorithmUtil;
import com.quavidex.caller.utils.BlockUtils;
import com.quavidex.caller.utils.Conversion;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The rules the device's commands and audio rest on: the command CRC, GAIA framing, the EQ's
 * coefficients and presets, and the 16 kHz to 8 kHz conversion.
 */
public class RulesTest extends AppTest {

    @Test
    public void crcIsCrc16Modbus() {
        // 0x4B37 is CRC-16/MODBUS's check value for "123456789", and empty input returns the
        // initial value 0xFFFF.
        assertEquals(0x4B37, BlockUtils.crc16Check("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0xFFFF, BlockUtils.crc16Check(new byte[0]));
    }

    @Test
    public void gaiaPacketsCarryVendorCommandPayloadAndEvent() {
        // The buffer is longer than the packet; the length argument limits parsing to the ten
        // bytes copied in.
        byte[] frame = new byte[270];
        // Vendor id 0x000A sits in bytes 4 and 5, command id 0xC003 in bytes 6 and 7, and the two
        // payload bytes 0 and 5 follow.
        byte[] bytes = {(byte) 0xFF, 1, 0, 2, 0x00, 0x0A, (byte) 0xC0, 0x03, 0x00, 0x05};
        System.arraycopy(bytes, 0, frame, 0, bytes.length);
        GaiaPacket packet = new GaiaPacket(frame, bytes.length);
        assertEquals(0x000A, packet.getVendorId());
        assertEquals(0xC003, packet.getCommandId());
        // getCommand yields the notification command while getCommandId keeps all sixteen bits of
        // 0xC003.
        assertEquals(Gaia.COMMAND_EVENT_NOTIFICATION, packet.getCommand());
        assertArrayEquals(new byte[]{0, 5}, packet.getPayload());
        assertEquals(Gaia.EventId.START, packet.getEvent());

        // Changing the command id to 0x0203 makes it no event notification, so there is no event.
        frame[6] = 0x02;
        assertNull(new GaiaPacket(frame, bytes.length).getEvent());
        // Even with 200 in byte 3, the payload stays two bytes long, set by the byte count passed
        // in.
        frame[3] = (byte) 200;
        assertEquals(2, new GaiaPacket(frame, bytes.length).getPayload().length);
    }

    /**
     * |H| of the packed Q2.30 biquad at the given frequency.
     */
    private static double response(byte[] packed, double freq, double fs) {
        // Five little-endian 32-bit values, each divided by 2^30: b0, b1, b2, a1, a2, with a0
        // taken as 1.
        ByteBuffer buffer = ByteBuffer.wrap(packed).order(ByteOrder.LITTLE_ENDIAN);
        double[] c = new double[5];
        for (int i = 0; i < 5; i++) {
            c[i] = buffer.getInt() / (double) (1 << 30);
        }
        // Normalised angular frequency; 1000 Hz at 44100 Hz gives about 0.1425 rad.
        double w = 2 * Math.PI * freq / fs;
        // The real and imaginary parts of the numerator and denominator of H at e^-jw; their
        // magnitudes give |H|.
        double nr = c[0] + c[1] * Math.cos(w) + c[2] * Math.cos(2 * w);
        double ni = -c[1] * Math.sin(w) - c[2] * Math.sin(2 * w);
        double dr = 1 + c[3] * Math.cos(w) + c[4] * Math.cos(2 * w);
        double di = -c[3] * Math.sin(w) - c[4] * Math.sin(2 * w);
        return Math.hypot(nr, ni) / Math.hypot(dr, di);
    }

    @Test
    public void peakingCoefficientsBoostTheCentreAndLeaveTheRest() {
        AlgorithmUtil eq = AlgorithmUtil.getInstance();
        byte[] boost = eq.CalcEQCoef(44100.0, 12, 1000, 0.7f);
        assertEquals(20, boost.length);
        // 12 dB at the centre is a gain of 10^(12/20), about 3.98, while 20 Hz stays near 1.
        assertEquals(Math.pow(10, 12 / 20.0), response(boost, 1000, 44100), 0.01);
        assertEquals(1.0, response(boost, 20, 44100), 0.01);
        assertEquals(Math.pow(10, -6 / 20.0), response(eq.CalcEQCoef(44100.0, -6, 250, 0.7f), 250, 44100), 0.01);
        // A 0 dB band is flat to within 1e-6.
        assertEquals(1.0, response(eq.CalcEQCoef(44100.0, 0, 4000, 0.7f), 4000, 44100), 1e-6);

        ByteBuffer single = ByteBuffer.wrap(eq.PeakingEQ(44100f, 12, 1000, 0.7f)).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer fixed = ByteBuffer.wrap(boost).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 5; i++) {
            // The float coefficients match the fixed-point ones within 1e-6, in the same order.
            assertEquals(fixed.getInt() / (double) (1 << 30), single.getFloat(), 1e-6);
        }
    }

    @Test
    public void presetsAreCopiedIntoCustomNotShared() {
        AlgorithmUtil eq = AlgorithmUtil.getInstance();
        // Eight mode names: mode 0 is custom, and the loop below checks modes 1 to 7.
        assertEquals(8, app().getResources().getStringArray(R.array.eq_text).length);
        int[] rock = eq.getEqList(2).clone();
        // setCustom copies preset 2 into custom, and the edit below must change only the copy.
        eq.setCustom(2);
        eq.setItemCustom(0, -12);
        assertArrayEquals(rock, eq.getEqList(2));
        assertEquals(-12, eq.getEqList(0)[0]);
        assertEquals(rock[1], eq.getEqList(0)[1]);
        for (int mode = 1; mode < 8; mode++) {
            for (int gain : eq.getEqList(mode)) {
                assertTrue(gain >= -12 && gain <= 12);
            }
        }
    }

    @Test
    public void sixteenKiloHertzIsHalvedByAveragingPairs() {
        short[] out = new short[2];
        Conversion.make16kTo8k(new short[]{0, 2, -4, -6}, out);
        // Each output sample is the mean of a pair: (0 + 2) / 2 = 1 and (-4 - 6) / 2 = -5.
        assertArrayEquals(new short[]{1, -5}, out);
    }
}
