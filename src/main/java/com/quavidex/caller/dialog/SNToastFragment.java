package com.quavidex.caller.dialog;

/**
 * Tells why no licence serial was given. setContent may come before the view exists, so the text
 * is kept and shown once the view is made.
 */
public class SNToastFragment extends ConfirmDialogFragment {
    private String content = "";

    public void setContent(String content) {
        this.content = content;
        if (tvMessage != null) {
            tvMessage.setText(content);
        }
    }

    @Override
    protected CharSequence getMessage() {
        return content;
    }

    @Override
    protected int getCancelText() {
        return 0;
    }
}
