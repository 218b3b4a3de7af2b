package com.quavidex.caller.dialog;

import com.quavidex.caller.R;

/**
 * A new version of the app exists; confirm runs the listener (open the download page).
 */
public class NewVersionFragment extends ConfirmDialogFragment {
    @Override
    protected CharSequence getMessage() {
        return getString(R.string.new_version_tip);
    }
}
