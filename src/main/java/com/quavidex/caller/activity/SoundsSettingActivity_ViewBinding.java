/*
 * Binds three views of SoundsSettingActivity from the layout into the activity's fields and sends
 * clicks on R.id.rl_left to the activity's onViewClicked. The constructor does all the lookups,
 * and unbind later undoes them. unbind may run only once per instance, because the first call
 * nulls the target and a second call then throws.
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

public class SoundsSettingActivity_ViewBinding implements Unbinder {
    private SoundsSettingActivity target;

    private View rlLeft;

    /**
     * Uses the window's decor view as the lookup root, so any view in the activity's content can
     * be found.
     */
    public SoundsSettingActivity_ViewBinding(SoundsSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SoundsSettingActivity_ViewBinding(final SoundsSettingActivity target, View source) {
        this.target = target;

        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvSound = Utils.findRequiredViewAsType(source, R.id.rv_sound, "field 'rvSound'", RecyclerView.class);
        // Kept in a field so that unbind can detach the click listener from the same view it was
        // attached to.
        rlLeft = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        // The debouncing listener drops clicks that follow another click too closely, so a fast
        // double tap calls onViewClicked once.
        rlLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SoundsSettingActivity target = this.target;
        // target doubles as the "still bound" flag: it is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutTitle = null;
        target.tvTitle = null;
        target.rvSound = null;

        rlLeft.setOnClickListener(null);
        rlLeft = null;
    }
}
