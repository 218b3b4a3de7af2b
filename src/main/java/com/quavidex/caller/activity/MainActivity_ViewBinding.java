/*
 * Wires MainActivity to its layout. The constructor finds the required views by id and puts seven
 * into the activity's fields. It gives each of seven rows a debouncing listener that forwards to
 * onViewClicked, and loads two resource arrays. unbind() clears those seven fields and every row
 * listener and marks the binding used.
 */
package com.quavidex.caller.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;
import com.quavidex.caller.weidge.SwitchView;

/**
 * Binds MainActivity's seven views, its two arrays and the seven rows' clicks. unbind() must be
 * called only once.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so it doubles as the guard against a second
     * unbind.
     */
    private MainActivity target;
    /**
     * Holds the clicked rows so unbind can detach their listeners; its length matches the ids
     * array below.
     */
    private final View[] clickViews = new View[7];

    public MainActivity_ViewBinding(MainActivity target) {
        // The decor view as source lets lookups search the whole window, so the layout must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        // A missing id or a view of another type throws IllegalStateException, with the
        // description string in the message.
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.tvDisConnect = Utils.findRequiredViewAsType(source, R.id.tv_disconnect, "field 'tvDisConnect' and method 'onViewClicked'", TextView.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        target.tvDeviceVoice = Utils.findRequiredViewAsType(source, R.id.tv_device_voice, "field 'tvDeviceVoice' and method 'onViewClicked'", TextView.class);
        target.tvDeviceLanguage = Utils.findRequiredViewAsType(source, R.id.tv_device_language, "field 'tvDeviceLanguage' and method 'onViewClicked'", TextView.class);
        target.svBroadcast = Utils.findRequiredViewAsType(source, R.id.sv_broadcast, "field 'svBroadcast'", SwitchView.class);
        target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
        // The order only fixes each view's slot in clickViews; onViewClicked tells rows apart by
        // view id. Three of these views are also stored in fields above.
        int[] ids = {R.id.rl_eq, R.id.tv_device_language, R.id.tv_device_voice, R.id.tv_disconnect,
                R.id.tv_about, R.id.tv_feedback, R.id.tv_help};
        for (int i = 0; i < ids.length; i++) {
            // The debouncing listener drops a repeat tap that comes before the first is handled.
            clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
        // Resources come from the source view's context.
        Resources res = source.getContext().getResources();
        target.soundTexts = res.getStringArray(R.array.sound_xunfei_text);
        // Read as an int array, unlike the string array above.
        target.soundTulingTexts = res.getIntArray(R.array.sound_tuling_text);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws rather than failing on the emptied slots.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.layRoot = null;
        target.tvDisConnect = null;
        target.tvDeviceName = null;
        target.tvDeviceVoice = null;
        target.tvDeviceLanguage = null;
        target.svBroadcast = null;
        target.sbVolume = null;
        // Clearing the listeners drops the views' references to the activity.
        for (int i = 0; i < clickViews.length; i++) {
            // Relies on the constructor having filled all seven slots.
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
