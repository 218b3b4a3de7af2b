/*
 * Shows a list of help topic strings. Each row has a divider that is hidden on the last row.
 * Clicking a row reports its position and topic text to the optional listener and then rebinds
 * every row. All row content comes from the topics array passed to setData.
 */
package com.quavidex.caller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.caller.R;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Stays null until setData is called, and both binding and the item count read it directly.
     */
    private String[] topics;
    private OnItemClickListener mOnItemClickListener;

    public HelpAdapter(Context context) {
        mContext = context;
    }

    /**
     * Must be called before the list lays out, because getItemCount reads topics.length.
     */
    public void setData(String[] topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HelpAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);
        return new HelpAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpAdapter.ViewHolder holder, final int position) {
        holder.tvType.setText(topics[position]);
        // Example: with 4 topics, only position 3 hides its divider.
        if (position == topics.length - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        holder.mLayItem.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, topics[position]);
            }
            // Runs whether or not a listener is set, so every row is rebound after each click.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return topics.length;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Ids equal positions, so a row's id changes if the topics array is replaced with a different
     * order.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String topic);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lay_item)
        LinearLayout mLayItem;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.tv_type)
        TextView tvType;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
