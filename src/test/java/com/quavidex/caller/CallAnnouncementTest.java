/*
 * Checks the path from a number the device sends to speech sent back to it. launchToMain loads
 * Alice and Bob, checkedDevice connects the device, and each test then reads the packets the app
 * sent: length packets with command 0x63, frames with command 0x65, and the audio bytes gathered
 * in device.voice. spoken detects whether speech started by counting IFlyTTS log lines before and
 * after a number, then waits until the audio received matches the announced lengths. Other tests
 * cover the broadcast switch, a refused frame and the Baidu engine, which stops at its licence.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.provider.ContactsContract;

import com.quavidex.caller.stub.ContactsProvider;
import com.quavidex.caller.stub.SppDevice;
import com.quavidex.caller.stub.VendorServer;
import com.quavidex.caller.xunfei.IFlyTTS;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * A number from the device leads to the contact's name, synthesised, SBC-encoded and sent
 * in frames, one more for each acknowledgement.
 */
public class CallAnnouncementTest extends AppTest {
    /**
     * The punctuated number checks that matching ignores formatting, and the name is longer than
     * eight characters, so the cut to "Alice Wo" shows.
     */
    private static final String[] ALICE = {"Alice Wonderland-Smith", "+1 555-010-9999"};
    /**
     * A five-digit number, used for the exact-match case.
     */
    private static final String[] BOB = {"Bob", "10086"};

    /**
     * The text handed to the speech engine for this number, or null; waits for the transfer.
     */
    private String spoken(SppDevice device, String number) {
        // Only log lines added after this count belong to this number, and the first of them is
        // the one returned.
        int before = ShadowLog.getLogsForTag("IFlyTTS").size();
        // Counting the length packets first lets the wait below look for one new packet.
        int lengths = device.sent(0x63).size();
        device.sendNumber(number);
        // 300 ms for the lookup and synthesis to begin; a number with no log line by then counts
        // as unspoken.
        device.run(300);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IFlyTTS");
        if (logs.size() == before) {
            return null;
        }
        // Waits up to 10 s for a new length packet and for the received audio to equal the sum of
        // every announced length.
        assertTrue(device.until(() -> device.sent(0x63).size() > lengths && device.voice.size() == total(device), 10000));
        // The log line is "playTTS: " followed by the text, so removing the prefix leaves what was
        // spoken.
        return logs.get(before).msg.replace("playTTS: ", "");
    }

    /**
     * Adds the 16-bit little-endian lengths in bytes 3 and 4 of every 0x63 packet; for example,
     * bytes 0x40 and 0x02 give 0x240, which is 576.
     */
    private static int total(SppDevice device) {
        int sum = 0;
        for (byte[] length : device.sent(0x63)) {
            sum += (length[3] & 0xFF) | (length[4] & 0xFF) << 8;
        }
        return sum;
    }

    @Test
    public void knownNumberIsSpokenToTheDeviceInFrames() {
        Activity main = launchToMain(ALICE, BOB);
        SppDevice device = checkedDevice(main, "1", 2);
        device.sendNumber("5550109999");
        assertTrue(device.until(() -> !device.sent(0x63).isEmpty() && device.voice.size() == total(device), 10000));

        byte[] length = device.sent(0x63).get(0);
        assertEquals(4, length[2]);
        int encoded = total(device);
        // A whole number of 64-byte blocks, matching the sync-word check on each 64-byte step
        // below.
        assertTrue(encoded > 0 && encoded % 64 == 0);
        List<byte[]> frames = device.sent(0x65);
        // Ceiling division into 512-byte frames: 1088 bytes give (1088 + 511) / 512 = 3 frames.
        assertEquals((encoded + 511) / 512, frames.size());
        for (int i = 0; i < frames.size(); i++) {
            byte[] frame = frames.get(i);
            // Byte 1 is the frame index, counting from 0.
            assertEquals(i, frame[1]);
            int size = (frame[2] & 0xFF) | (frame[3] & 0xFF) << 8;
            // Only the last frame is short: with 1088 bytes, frame 2 holds min(512, 1088 - 1024) =
            // 64.
            assertEquals(Math.min(512, encoded - 512 * i), size);
        }
        byte[] voice = device.voice.toByteArray();
        for (int i = 0; i < voice.length; i += 64) {
            assertEquals("SBC sync word", (byte) 0x9C, voice[i]);
        }
        // The speech went to the device, so the engine is not left playing once the transfer is
        // done.
        assertFalse(IFlyTTS.getInstance().isPlaying());
    }

    @Test
    public void namesStayKnownWhileTheContactsReload() {
        Activity main = launchToMain(ALICE, BOB);
        SppDevice device = checkedDevice(main, "1", 2);
        // The latch stays at one until the finally block counts it down and clears the static
        // field, so it never carries into another test.
        ContactsProvider.slow = new CountDownLatch(1);
        try {
            app().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            device.run(200);
            // Bob's name still resolves while the reload triggered by notifyChange is under way.
            assertEquals("Bob", spoken(device, "10086"));
        } finally {
            ContactsProvider.slow.countDown();
            ContactsProvider.slow = null;
        }
    }

    @Test
    public void numbersMatchShortExactlyLongByContainmentAndNamesAreCutToEight() {
        Activity main = launchToMain(ALICE, BOB);
        SppDevice device = checkedDevice(main, "1", 2);
        assertEquals("Bob", spoken(device, "10086"));
        // A prefix of Bob's short number gets no speech: short numbers must match in full.
        assertNull(spoken(device, "1008"));
        // A longer number that contains Alice's digits still finds her, and her name is cut to
        // eight characters.
        assertEquals("Alice Wo", spoken(device, "0015550109999"));
        assertEquals("Alice Wo", spoken(device, "5550109"));
        assertNull(spoken(device, "5559999999"));
    }

    @Test
    public void broadcastSwitchOffSendsNoSpeech() {
        Activity main = launchToMain(ALICE, BOB);
        SppDevice device = checkedDevice(main, "1", 2);
        // The broadcast switch starts on; this click turns it off.
        click(main.findViewById(R.id.sv_broadcast));
        assertNull(spoken(device, "10086"));
        assertTrue(device.sent(0x63).isEmpty());
    }

    @Test
    public void refusedFrameStopsTheTransfer() {
        Activity main = launchToMain(ALICE, BOB);
        SppDevice device = checkedDevice(main, "1", 2);
        device.refuseFrames = true;
        device.sendNumber("10086");
        assertTrue(device.until(() -> !device.sent(0x65).isEmpty(), 10000));
        device.run(500);
        // More than 512 bytes would need more than one frame, so a single 0x65 packet shows the
        // refusal stopped the sending.
        assertTrue(total(device) > 512);
        assertEquals(1, device.sent(0x65).size());
    }

    @Test
    public void baiduEngineStopsAtItsLicenceAndSendsNothing() throws Exception {
        // Serves update.json on the fixed port; stopping it in finally frees the port even when an
        // assertion fails.
        VendorServer server = new VendorServer(VendorServer.PORT, Paths.get("stubs/server/update.json"));
        try {
            Activity main = launchToMain(ALICE, BOB);
            // With product id "2" and the server's answer, the app moves to the baidu engine,
            // which the next line waits for.
            SppDevice device = checkedDevice(main, "2", 2);
            assertTrue(device.until(() -> "baidu".equals(app().getTTSEngine()), 5000));
            device.sendNumber("10086");
            device.run(1500);
            assertTrue(device.sent(0x63).isEmpty());
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BaiduTTSManager");
            // The engine's last log line reports the failed synthesis, and no length packet went
            // out.
            assertTrue(logs.get(logs.size() - 1).msg.startsWith("synthesis failed"));
        } finally {
            server.stop();
        }
    }
}
