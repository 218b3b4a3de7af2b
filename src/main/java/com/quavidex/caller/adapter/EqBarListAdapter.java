/*
 * Shows one row per equalizer band, each with a label taken from AlgorithmUtil's text array and a
 * vertical seek bar. Gains are stored with an offset of 12: a seek bar progress of 0 means gain
 * -12, and 12 means gain 0. Moving a bar writes the gain straight into AlgorithmUtil.setItemCustom
 * and forwards it, with the band index, to the optional listener. smoothMoveToPosition scrolls the
 * list so that a given band comes into view.
 */
package com.quavidex.caller.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavidex.caller.R;
import com.quavidex.caller.utils.AlgorithmUtil;
import com.quavidex.caller.weidge.VerticalSeekBar;

public class EqBarListAdapter extends RecyclerView.Adapter<EqBarListAdapter.ViewHolder> {

    private Context mContext;
    //获取频率集合
    private int[] mProgresses = new int[10];

    //自定义接口
    private OnSeekBarChangeListener listener;

    public EqBarListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The array is kept by reference and all rows are rebound. A null array makes getItemCount
     * throw.
     */
    public void setData(int[] datas) {
        this.mProgresses = datas;
        notifyDataSetChanged();
    }


    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EqBarListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_eq_bar_list, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        // Holders are never returned to the pool, so a holder and the position captured in its
        // seek bar listener are not reused for another band.
        mViewHolder.setIsRecyclable(false);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EqBarListAdapter.ViewHolder holder, int position) {

        //频段中心值
        holder.mGain.setText(AlgorithmUtil.getInstance().text[position]);
        //频段进度
        holder.mSeekbar.setProgress(mProgresses[position] + 12);


        // A new listener replaces the old one on each bind. On a holder's first bind, the
        // setProgress call above runs before any listener is attached.
        holder.mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 20 gives gain 8, and progress 0 gives gain -12.
                int gain = progress - 12;
                Log.e("eq", "onProgressChanged: " + progress);
                //设置调节效果
                AlgorithmUtil.getInstance().setItemCustom(position, gain);
                // The listener receives the gain, not the raw progress. It is also called for
                // changes made in code, which the fromUser argument tells apart.
                if (null != listener) {
                    listener.onProgressChanged(seekBar, gain, fromUser, position);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                if (null != listener) {
                    listener.onStartTrackingTouch(seekBar, position);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("eq", "onStopTrackingTouch: ");
                if (null != listener) {
                    listener.onStopTrackingTouch(seekBar, position);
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
        return mProgresses.length;
    }


    /**
     * Assumes a vertical list. A target above the first visible row or below the last one uses
     * smoothScrollToPosition. A visible target is scrolled by its child's top offset so that it
     * moves to the top. Example: rows 2 to 6 are visible and the target is 4, so child 2's top is
     * used.
     */
    public void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            // Guards the child index so that getChildAt cannot return a row outside the attached
            // children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * EqBarListAdapter的ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_gain)
        TextView mGain;
        @BindView(R.id.seekbar)
        VerticalSeekBar mSeekbar;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * In onProgressChanged, the progress argument is the offset-removed gain, and position is the
     * band index.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int position);

        void onStartTrackingTouch(SeekBar seekBar, int position);

        void onStopTrackingTouch(SeekBar seekBar, int position);
    }
}
