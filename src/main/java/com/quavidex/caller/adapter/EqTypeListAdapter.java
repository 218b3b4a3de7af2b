/*
 * Lists equalizer mode names with an icon from the eq_icon array at the same index, and puts a
 * tick on the selected row. A click marks the row as selected, rebinds the whole list, and reports
 * the position to the listener. The selection lives only in selectPosition, and nothing is
 * selected until setSelectPosition is called or a row is clicked.
 */
package com.quavidex.caller.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.DoubleClick;

import java.util.ArrayList;
import java.util.List;

public class EqTypeListAdapter extends RecyclerView.Adapter<EqTypeListAdapter.ViewHolder> {

    private Context mContext;
    private List<String> modeList = new ArrayList<>();
    //模式选中下标
    private int selectPosition = -1;
    private OnItemClickListener listener;

    public EqTypeListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference and does not refresh, so the caller must trigger a
     * redraw.
     */
    public void setData(List<String> modeList) {
        this.modeList = modeList;
    }

    public void setData(ArrayList<String> modeList) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A full rebind is needed so that the tick on the previously selected row is hidden as well.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_eq_type_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.e("wsw", "position==" + position);
        holder.mEqType.setText(modeList.get(position));
        // The icon index equals the name's index, so the order of eq_icon must match the order of
        // modeList.
        int id = holder.mEqIcon.getResourceId(position, 0);
        holder.mModeIcon.setImageResource(id);

        //设置选择的模式
        if (selectPosition == position) {
            holder.mTickIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tick's space in the layout, so rows stay aligned whether or not
            // they are selected.
            holder.mTickIcon.setVisibility(View.INVISIBLE);
        }

        holder.mEqType.setOnClickListener(new DoubleClick.onNoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {

                // Without a listener the click changes nothing, and the selection is not updated
                // either.
                if (listener != null) {
                    setSelectPosition(position);
                    listener.onItemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return modeList.size();
    }

    /**
     * EqTypeListAdapter的ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindArray(R.array.eq_icon)
        TypedArray mEqIcon;

        @BindView(R.id.mode_icon)
        ImageView mModeIcon;
        @BindView(R.id.eqtype)
        TextView mEqType;
        @BindView(R.id.tick_icon)
        ImageView mTickIcon;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
