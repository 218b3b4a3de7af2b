/*
 * Shows the invalid-device message with only a confirm button, because the zero cancel label hides
 * cancel.
 */
package com.quavidex.caller.dialog;

import com.quavidex.caller.R;

/**
 * The device failed the check.
 */
public class InvalidDialogFragment extends ConfirmDialogFragment {
    @Override
    protected CharSequence getMessage() {
        return getString(R.string.device_invalid);
    }

    @Override
    protected int getCancelText() {
        return 0;
    }
}
