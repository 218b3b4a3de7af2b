package com.quavidex.caller.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.SharePreferecnceUtils;

/**
 * Wi-Fi is off and the voice engine needs the network. "Don't remind" is stored; the listener
 * runs whenever the dialog closes.
 */
public class OpenWiFiDialogFragment extends ConfirmDialogFragment {
    @Override
    protected CharSequence getMessage() {
        return getString(R.string.open_wifi_tip);
    }

    @Override
    protected int getCancelText() {
        return R.string.dont_remind;
    }

    @Override
    protected void onConfirm() {
    }

    @Override
    protected void onCancel() {
        SharePreferecnceUtils.setWifiConfirm();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.run();
        }
    }
}
