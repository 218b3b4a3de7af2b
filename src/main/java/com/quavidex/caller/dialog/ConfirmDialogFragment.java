/*
 * Base class for the app's dialogs. Subclasses supply the message and, if they want, the cancel
 * label. onCreateView inflates the shared layout and binds the views with ButterKnife. Each click
 * runs onConfirm or onCancel and then dismisses the dialog. The bound views exist only between
 * onCreateView and onDestroyView, where the binder releases them.
 */
package com.quavidex.caller.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.caller.R;

/**
 * The app's dialogs: a message, an optional cancel and a confirm. Either button closes it; confirm
 * runs the listener.
 */
public abstract class ConfirmDialogFragment extends DialogFragment {
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Can be set at any time before a click. onConfirm runs it only when it is non-null, and
     * subclasses may read it directly.
     */
    protected Runnable listener;
    private Unbinder mBind;

    /**
     * The message shown.
     */
    protected abstract CharSequence getMessage();

    /**
     * The cancel button's text, or 0 for no cancel button.
     */
    protected int getCancelText() {
        return R.string.cancel;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        mBind = ButterKnife.bind(this, view);
        tvMessage.setText(getMessage());
        // A zero label hides the button rather than passing 0 to setText(int), which would fail to
        // find a resource with id 0.
        if (getCancelText() == 0) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(getCancelText());
        }
        return view;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        // Any click that is not on confirm counts as cancel. The hook runs before the dismiss, so
        // subclasses act while the dialog is still attached.
        if (view.getId() == R.id.tv_confirm) {
            onConfirm();
        } else {
            onCancel();
        }
        // The state-loss variant avoids an exception when the click lands after the host activity
        // has saved its state.
        dismissAllowingStateLoss();
    }

    protected void onConfirm() {
        if (listener != null) {
            listener.run();
        }
    }

    protected void onCancel() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views and click listeners bound in onCreateView. The fields must not be
        // used after this.
        mBind.unbind();
    }
}
