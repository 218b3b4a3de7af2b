/*
 * Connects PermissionInstructionActivity to its layout. The constructor stores the root and prompt
 * views in the activity's fields and routes agree taps through a debouncing listener to
 * onViewClicked. unbind() clears both fields and the listener and marks the binding used.
 */
package com.quavidex.caller.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

/**
 * Binds the root and the agreement prompt and the agree click; unbind() must be called only once.
 */
public class PermissionInstructionActivity_ViewBinding implements Unbinder {
    private PermissionInstructionActivity target;
    /**
     * The agree button is no field of the activity; it is kept here only so unbind can detach its
     * listener.
     */
    private View tvAgree;

    public PermissionInstructionActivity_ViewBinding(PermissionInstructionActivity target) {
        // Searches the whole window, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public PermissionInstructionActivity_ViewBinding(final PermissionInstructionActivity target, View source) {
        this.target = target;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
        // Throws IllegalStateException if the layout has no view with this id.
        tvAgree = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClicked'");
        tvAgree.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PermissionInstructionActivity target = this.target;
        // target doubles as the once-only flag, and the first unbind nulls it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layRoot = null;
        target.tvPrompt = null;
        tvAgree.setOnClickListener(null);
        tvAgree = null;
    }
}
