/*
 * Wires a ConfirmDialogFragment to its inflated view. The constructor fills the fragment's view
 * fields, keeps the two clickable views, and gives each one a debouncing listener that forwards to
 * onViewClicked. unbind undoes all of it. ButterKnife.bind finds this class by its name and
 * returns it as the fragment's Unbinder.
 */
package com.quavidex.caller.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

/**
 * Binds the dialog's message and cancel text and both buttons' clicks; unbind() must be called
 * only once.
 */
public class ConfirmDialogFragment_ViewBinding implements Unbinder {
    private ConfirmDialogFragment target;
    private View tvCancelView;
    private View tvConfirmView;

    public ConfirmDialogFragment_ViewBinding(final ConfirmDialogFragment target, View source) {
        this.target = target;
        // Throws, naming the field in the message, when the layout lacks this id or it has another
        // type.
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        // Kept here so unbind can remove the listener after the fragment's own field has been
        // cleared.
        tvCancelView = view;
        // The debouncing listener ignores a click that follows too closely on the previous one, so
        // a quick double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmDialogFragment target = this.target;
        // A null target means unbind has already run, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvMessage = null;
        target.tvCancel = null;
        // Removing the listeners drops the last references from the views back to the fragment.
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
