/*
 * Covers the link check that follows an A2DP connection. connect makes a device set to answer the
 * challenge rightly, wrongly or not at all, then starts A2DP. The tests watch the challenge
 * packets (command 0x22), SPPManager's valid flag, and the main screen's status text and dialogs.
 * The later tests drop the link through A2DP, Bluetooth off, or mid-read, and check that the EQ
 * row then asks for Bluetooth instead of opening the EQ screen.
 */
package com.quavidex.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calterex.gaia.library.GaiaLink;
import com.quavidex.caller.dialog.InvalidDialogFragment;
import com.quavidex.caller.dialog.OpenBluetoothDialogFragment;
import com.quavidex.caller.spp.SPPManager;
import com.quavidex.caller.stub.SppDevice;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * An A2DP connection opens the SPP link, and the device's wake packet starts the SHA-256
 * challenge; the answer decides whether the device counts as connected.
 */
public class DeviceLinkTest extends AppTest {

    /**
     * Unlike checkedDevice, this does not wait for Connected, so each test can wait for its own
     * outcome.
     */
    private SppDevice connect(SppDevice.Answer answer) {
        SppDevice device = new SppDevice("00:11:22:33:44:55", "QDX Speaker", "1", false, 2);
        // The answer is set before a2dp starts the link, so the first challenge already gets it.
        device.answer = answer;
        device.a2dp(app(), true);
        return device;
    }

    @Test
    public void rightAnswerShowsTheDeviceConnected() {
        Activity main = launchToMain();
        SppDevice device = connect(SppDevice.Answer.RIGHT);
        assertTrue(device.until(() -> "Connected".equals(text(main, R.id.tv_disconnect)), 5000));
        assertEquals("QDX Speaker", text(main, R.id.tv_device_name));
        // The first challenge packet: byte 1 is 0x11, byte 2 is the length 8, then eight ASCII
        // digits from offset 3.
        byte[] challenge = device.sent(0x22).get(0);
        assertEquals(0x11, challenge[1]);
        assertEquals(8, challenge[2]);
        assertTrue(new String(challenge, 3, 8).matches("\\d{8}"));
        assertTrue(SPPManager.getInstance().isValid());
    }

    @Test
    public void wrongAnswerOpensInvalidDialogAndDropsTheLink() {
        Activity main = launchToMain();
        SppDevice device = connect(SppDevice.Answer.WRONG);
        assertTrue(device.until(() -> dialog(main, InvalidDialogFragment.class) != null, 5000));
        assertFalse(SPPManager.getInstance().isValid());
        assertEquals("Not connected", text(main, R.id.tv_disconnect));
        device.run(200);
        assertFalse(device.isLinked());
    }

    @Test
    public void noAnswerRetriesThreeTimesThenReportsInvalid() {
        // The TestScheduler must replace the computation scheduler before launch, so the app's
        // timers move only when advanceTimeBy is called; AppTest's teardown resets this.
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        Activity main = launchToMain();
        SppDevice device = connect(SppDevice.Answer.NONE);
        // Each of five rounds expects as many challenges as its number and no dialog yet, then
        // moves virtual time by 3 s and 1 s, 4 s a round.
        for (int attempt = 1; attempt <= 5; attempt++) {
            // An effectively final copy of the loop variable, for the lambda.
            int challenges = attempt;
            assertTrue(device.until(() -> device.sent(0x22).size() == challenges, 5000));
            assertNull(dialog(main, InvalidDialogFragment.class));
            time.advanceTimeBy(3, TimeUnit.SECONDS);
            device.run(100);
            time.advanceTimeBy(1, TimeUnit.SECONDS);
        }
        // The dialog appears only after the fifth unanswered challenge.
        assertTrue(device.until(() -> dialog(main, InvalidDialogFragment.class) != null, 2000));
        // No sixth challenge is sent once the dialog is shown.
        assertEquals(5, device.sent(0x22).size());
    }

    @Test
    public void disconnectOrBluetoothOffShowsNotConnected() {
        Activity main = launchToMain();
        SppDevice device = connect(SppDevice.Answer.RIGHT);
        assertTrue(device.until(() -> "Connected".equals(text(main, R.id.tv_disconnect)), 5000));
        // Dropping A2DP alone must clear the status, the device name and the app's device.
        device.a2dp(app(), false);
        assertTrue(device.until(() -> "Not connected".equals(text(main, R.id.tv_disconnect)), 2000));
        assertEquals("", text(main, R.id.tv_device_name));
        assertNull(app().getDevice());
        assertEqNeedsADevice(main, device);

        // The same device connects again, showing that a drop does not stop a later check.
        device.a2dp(app(), true);
        assertTrue(device.until(() -> "Connected".equals(text(main, R.id.tv_disconnect)), 5000));
        SppDevice.bluetoothOff(app());
        assertTrue(device.until(() -> "Not connected".equals(text(main, R.id.tv_disconnect)), 2000));
        assertFalse(device.isLinked());
        assertEqNeedsADevice(main, device);
    }

    @Test
    public void linkDroppedBetweenTwoReadsIsSeen() throws InterruptedException {
        Activity main = launchToMain();
        SppDevice device = connect(SppDevice.Answer.RIGHT);
        assertTrue(device.until(() -> "Connected".equals(text(main, R.id.tv_disconnect)), 5000));
        // read opens when the reader logs its first read; dropped holds that reader until the link
        // has been dropped.
        CountDownLatch read = new CountDownLatch(1);
        CountDownLatch dropped = new CountDownLatch(1);
        // the link's reader logs each read; its next read waits there until the link is dropped
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                // Only the first "bytes==" line blocks; after read reaches zero, later lines pass
                // straight through.
                if (line.contains("bytes==") && read.getCount() > 0) {
                    read.countDown();
                    try {
                        dropped.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the blocked thread can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        // With debug logging on, the reader prints the "bytes==" lines the stream waits for;
        // without it read never opens and the wait below fails after 2 s.
        GaiaLink.getInstance().setDebugLog(true);
        try {
            // An EQ report gives the reader bytes to read.
            device.sendEq(0, 3, new int[10]);
            assertTrue(read.await(2, TimeUnit.SECONDS));
            device.a2dp(app(), false);
            // The main looper handles the disconnect while the reader is still held inside its log
            // call.
            idle(10);
            // Releasing the reader lets it carry on after the drop, and the link must then become
            // invalid.
            dropped.countDown();
            assertTrue(device.until(() -> !SPPManager.getInstance().isValid(), 2000));
        } finally {
            // Counting down again covers an assertion that failed first, so the reader is never
            // left waiting; clearing the stream stops later log lines from reaching it.
            dropped.countDown();
            ShadowLog.stream = null;
        }
    }

    /**
     * Once the dropped link is seen, the EQ row opens the Bluetooth dialog instead of the EQ screen.
     */
    private void assertEqNeedsADevice(Activity main, SppDevice device) {
        // The click must wait until the link is invalid, or the EQ row might still open the EQ
        // screen.
        assertTrue(device.until(() -> !SPPManager.getInstance().isValid(), 2000));
        click(main.findViewById(R.id.rl_eq));
        OpenBluetoothDialogFragment dialog = dialog(main, OpenBluetoothDialogFragment.class);
        assertNotNull(dialog);
        // No activity was started, so the EQ screen did not open.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Cancelling closes this dialog so that the second call in the test does not find it still
        // present.
        click(dialog.getView().findViewById(R.id.tv_cancel));
    }
}
