/*
 * Binds the splash layout's root layout and version label into SplashActivity's fields, and clears
 * them again on unbind. unbind works once per instance: the target is nulled on the first call, so
 * a second call throws.
 */
package com.quavidex.caller.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    /**
     * The decor view is used as the root, so the lookups search the whole window content.
     */
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", RelativeLayout.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layRoot = null;
        target.tvVersion = null;
    }
}
