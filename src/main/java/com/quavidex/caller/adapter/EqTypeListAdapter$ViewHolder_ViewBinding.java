/*
 * Binds an equalizer mode row's name label, mode icon and tick icon, and loads the eq_icon
 * resource array into the holder. On unbind, the three views are nulled and mEqIcon is left as it
 * is. The target is cleared on the first unbind, so a second call throws.
 */
package com.quavidex.caller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

public class EqTypeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EqTypeListAdapter.ViewHolder target;

  public EqTypeListAdapter$ViewHolder_ViewBinding(EqTypeListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mEqType = Utils.findRequiredViewAsType(source, R.id.eqtype, "field 'mEqType'", TextView.class);
    target.mModeIcon = Utils.findRequiredViewAsType(source, R.id.mode_icon, "field 'mModeIcon'", ImageView.class);
    target.mTickIcon = Utils.findRequiredViewAsType(source, R.id.tick_icon, "field 'mTickIcon'", ImageView.class);
    // The context comes from the row view itself, so no separate context needs to be passed in.
    Context context = source.getContext();
    // Every holder obtains its own typed array. onBindViewHolder indexes into it by adapter
    // position to pick each mode's icon.
    target.mEqIcon = context.getResources().obtainTypedArray(R.array.eq_icon);
  }

  @Override
  public void unbind() {
    EqTypeListAdapter.ViewHolder target = this.target;
    // A null target means this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEqType = null;
    target.mModeIcon = null;
    target.mTickIcon = null;
  }
}
