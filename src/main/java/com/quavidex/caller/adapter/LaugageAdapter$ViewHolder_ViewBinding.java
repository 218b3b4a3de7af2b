/*
 * Binds a language row's container, name label, check mark and divider into the ViewHolder's
 * fields, and nulls all four on unbind. The divider is looked up as a plain View without a type
 * check. The target is cleared on the first unbind, so calling unbind again throws.
 */
package com.quavidex.caller.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.caller.R;

public class LaugageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LaugageAdapter.ViewHolder target;

  public LaugageAdapter$ViewHolder_ViewBinding(LaugageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLayItem = Utils.findRequiredViewAsType(source, R.id.lay_item, "field 'mLayItem'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageView.class);
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
  }

  @Override
  public void unbind() {
    LaugageAdapter.ViewHolder target = this.target;
    // A null target shows the views were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayItem = null;
    target.tvType = null;
    target.imgSelect = null;
    target.viewLine = null;
  }
}
