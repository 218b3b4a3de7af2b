/*
 * Binds AboutActivity's layout views to its fields, routes clicks on four rows to its
 * onViewClicked, and undoes all of it in unbind. Each view is looked up as required, so a missing
 * id or a wrong type fails at bind time with a message naming the field or method. The click
 * listeners are debouncing ones, so rapid double taps are dropped.
 */
package com.quavidex.caller.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept so unbind can remove the click listeners installed here.
   */
  private View rlLeft;
  private View layVersion;
  private View layUser;
  private View layPrivacy;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as root, so ids anywhere in the window are found, including
    // inside BaseActivity's frame.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View view) {
    this.target = target;

    target.layRoot = Utils.findRequiredViewAsType(view, R.id.lay_root, "field 'layRoot'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvNew = Utils.findRequiredViewAsType(view, R.id.tv_new, "field 'tvNew'", TextView.class);
    View rlLeftView = Utils.findRequiredView(view, R.id.rl_left, "method 'onViewClicked'");
    rlLeft = rlLeftView;
    rlLeftView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    View layVersionView = Utils.findRequiredView(view, R.id.lay_version, "method 'onViewClicked'");
    layVersion = layVersionView;
    layVersionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    View layUserView = Utils.findRequiredView(view, R.id.lay_user, "method 'onViewClicked'");
    layUser = layUserView;
    layUserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    View layPrivacyView = Utils.findRequiredView(view, R.id.lay_privacy, "method 'onViewClicked'");
    layPrivacy = layPrivacyView;
    layPrivacyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layRoot = null;
    target.tvTitle = null;
    target.tvVersion = null;
    target.tvNew = null;

    // Removing the listeners drops the views' references back to the activity.
    rlLeft.setOnClickListener(null);
    rlLeft = null;
    layVersion.setOnClickListener(null);
    layVersion = null;
    layUser.setOnClickListener(null);
    layUser = null;
    layPrivacy.setOnClickListener(null);
    layPrivacy = null;
  }
}
