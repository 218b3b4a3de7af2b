/*
 * Fetches the Bluetooth adapter through the application's BluetoothManager, so callers need no
 * context. Callers must handle null when the service is unavailable.
 */
package com.quavidex.caller.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.quavidex.caller.CallerApplication;

public class BleUtils {

    /**
     * The phone's Bluetooth adapter, or null when it has none.
     */
    public static BluetoothAdapter getBleAdapter() {
        BluetoothManager manager = (BluetoothManager) CallerApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
