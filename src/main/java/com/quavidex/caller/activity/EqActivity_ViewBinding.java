/*
 * Binds EqActivity's views: the constructor finds each view by id in source, assigns it to the
 * activity's field, wires debounced click listeners that all call onViewClicked, and loads eq_text
 * into mEQ. unbind reverses this by nulling the fields and removing the listeners from the saved
 * click views. Binding must happen after the layout is set, because every lookup is a required one
 * that fails when an id is absent.
 */
package com.quavidex.caller.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;
import com.quavidex.caller.weidge.LineView;
import com.quavidex.caller.weidge.SwitchView;

public class EqActivity_ViewBinding implements Unbinder {

    private EqActivity target;
    /**
     * The clickable views are kept here only so unbind can remove their listeners, including those
     * that have no activity field.
     */
    private View btnLeftView;
    private View tvResetView;
    private View vDisableView;
    private View flChangeModeView;
    private View tvCancelView;
    private View vChangeModeTransparentView;

    /**
     * Binds against the window's decor view, so the content view must already be in place.
     */
    public EqActivity_ViewBinding(EqActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public EqActivity_ViewBinding(EqActivity target, View source) {
        this.target = target;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'",
                FrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'mRecyclerView'",
                RecyclerView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'",
                TextView
                        .class);
        // Reused for each view that both fills a field and takes clicks. castView then checks its
        // type.
        View view;
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'mBtnLeft' and method " +
                "'onViewClicked'");
        target.mBtnLeft = Utils.castView(view, R.id.btnLeft, "field 'mBtnLeft'", ImageButton
                .class);
        btnLeftView = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks before they reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLayTitleBar = Utils.findRequiredViewAsType(source, R.id.lay_title_bar,
                "field 'mLayTitleBar'", RelativeLayout.class);
        target.mModeRecyclerView = Utils.findRequiredViewAsType(source, R.id.mode_recycler_view,
                "field 'mModeRecyclerView'", RecyclerView.class);
        target.mEqLineView = Utils.findRequiredViewAsType(source, R.id.EqLineView,
                "field 'mEqLineView'", LineView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.sv_eq, "field 'mCheckBox'",
                SwitchView.class);
        target.vClose = Utils.findRequiredView(source, R.id.v_close, "field 'vClose'");
        target.layEQMode = Utils.findRequiredViewAsType(source, R.id.lay_eq_mode, "field " +
                "'layEQMode'", LinearLayout.class);
        target.tvChangeMode = Utils.findRequiredViewAsType(source, R.id.tv_change_mode, "field " +
                "'tvChangeMode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method " +
                "'onViewClicked'");
        target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
        tvResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // vDisable is bound as a plain View with a click listener, so taps on it go to
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.v_disable, "field 'vDisable' and method " +
                "'onViewClicked'");
        target.vDisable = view;
        vDisableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The three views bound from here on have no activity field: only their click listener is
        // kept.
        view = Utils.findRequiredView(source, R.id.fl_change_mode, "method 'onViewClicked'");
        flChangeModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.v_change_mode_transparent, "method " +
                "'onViewClicked'");
        vChangeModeTransparentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Resolves the string array through the source view's context, matching @BindArray on mEQ.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mEQ = res.getStringArray(R.array.eq_text);
    }

    @Override
    public void unbind() {
        EqActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.layRoot = null;
        target.mRecyclerView = null;
        target.mTitle = null;
        target.mBtnLeft = null;
        target.mLayTitleBar = null;
        target.mModeRecyclerView = null;
        target.mEqLineView = null;
        target.mCheckBox = null;
        target.vClose = null;
        target.layEQMode = null;
        target.tvChangeMode = null;
        target.tvReset = null;
        target.vDisable = null;
        // Clearing the listeners drops their references to the target activity.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        tvResetView.setOnClickListener(null);
        tvResetView = null;
        vDisableView.setOnClickListener(null);
        vDisableView = null;
        flChangeModeView.setOnClickListener(null);
        flChangeModeView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
        vChangeModeTransparentView.setOnClickListener(null);
        vChangeModeTransparentView = null;
    }
}
