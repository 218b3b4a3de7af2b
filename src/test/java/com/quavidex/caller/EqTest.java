/*
 * Checks the EQ screen against the device both ways. eqScreen connects a checked device and opens
 * the EQ screen from the main screen's EQ row. report makes the device send an EQ report (an off
 * flag, a mode and ten gains), and the screen is then read for its mode name, switch, overlays and
 * bars, where progress is gain plus 12. Commands the app sends back are 0x70 frames, and payload
 * checks each one's header, length and CRC before returning the bytes to compare.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quavidex.caller.activity.EqActivity;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.utils.AlgorithmUtil;
import com.quavidex.caller.utils.BlockUtils;
import com.quavidex.caller.weidge.SwitchView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The EQ screen follows the device's report and sends the device its EQ commands.
 */
public class EqTest extends AppTest {
    /**
     * Ten gains within -12 to 12, distinct at the bands read back, so a bar's progress shows which
     * array drew it: 4 at band 7 gives 16.
     */
    private static final int[] GAINS = {3, 2, 1, 0, -1, -2, -3, 4, 5, 6};
    /**
     * Set by eqScreen and used by report, so each test calls eqScreen first.
     */
    private SppDevice device;

    private Activity eqScreen() {
        Activity main = launchToMain();
        device = checkedDevice(main, "1", 2);
        click(main.findViewById(R.id.rl_eq));
        Activity eq = next();
        assertTrue(eq instanceof EqActivity);
        return eq;
    }

    private void report(int off, int mode, int... gains) {
        device.sendEq(off, mode, gains);
        device.run(100);
    }

    private static SeekBar bar(Activity eq, int band) {
        RecyclerView bars = eq.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition is null for a row that is not laid out, and this line
        // would then throw.
        return bars.findViewHolderForAdapterPosition(band).itemView.findViewById(R.id.seekbar);
    }

    private static int visibility(Activity eq, int id) {
        return eq.findViewById(id).getVisibility();
    }

    /**
     * Checks the frame's length byte and CRC and returns its payload: flag, command, index, gain,
     * then 20 coefficient bytes.
     */
    private static byte[] payload(byte[] frame) {
        assertEquals(0x70, frame[0]);
        // The length byte counts everything after the three header bytes, the two CRC bytes
        // included.
        assertEquals(frame.length - 3, frame[2]);
        // The CRC covers the payload only: bytes after the header and before the last two.
        byte[] data = Arrays.copyOfRange(frame, 3, frame.length - 2);
        int crc = BlockUtils.crc16Check(data);
        // The CRC is stored low byte first; 0x4B37 would end the frame with 0x37 and then 0x4B.
        assertEquals((byte) crc, frame[frame.length - 2]);
        assertEquals((byte) (crc >> 8), frame[frame.length - 1]);
        return data;
    }

    @Test
    public void deviceReportRedrawsTheScreen() {
        Activity eq = eqScreen();
        // Off flag 0 with mode 0x80 gives the custom mode with the reported gains.
        report(0, 0x80, GAINS);
        assertEquals("Custom", text(eq, R.id.tv_change_mode));
        assertTrue(((SwitchView) eq.findViewById(R.id.sv_eq)).isOpened());
        assertEquals(View.GONE, visibility(eq, R.id.v_close));
        assertEquals(View.GONE, visibility(eq, R.id.v_disable));
        assertArrayEquals(GAINS, AlgorithmUtil.getInstance().getEqList(0));
        assertEquals(GAINS[7] + 12, bar(eq, 7).getProgress());
        assertTrue(eq.findViewById(R.id.tv_reset).isEnabled());
    }

    @Test
    public void reportBranches() {
        Activity eq = eqScreen();
        // Preset 3 shows as Jazz with the disable overlay; the bars show the preset's own gains
        // rather than the reported ones, and reset is disabled.
        report(0, 3, GAINS);
        assertEquals("Jazz", text(eq, R.id.tv_change_mode));
        assertEquals(View.VISIBLE, visibility(eq, R.id.v_disable));
        assertEquals(AlgorithmUtil.getInstance().getEqList(3)[0] + 12, bar(eq, 0).getProgress());
        assertFalse(eq.findViewById(R.id.tv_reset).isEnabled());

        // An unknown mode changes neither the name nor the overlay.
        report(0, 9, GAINS);
        assertEquals("Jazz", text(eq, R.id.tv_change_mode));
        assertEquals(View.VISIBLE, visibility(eq, R.id.v_disable));

        // 0x82 hides the overlay and keeps the reported gains as custom.
        report(0, 0x82, GAINS);
        assertEquals(View.GONE, visibility(eq, R.id.v_disable));
        assertArrayEquals(GAINS, AlgorithmUtil.getInstance().getEqList(0));
        assertEquals(GAINS[9] + 12, bar(eq, 9).getProgress());

        // 0x81 zeroes the custom gains, so band 9 sits at progress 12.
        report(0, 0x81, GAINS);
        assertArrayEquals(new int[10], AlgorithmUtil.getInstance().getEqList(0));
        assertEquals("Custom", text(eq, R.id.tv_change_mode));
        assertEquals(12, bar(eq, 9).getProgress());

        // Off flag 1 closes the switch and shows the close overlay.
        report(1, 0x80, GAINS);
        assertFalse(((SwitchView) eq.findViewById(R.id.sv_eq)).isOpened());
        assertEquals(View.VISIBLE, visibility(eq, R.id.v_close));
    }

    @Test
    public void switchingOnAfterAResetWhileOffSendsTheCustomBands() {
        Activity eq = eqScreen();
        // A reset while the switch is off; turning it on must send all ten bands with gain byte
        // 12, which is gain 0.
        report(1, 0x81, GAINS);
        click(eq.findViewById(R.id.sv_eq));
        assertTrue(device.until(() -> device.sent(0x70).size() == 10, 5000));
        for (byte[] band : device.sent(0x70)) {
            assertEquals(12, payload(band)[3]);
        }
    }

    @Test
    public void switchPresetBandAndResetSendTheirCommands() {
        Activity eq = eqScreen();
        report(0, 0x80, GAINS);

        // Switching off sends a frame whose command byte is 0x82.
        click(eq.findViewById(R.id.sv_eq));
        assertEquals(View.VISIBLE, visibility(eq, R.id.v_close));
        device.run(100);
        byte[] close = payload(device.sent(0x70).get(0));
        assertEquals((byte) 0x82, close[1]);

        // The mode list opens, and the run lets it draw before its row 3 is clicked.
        click(eq.findViewById(R.id.fl_change_mode));
        RecyclerView modes = eq.findViewById(R.id.mode_recycler_view);
        device.run(100);
        click(modes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.eqtype));
        device.run(100);
        assertTrue(((SwitchView) eq.findViewById(R.id.sv_eq)).isOpened());
        // Choosing row 3 sends mode 3 as the second frame and reopens the switch.
        assertEquals(3, payload(device.sent(0x70).get(1))[1]);

        // the first move from a preset copies the preset into custom and sends all ten bands
        int[] expected = AlgorithmUtil.getInstance().getEqList(3).clone();
        // Band 4 goes to 7, which is progress 19.
        expected[4] = 7;
        bar(eq, 4).setProgress(7 + 12);
        // The two earlier frames plus the ten band frames make twelve.
        assertTrue(device.until(() -> device.sent(0x70).size() == 12, 5000));
        assertEquals("Custom", text(eq, R.id.tv_change_mode));
        List<byte[]> bands = device.sent(0x70).subList(2, 12);
        for (int i = 0; i < 10; i++) {
            byte[] band = payload(bands.get(i));
            assertEquals((byte) 0x80, band[1]);
            // The band byte is 0xA0 plus the band index, so band 8 is 0xA8.
            assertEquals((byte) (0xA0 + i), band[2]);
            assertEquals(expected[i] + 12, band[3]);
            // Bytes 4 to 23 must be CalcEQCoef at 44.1 kHz and Q 0.7 for the band's centre, from
            // 31 Hz to 16 kHz.
            assertArrayEquals(AlgorithmUtil.getInstance().CalcEQCoef(44100.0, expected[i],
                    new long[]{31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000}[i], 0.7f),
                    Arrays.copyOfRange(band, 4, 24));
        }
        // later moves send the one band
        bar(eq, 8).setProgress(-5 + 12);
        // Only one more frame goes out for this move.
        assertTrue(device.until(() -> device.sent(0x70).size() == 13, 5000));
        byte[] band = payload(device.sent(0x70).get(12));
        assertEquals((byte) 0xA8, band[2]);
        // Gain -5 is sent as -5 + 12 = 7.
        assertEquals(7, band[3]);

        // A fresh custom report first, since reset was seen enabled in custom mode and disabled
        // for a preset.
        report(0, 0x80, GAINS);
        click(eq.findViewById(R.id.tv_reset));
        device.run(100);
        // Reset sends a frame with command byte 0x81 as the fourteenth frame.
        assertEquals((byte) 0x81, payload(device.sent(0x70).get(13))[1]);
    }
}
