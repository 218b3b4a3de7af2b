package com.calterex.gaia.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.util.UUID;

/**
 * Bluetooth Interface
 */
public class GaiaLink {
    private static final String TAG = "GaiaLink";
    /**
     * Thread for reading from the Bluetooth socket.
     */
    private Reader mReader;
    private boolean debugLog = false;

    /**
     * Message types for the receiver handler.
     */
    public enum Message {
        /**
         * Ordinals are used as Handler "what" codes, so reordering these changes the codes that
         * receivers see.
         */
        DATA, PACKET, CONNECTED, ERROR, DEBUG, DISCONNECTED, STREAM;

        /**
         * Get the message type for an ordinal.
         *
         * @param what The ordinal.
         * @return The message type, or null if out of range.
         */
        public static Message valueOf(int what) {
            // Inverse of ordinal(). Any what outside 0..values().length-1 gives null.
            if (what >= 0 && what < values().length) {
                return values()[what];
            }
            return null;
        }
    }

    /**
     * UUID for the GAIA SDP entry.
     */
    private static final UUID GAIA_UUID = UUID

            .fromString("00001107-D102-11E1-9B23-00025B00A5A5");
    /**
     * UUID for the SPP SDP entry.
     */
    private static final UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Size of the packet buffer.
     */
    private final int MAX_BUFFER = 1024;

    /**
     * Display a lot of what it thinks about.
     */
    private boolean mVerbose = false;

    /**
     * When set, sendData sends nothing.
     */
    private boolean mDfuBusy = false;

    /**
     * Bluetooth adapter.
     */
    private BluetoothAdapter mBTAdapter = null;

    /**
     * Bluetooth device.
     */
    private BluetoothDevice mBTDevice = null;

    /**
     * Bluetooth socket.
     */
    private BluetoothSocket mBTSocket = null;
    /**
     * Input stream of the Bluetooth socket.
     */
    private InputStream mInputStream = null;
    /**
     * Bluetooth listener.
     */
    private BluetoothServerSocket mListener;
    /**
     * A handler to receive GaiaPackets.
     */
    private Handler mReceiveHandler = null;
    /**
     * A handler to send log messages to.
     */
    private Handler mLogHandler = null;
    /**
     * Instance of the object.
     */
    private static GaiaLink mInstance = null;
    /**
     * True if the object is connected.
     */
    private boolean mIsConnected = false;
    /**
     * True if the object is listening.
     */
    private boolean mIsListening = false;

    /**
     * Construct a GaiaLink object.
     */
    private GaiaLink() {
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Get an instance of GaiaLink.
     *
     * @return The single instance.
     */
    public static GaiaLink getInstance() {
        if (mInstance == null) {
            mInstance = new GaiaLink();
        }
        return mInstance;
    }

    /**
     * Connect to a peer.
     *
     * @param btDevice
     */
    public void connect(BluetoothDevice btDevice) {
        // The first matching condition wins. Listening and already-connected cases are only logged
        // and send no ERROR to the handler.
        if (mIsListening) {
            logShow("connect: already listening.");
        } else if (mIsConnected) {
            logShow("connect: already connected.");
        } else if (btDevice == null) {
            handleError("connect: at least one argument is null.", GaiaError.TypeException.ILLEGAL_ARGUMENT);

        } else {
            connectBluetooth(btDevice);
        }
    }

    /**
     * Get SDK version to see what Bluetooth socket type we can use.
     *
     * @return True if insecure RFCOMM sockets are available (API 10+).
     */
    private boolean insecureSocketsAvailable() {
        // True on API 10 and above, which makes createSocket use the insecure RFCOMM call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * Connects to the device using Bluetooth.
     *
     * @param btDevice
     */
    private void connectBluetooth(BluetoothDevice btDevice) {
        if (!getBluetoothAvailable()) {
            handleError("connectBluetooth: Bluetooth not available.", GaiaError.TypeException.BLUETOOTH_NOT_SUPPORTED);
        } else {
            if (!BluetoothAdapter.checkBluetoothAddress(btDevice.getAddress())) {
                handleError("connectBluetooth: the given device has a wrong address.",
                        GaiaError.TypeException.DEVICE_UNKNOWN_ADDRESS);
            } else {
                logShow("connect BT " + btDevice.getAddress());
                mBTDevice = btDevice;
                // The socket always targets the SPP service record.
                mBTSocket = createSocket(SPP_UUID);
                // BluetoothSocket.connect() blocks, so it runs on its own thread. Failures arrive
                // as ERROR messages on the receive handler.
                Connector connector = new Connector();
                connector.start();
            }
        }
    }

    /**
     * Create a Bluetooth socket.
     *
     * @param uuid The UUID we want to use
     * @return The socket
     */
    private BluetoothSocket createSocket(UUID uuid) {
        BluetoothSocket result = null;
        try {
            if (insecureSocketsAvailable()) {
                result = mBTDevice.createInsecureRfcommSocketToServiceRecord(uuid);
            } else {
                result = mBTDevice.createRfcommSocketToServiceRecord(uuid);
            }
        } catch (IOException e) {
            logShow("createSocket: " + e.toString());

            // Fallback when the service-record call throws: invoke createRfcommSocket on channel 1
            // via reflection. If that also fails, null is returned after an ERROR is sent.
            try {
                result = (BluetoothSocket) mBTDevice.getClass()
                        .getMethod("createRfcommSocket", int.class)
                        .invoke(mBTDevice, 1);
            } catch (Exception e1) {
                handleException("createSocket", GaiaError.TypeException.CONNECTION_FAILED, e1);
            }
        }
        return result;
    }

    /**
     * Connection thread.
     */
    private class Connector extends Thread {
        @Override
        public void run() {
            try {
                // Discovery is cancelled first because an active inquiry slows down a connection
                // attempt.
                mBTAdapter.cancelDiscovery();
                mBTSocket.connect();
                mInputStream = mBTSocket.getInputStream();
                // The Reader starts only after the socket is connected and its input stream is
                // obtained.
                mReader = new Reader();
                mReader.start();
            } catch (Exception e) {
                /*
                 * Often when we get here - we have failed to connect. But best
                 * not to assume this is the case.
                 */
                disconnectBluetooth();
                handleException("Connector", GaiaError.TypeException.CONNECTION_FAILED, e);
            }
        }
    }

    /**
     * Check if Bluetooth is supported by this device.
     *
     * @return True if Bluetooth is supported.
     */
    private boolean getBluetoothAvailable() {
        return mBTAdapter != null;
    }

    /**
     * Disconnect from a device.
     */
    public void disconnect() {
        // Flags are cleared before the socket is torn down, so sendData and the Reader see the
        // disconnected state.
        mIsConnected = false;
        mDfuBusy = false;
        disconnectBluetooth();
    }

    private void disconnectBluetooth() {
        logShow("disconnect BT");

        if (mBTSocket != null) {
            try {
                // Clearing the reference does not stop the thread. Closing the streams below makes
                // the Reader's blocked read fail, which ends its loop and posts DISCONNECTED.
                mReader = null;
                if (mInputStream != null) {
                    mInputStream.close();
                    mInputStream = null;
                }
                if (mBTSocket != null && mBTSocket.getInputStream() != null) {
                    mBTSocket.getInputStream().close();
                }
                if (mBTSocket != null && mBTSocket.getOutputStream() != null) {
                    mBTSocket.getOutputStream().close();
                }
                if (mBTSocket != null)
                    mBTSocket.close();

                mBTSocket = null;
                mBTDevice = null;
                mIsConnected = false;
            } catch (IOException e) {
                logShow(e.toString());
            }
        }
    }

    /**
     * Send the data to the device.
     *
     * @param data
     */
    public void sendData(byte[] data) {
        Log.i(TAG, "sendCommandData=" + mDfuBusy);
        // While mDfuBusy is set, data is dropped without any notice to the caller.
        if (mDfuBusy) {
            return;
        }
        if (mBTSocket == null) {
            logShow("sendCommandData: not connected.");
            return;
        }

        try {
            OutputStream output = mBTSocket.getOutputStream();
            if (output != null) {
                try {
                    logShow("sendCommandData=" + byteArrayToString(data));
                    output.write(data);
                } catch (Exception e1) {
                    logShow("outputStream.write null");
                }
            } else {
                logShow("outputStream is null");
            }
        } catch (IOException e) {
            logShow("sendData: " + e);
        }
    }

    /**
     * The thread that reads from the given inputStream.
     */
    private class Reader extends Thread {
        /* Packet Stream Processor fields */
        byte[] packet = new byte[270];
        /**
         * Framing state lives in fields, so a packet split across several reads is reassembled.
         */
        int packet_length = 0, flags;
        /**
         * Placeholder until the length byte at index 3 sets the real size.
         */
        int expected = 254;
        boolean going;

        DatagramSocket rx_socket = null;

        public void run() {
            runSppReader();
            if (mReceiveHandler == null) {
                Log.e(TAG, "reader: no receive handler");
            } else {
                mIsConnected = false;
                mReceiveHandler.obtainMessage(Message.DISCONNECTED.ordinal()).sendToTarget();
            }
        }

        private void runSppReader() {
            int bytes;
            // Reused for every read. scanStream copies out only the bytes actually read.
            byte[] buffer = new byte[GaiaLink.this.MAX_BUFFER];

            if (mReceiveHandler == null) {
                Log.e(TAG, "reader: no receive handler");
                return;
            }

            going = false;
            Log.i(TAG, "runSppReader start...");
            // Listening mode: accept() blocks until a peer connects, then replaces mBTSocket and
            // mInputStream.
            if (mIsListening) {
                try {
                    mBTSocket = mListener.accept();
                    mInputStream = mBTSocket.getInputStream();
                    mReceiveHandler.obtainMessage(Message.CONNECTED.ordinal(), "").sendToTarget();
                    mIsConnected = true;
                    mIsListening = false;
                    going = true;
                } catch (IOException e) {
                    handleException("runSppReader: accept: " + e.toString(),
                            GaiaError.TypeException.RECEIVING_FAILED, e);
                    going = false;
                }
            } else {
                // An outgoing link was already connected by Connector, so CONNECTED is posted at
                // once.
                mReceiveHandler.obtainMessage(Message.CONNECTED.ordinal(), "").sendToTarget();
                mIsConnected = true;
                going = true;
            }
            while (going) {
                if (mInputStream != null) {
                    try {
                        bytes = mInputStream.read(buffer);
                        logShow("bytes==" + bytes);
                        // A negative count means end of stream and ends the loop.
                        if (bytes < 0) {
                            going = false;
                        } else {
                            scanStream(buffer, bytes);
                        }
                    } catch (Exception e) {
                        logShow("mInputStream read is null");
                        going = false;
                    }
                } else {
                    // disconnect cleared the stream between two reads
                    going = false;
                }
            }
        }

        private void scanStream(byte[] buffer, int bytes) {
            // copy only the actual read bytes in the array, any previous reading is ignored
            byte[] copyBuffer = new byte[bytes];
            System.arraycopy(buffer, 0, copyBuffer, 0, bytes);

            logShow("buffer ==" + byteArrayToString(copyBuffer));
            if (mReceiveHandler != null) {

                // The raw chunk is posted as DATA before any framing, whether or not it completes
                // a packet.
                mReceiveHandler.obtainMessage(Message.DATA.ordinal(), copyBuffer).sendToTarget();
                int b = 0;

                while (b < bytes) {
                    // packet_length 0 means searching for the 0xFF start byte. The 270 bound keeps
                    // writes inside packet, since the largest frame is 255 + 8 + 1 = 264.
                    if (packet_length > 0 && (packet_length < 270)) {
                        packet[packet_length] = copyBuffer[b];
                        // Byte 2 holds the flags and byte 3 the payload length. Example: payload 5
                        // with flag bit 0 set gives 5 + 8 + 1 = 14 bytes.
                        if (packet_length == 2) {
                            flags = copyBuffer[b];
                        } else if (packet_length == 3) {
                            // payload length plus 8 header bytes, plus 1 if the checksum flag is set
                            expected = ((copyBuffer[b] & 0xFF) + 8);
                            if ((flags & 1) != 0) {
                                expected++;
                            }

                            if (mVerbose)
                                logShow("expect " + expected);
                        }

                        packet_length++;

                        // The frame is complete when the count reaches expected.
                        if (packet_length == expected) {
                            if (mVerbose) {
                                logShow("got " + expected);
                            }

                            if (mReceiveHandler != null) {
                                GaiaPacket g = new GaiaPacket(packet, packet_length);

                                logCommand(g);
                                // A START event before the link is marked connected is reported as
                                // CONNECTED instead of PACKET.
                                if (g.getEvent() == Gaia.EventId.START && !mIsConnected) {
                                    logShow("connection starts");
                                    mReceiveHandler.obtainMessage(Message.CONNECTED.ordinal(), "").sendToTarget();
                                    mIsConnected = true;
                                } else {
                                    logShow("received command 0x" + Gaia.hexw(g.getCommand()));
                                    mReceiveHandler.obtainMessage(Message.PACKET.ordinal(), g).sendToTarget();
                                }
                            }

                            // Reset so that the next byte is searched for a new 0xFF start.
                            packet_length = 0;
                            expected = 254;
                        }
                    } else {
                        // 0xFF marks the start of a packet
                        if (copyBuffer[b] == -1) {
                            packet_length = 1;
                        }
                    }

                    b++;
                }

            } else {
                logShow("GaiaLink mReceiveHandler is null");
            }
        }
    }

    /**
     * Set the receiver handler.
     *
     * @param handler Handler to receive the GaiaPackets.
     */
    public void setReceiveHandler(Handler handler) {
        mReceiveHandler = handler;
    }

    /**
     * Get the name of the device.
     *
     * @return The device name.
     */
    public String getName() {
        // Requires a device set by connect. mBTDevice is null before connecting and after
        // disconnect.
        return mBTDevice.getName();
    }

    /**
     * Log a packet.
     *
     * @param p The packet.
     */
    private void logCommand(GaiaPacket p) {
        String s, space = " ";

        if (mLogHandler != null) {
            // The arrow marks an incoming packet: vendor id, command id, then the payload bytes.
            s = "\u2190" + space + Gaia.hexw(p.getVendorId()) + space + Gaia.hexw(p.getCommandId());
            if (p.getPayload() != null) {
                for (byte b : p.getPayload()) {
                    s = s + space + Gaia.hexb(b);
                }
            }
            logShow(s);
            mLogHandler.obtainMessage(Message.DEBUG.ordinal(), s).sendToTarget();
        }
    }

    /**
     * Handle an GaiaError.
     *
     * @param where The proc in which it occured.
     * @param type  GaiaError.Type of the exception.
     * @param e     Exception to handle.
     */
    private void handleException(String where, GaiaError.TypeException type, Exception e) {
        logShow(where + ": " + e.toString());
        // Without a receive handler, errors are only logged, and only when debug logging is on.
        if (mReceiveHandler != null)
            mReceiveHandler.obtainMessage(Message.ERROR.ordinal(), new GaiaError(type, e)).sendToTarget();
    }

    /**
     * Handle an error.
     *
     * @param where The proc in which it occured.
     * @param type  GaiaError.Type of the exception.
     */
    private void handleError(String where, GaiaError.TypeException type) {
        logShow(where);
        if (mReceiveHandler != null) {
            mReceiveHandler.obtainMessage(Message.ERROR.ordinal(), new GaiaError(type)).sendToTarget();
        }
    }

    /**
     * Turn a byte array to String.
     *
     * @param b array to convert
     * @return the String conversion
     */
    private String byteArrayToString(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (byte aB : b) {
            // Hex is not zero-padded: 0x0A prints "a" and -1 prints "ff".
            sb.append(Integer.toHexString(aB & 0xFF));
            sb.append("  ");
        }

        return sb.toString();
    }

    public void setDebugLog(boolean isDebug) {
        debugLog = isDebug;
    }

    /**
     * log
     *
     * @param msg Message to display
     */
    private void logShow(String msg) {
        // Off by default. setDebugLog(true) enables output.
        if (!debugLog) {
            return;
        }
        Log.e(TAG, msg);
    }

}
