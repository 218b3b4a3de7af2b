/*
 * Connects LanguageSelectActivity's annotated fields and its click handler to views found under a
 * root view, and undoes that in unbind. The one-argument constructor uses the window's decor view
 * as that root. Each lookup fails with the quoted field or method name in its message if the ID is
 * missing or has the wrong type.
 */
package com.quavidex.caller.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

public class LanguageSelectActivity_ViewBinding implements Unbinder {
    private LanguageSelectActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View viewRlLeft;

    public LanguageSelectActivity_ViewBinding(LanguageSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LanguageSelectActivity_ViewBinding(final LanguageSelectActivity target, View source) {
        this.target = target;

        View view;
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvSound = Utils.findRequiredViewAsType(source, R.id.rv_sound, "field 'rvSound'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        viewRlLeft = view;
        // DebouncingOnClickListener drops a click that comes right after one it has just accepted,
        // so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LanguageSelectActivity target = this.target;
        // A second unbind fails here, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.layoutTitle = null;
        target.tvTitle = null;
        target.rvSound = null;

        viewRlLeft.setOnClickListener(null);
        viewRlLeft = null;
    }
}
