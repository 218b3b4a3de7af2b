/*
 * Part of the Bluetooth SPP device stand-in (the device itself can't be had here): a Robolectric
 * shadow of BluetoothDevice that keeps the RFCOMM socket the app opens, so that SppDevice can
 * answer on it. Use it with @Config(shadows = ShadowSppBluetoothDevice.class).
 */
package com.quavidex.caller.stub;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowSppBluetoothDevice extends ShadowBluetoothDevice {
    static volatile BluetoothSocket lastSocket;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        lastSocket = Shadow.newInstanceOf(BluetoothSocket.class);
        return lastSocket;
    }
}
