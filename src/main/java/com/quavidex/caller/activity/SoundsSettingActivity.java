/*
 * Voice picker. onCreate reads the app's speech engine and takes the male and female type
 * constants for Baidu, or for any other engine the Xunfei pair, shown as two rows. A row shows the
 * selection mark when its type equals the stored choice. Tapping a row stores its type and rebinds
 * the whole list, so the mark moves. Nothing is sent to the device from here.
 */
package com.quavidex.caller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.R;
import com.quavidex.caller.manager.TTSManager;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.SharePreferecnceUtils;

/**
 * 发音人设置: the male and female voice of the current engine; the choice is stored, and the main
 * screen sends it to the device when it shows again.
 */
public class SoundsSettingActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;
    @BindView(R.id.rv_sound)
    RecyclerView rvSound;

    /**
     * A helper so callers need not build the intent.
     */
    public static void startActivity(Activity ac) {
        ac.startActivity(new Intent(ac, SoundsSettingActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sounds_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layoutTitle, false);
        tvTitle.setText(R.string.voice_setting);
        // Calling equals on the constant makes a null engine compare false, which picks the Xunfei
        // pair.
        boolean baidu = Constants.TTS_BAIDU.equals(CallerApplication.getInstance().getTTSEngine());
        // TYPE_* values: odd is male, even is female.
        int[] voices = baidu ? new int[]{TTSManager.TYPE_BAIDU_M, TTSManager.TYPE_BAIDU_F}
                : new int[]{TTSManager.TYPE_XUNFEI_M, TTSManager.TYPE_XUNFEI_F};
        // A vertical list of the two voices.
        rvSound.setLayoutManager(new LinearLayoutManager(mContext));
        rvSound.setAdapter(new VoiceAdapter(voices));
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        finish();
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    private static class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.ViewHolder> {
        private final int[] voices;

        VoiceAdapter(int[] voices) {
            this.voices = voices;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int voice = voices[position];
            // A type of 3 gives 3 % 2 = 1 and shows male; 4 gives 0 and shows female.
            holder.tvType.setText(voice % 2 == 1 ? R.string.male : R.string.female);
            // Reads the stored choice on every bind, so a rebind reflects the latest tap.
            holder.imgSelect.setVisibility(voice == SharePreferecnceUtils.getSelectVoice() ? View.VISIBLE : View.GONE);
            // Hides the divider under the last row: with two voices, only position 1 hides it.
            holder.viewLine.setVisibility(position == voices.length - 1 ? View.GONE : View.VISIBLE);
            // The lambda captures this bind's voice; a rebind replaces the listener with one for
            // the new position.
            holder.itemView.setOnClickListener(v -> {
                SharePreferecnceUtils.setSelectVoice(voice);
                // Rebinds every row so the old row's mark disappears and the new one shows.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return voices.length;
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvType;
            final View imgSelect;
            final View viewLine;

            ViewHolder(View view) {
                super(view);
                tvType = view.findViewById(R.id.tv_type);
                imgSelect = view.findViewById(R.id.img_select);
                viewLine = view.findViewById(R.id.view_line);
            }
        }
    }
}
