/*
 * Binds HelpActivity's title, root and list views by id, attaches a debounced click listener on
 * rl_left that calls onViewClicked, and loads the help_list and help_list_urls arrays. unbind
 * clears the view fields and the listener.
 */
package com.quavidex.caller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

public class HelpActivity_ViewBinding implements Unbinder {

    private HelpActivity target;
    private View rlLeftView;

    /**
     * Binds against the window's decor view, so the activity's layout must already be set.
     */
    public HelpActivity_ViewBinding(HelpActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public HelpActivity_ViewBinding(HelpActivity target, View source) {
        this.target = target;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'",
                LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
                TextView.class);
        target.rvHelp = Utils.findRequiredViewAsType(source, R.id.rv_help, "field 'rvHelp'",
                RecyclerView.class);
        View view;
        // rl_left has no activity field: only the view is kept, so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        rlLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Both arrays are read from the source view's resources, matching the @BindArray fields.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.helpList = res.getStringArray(R.array.help_list);
        target.helpListUrls = res.getStringArray(R.array.help_list_urls);
    }

    @Override
    public void unbind() {
        HelpActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The arrays stay set, and a second call throws, because target is already null.
        this.target = null;
        target.layRoot = null;
        target.tvTitle = null;
        target.rvHelp = null;
        rlLeftView.setOnClickListener(null);
        rlLeftView = null;
    }
}
