/*
 * Connects SkillsActivity to its layout. The constructor stores the root and web view in the
 * activity's fields and forwards back-row taps through a debouncing listener to onViewClicked.
 * unbind() clears both fields and the listener and marks the binding used.
 */
package com.quavidex.caller.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

/**
 * Binds SkillsActivity's root and page views and the back click; unbind() must be called only
 * once.
 */
public class SkillsActivity_ViewBinding implements Unbinder {
    private SkillsActivity target;
    /**
     * Kept only so unbind can detach the listener; the activity has no field for it.
     */
    private View rlLeft;

    public SkillsActivity_ViewBinding(SkillsActivity target) {
        // Searches the whole window, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public SkillsActivity_ViewBinding(final SkillsActivity target, View source) {
        this.target = target;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        // Fails with IllegalStateException if the id is missing or the view is no WebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        rlLeft = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        rlLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SkillsActivity target = this.target;
        // target is nulled by the first unbind, so a second one lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layRoot = null;
        target.webView = null;
        // Dropping the listener ends the back row's reference to the activity.
        rlLeft.setOnClickListener(null);
        rlLeft = null;
    }
}
