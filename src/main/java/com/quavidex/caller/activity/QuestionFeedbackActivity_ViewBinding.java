/*
 * Connects QuestionFeedbackActivity to its layout. The constructor stores the root and three input
 * fields in the activity and gives the back row and submit button one shared debouncing listener.
 * That listener passes the tapped view to onViewClicked, which branches on its id. unbind() clears
 * the four fields, detaches the listener from both views and marks the binding used.
 */
package com.quavidex.caller.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

/**
 * Binds the feedback form's fields and the back and submit clicks; unbind() must be called only
 * once.
 */
public class QuestionFeedbackActivity_ViewBinding implements Unbinder {
    private QuestionFeedbackActivity target;
    /**
     * Neither clickable view is a field of the activity; both are kept only so unbind can detach
     * the listener.
     */
    private View rlLeft;
    private View tvSubmit;

    public QuestionFeedbackActivity_ViewBinding(QuestionFeedbackActivity target) {
        // Searches the whole window, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public QuestionFeedbackActivity_ViewBinding(final QuestionFeedbackActivity target, View source) {
        this.target = target;
        target.layRoot = Utils.findRequiredViewAsType(source, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
        // One listener instance serves both views, so doClick passes on the tapped view rather
        // than a fixed id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // Throws IllegalStateException if the layout lacks this id; the same goes for the submit
        // button below.
        rlLeft = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        rlLeft.setOnClickListener(click);
        tvSubmit = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
        tvSubmit.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        QuestionFeedbackActivity target = this.target;
        // target doubles as the once-only flag and is nulled by the first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layRoot = null;
        target.etName = null;
        target.etTitle = null;
        target.etDesc = null;
        // Detaching the listeners ends the views' references to the activity.
        rlLeft.setOnClickListener(null);
        rlLeft = null;
        tvSubmit.setOnClickListener(null);
        tvSubmit = null;
    }
}
