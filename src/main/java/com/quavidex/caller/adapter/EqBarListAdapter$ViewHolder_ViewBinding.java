/*
 * Binds a single equalizer row's gain label and vertical seek bar into the ViewHolder's fields,
 * and nulls both on unbind. The holder reference is cleared on the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.quavidex.caller.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.caller.R;
import com.quavidex.caller.weidge.VerticalSeekBar;

public class EqBarListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EqBarListAdapter.ViewHolder target;

  public EqBarListAdapter$ViewHolder_ViewBinding(EqBarListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mGain = Utils.findRequiredViewAsType(source, R.id.text_gain, "field 'mGain'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", VerticalSeekBar.class);
  }

  @Override
  public void unbind() {
    EqBarListAdapter.ViewHolder target = this.target;
    // The nulled target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGain = null;
    target.mSeekbar = null;
  }
}
