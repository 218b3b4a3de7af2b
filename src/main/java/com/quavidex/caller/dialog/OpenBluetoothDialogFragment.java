package com.quavidex.caller.dialog;

import com.quavidex.caller.R;

/**
 * No device is connected; confirm runs the listener (open the Bluetooth settings).
 */
public class OpenBluetoothDialogFragment extends ConfirmDialogFragment {
    @Override
    protected CharSequence getMessage() {
        return getString(R.string.open_bluetooth_tip);
    }
}
