/*
 * Stand-in for the Bluetooth SPP device (a device can't be had here), on Robolectric's Bluetooth
 * socket. It answers the app as the device does: on each new link it sends its wake packet (key,
 * charge flag, voice), answers the SHA-256 challenge (right, wrong or not at all), answers the
 * voice length (100) and acknowledges each voice frame (102), and can send a caller's number or its
 * EQ report. Once the app has closed its socket, the device ends its side of the link, as the far
 * end of a real link does. Everything the app sends is kept in commands, the voice frames' bytes in
 * voice.
 * run/until drive the app's main looper and this device together.
 */
package com.quavidex.caller.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBluetoothSocket;

public class SppDevice {
    public enum Answer {RIGHT, WRONG, NONE}

    private final BluetoothDevice device;
    private final String productId;
    private final boolean charged;
    private final int deviceVoice;
    public volatile Answer answer = Answer.RIGHT;
    /**
     * When set, voice frames are acknowledged as failed.
     */
    public volatile boolean refuseFrames;
    private BluetoothSocket socket;
    private byte[] pending = new byte[0];
    public final List<byte[]> commands = new ArrayList<>();
    public final ByteArrayOutputStream voice = new ByteArrayOutputStream();

    /**
     * productId is the key's first character, the part of the key the app takes as product id.
     */
    public SppDevice(String address, String name, String productId, boolean charged, int voice) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        this.productId = productId;
        this.charged = charged;
        this.deviceVoice = voice;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Whether the app's SPP link to this device is open.
     */
    public boolean isLinked() {
        return socket != null && socket.isConnected();
    }

    /**
     * The phone's A2DP link to this device comes up (or goes down), as Android broadcasts it.
     */
    public void a2dp(Context context, boolean connected) {
        Intent intent = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(BluetoothProfile.EXTRA_STATE, connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(intent);
    }

    public static void bluetoothOff(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
    }

    /**
     * A call comes in: the device sends the caller's number (packet 97).
     */
    public void sendNumber(String number) {
        byte[] digits = number.getBytes(StandardCharsets.US_ASCII);
        send(concat(new byte[]{97, 0, (byte) digits.length}, digits));
    }

    /**
     * The device reports its EQ (0x73): off flag (1 = off), mode, and ten bands as gain + 12.
     */
    public void sendEq(int off, int mode, int... gains) {
        byte[] packet = new byte[15];
        packet[0] = 0x73;
        packet[2] = 12;
        packet[3] = (byte) off;
        packet[4] = (byte) mode;
        for (int i = 0; i < 10; i++) {
            packet[5 + i] = (byte) (gains[i] + 12);
        }
        send(packet);
    }

    /**
     * Runs the app and the device for the given time.
     */
    public void run(long millis) {
        until(() -> false, millis);
    }

    /**
     * Runs the app's main looper and the device until done, at most timeout ms.
     */
    public boolean until(BooleanSupplier done, long timeoutMillis) {
        return loop(this::serve, done, timeoutMillis);
    }

    /**
     * Runs the app's main looper, its clock in step with real time, and each until done, at most
     * timeout ms.
     */
    public static boolean loop(Runnable each, BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            each.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The commands the app sent that start with the given byte.
     */
    public List<byte[]> sent(int first) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] command : commands) {
            if ((command[0] & 0xFF) == first) {
                list.add(command);
            }
        }
        return list;
    }

    private void serve() {
        BluetoothSocket latest = ShadowSppBluetoothDevice.lastSocket;
        if (latest != null && latest != socket && latest.isConnected()) {
            socket = latest;
            pending = new byte[0];
            send(wake());
        }
        if (socket == null) {
            return;
        }
        try {
            if (!socket.isConnected()) {
                // ends the app's blocked read, as a real link's close does
                shadow().getInputStreamFeeder().close();
            }
            InputStream sink = shadow().getOutputStreamSink();
            int available = sink.available();
            if (available > 0) {
                byte[] data = new byte[available];
                int read = sink.read(data);
                pending = concat(pending, Arrays.copyOf(data, read));
            }
        } catch (IOException e) {
            return;
        }
        byte[] command;
        while ((command = nextCommand()) != null) {
            commands.add(command);
            handle(command);
        }
    }

    private ShadowBluetoothSocket shadow() {
        return shadowOf(socket);
    }

    /**
     * Splits what the app wrote into its commands by their first byte.
     */
    private byte[] nextCommand() {
        if (pending.length == 0) {
            return null;
        }
        int length;
        switch (pending[0] & 0xFF) {
            case 0x22:
                length = 11;
                break;
            case 0x63:
                length = 7;
                break;
            case 0x65:
                length = pending.length < 4 ? Integer.MAX_VALUE : 4 + ((pending[2] & 0xFF) | (pending[3] & 0xFF) << 8);
                break;
            case 0x70:
                length = pending.length < 3 ? Integer.MAX_VALUE : 3 + (pending[2] & 0xFF);
                break;
            default:
                length = pending.length;
        }
        if (length > pending.length) {
            return null;
        }
        byte[] command = Arrays.copyOf(pending, length);
        pending = Arrays.copyOfRange(pending, length, pending.length);
        return command;
    }

    private void handle(byte[] command) {
        switch (command[0] & 0xFF) {
            case 0x22:
                String n = new String(command, 3, 8, StandardCharsets.US_ASCII);
                if (answer != Answer.NONE) {
                    String key = answer == Answer.RIGHT ? productId + productId + n : "wrong" + n;
                    send(concat(new byte[]{0x22, 0x11, 32}, sha256(key)));
                }
                break;
            case 0x63:
                send(new byte[]{100, 0, 1, 0});
                break;
            case 0x65:
                if (!refuseFrames) {
                    voice.write(command, 4, command.length - 4);
                }
                send(new byte[]{102, command[1], 1, (byte) (refuseFrames ? -1 : 0)});
                break;
            default:
                break;
        }
    }

    /**
     * 0x21 0x00, key length, key (product id first), charge flag, voice: 40 bytes.
     */
    private byte[] wake() {
        StringBuilder key = new StringBuilder(productId).append("-QDX");
        while (key.length() < 35) {
            key.append('0');
        }
        byte[] keyBytes = key.toString().getBytes(StandardCharsets.US_ASCII);
        return concat(new byte[]{0x21, 0x00, (byte) keyBytes.length}, keyBytes,
                new byte[]{(byte) (charged ? 1 : 0), (byte) deviceVoice});
    }

    /**
     * Writes one packet and waits until the app has read it, so that packets arrive one by one.
     */
    private void send(byte[] packet) {
        try {
            shadow().getInputStreamFeeder().write(packet);
            shadow().getInputStreamFeeder().flush();
            InputStream in = socket.getInputStream();
            long end = System.currentTimeMillis() + 1000;
            while (in.available() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(2);
            }
            Thread.sleep(20);
        } catch (IOException e) {
            // the app has closed the link
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
