/*
 * Lists languages as string resource ids and shows each one's localized name. A check mark appears
 * on the row that matches the saved language from SharePreferecnceUtils. The divider is hidden on
 * the last row. A click reports the row position and resource id to the optional listener, then
 * rebinds all rows so that each re-reads the saved language.
 */
package com.quavidex.caller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.SharePreferecnceUtils;

public class LaugageAdapter extends RecyclerView.Adapter<LaugageAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds string resource ids; the row count is this array's length, and setData must be called
     * before layout.
     */
    private int[] res;
    private OnItemClickListener mOnItemClickListener;

    public LaugageAdapter(Context context) {
        mContext = context;
    }

    public void setData(int[] res) {
        this.res = res;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LaugageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false);
        return new LaugageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LaugageAdapter.ViewHolder holder, final int position) {

        holder.tvType.setText(mContext.getString(res[position]));
        int selected = SharePreferecnceUtils.getSelectLanguage();
        boolean isSelect;
        // A saved value of 0 is treated as no choice, and the first row gets the mark.
        if (selected == 0) {
            isSelect = position == 0;
        } else {
            // Example: with res {A, B}, saved A marks row 0 and saved B marks row 1. Any value
            // other than res[0] maps to row 1, so rows past index 1 never get the mark.
            isSelect = (selected == res[0] ? 0 : 1) == position;
        }
        if (isSelect) {
            holder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelect.setVisibility(View.GONE);
        }

        // Example: with 2 entries, only position 1 hides its divider.
        if (position == res.length - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        holder.mLayItem.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, res[position]);
            }
            // Rebinding makes each row re-read the saved language, so the mark follows whatever
            // the listener stored.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return res.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Ids equal positions, so they only stay stable while the res array keeps its order.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int id);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_item)
        LinearLayout mLayItem;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.img_select)
        ImageView imgSelect;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
