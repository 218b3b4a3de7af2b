/*
 * Runs an equalizer screen with a ten-column grid of band seek bars, a curve view, a sliding list
 * of modes and an on/off switch, and keeps them in step with a device reached through SPPManager.
 * readEQ asks the device for its state. The reply arrives as an EVENT_UPDATE_EQ event, and onEvent
 * decodes its bytes into the switch state, the selected mode and the band values held in
 * AlgorithmUtil. Seek-bar moves are pushed into an Rx emitter, debounced and sent as one band or
 * as the whole custom list, while picking a mode sends it and re-reads. Each time the code changes
 * the switch itself, it detaches the switch listener first so that syncing the UI does not send
 * commands back.
 */
package com.quavidex.caller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.R;
import com.quavidex.caller.adapter.EqBarListAdapter;
import com.quavidex.caller.adapter.EqTypeListAdapter;
import com.quavidex.caller.bean.EQSeekBarBean;
import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.spp.DeviceCommand;
import com.quavidex.caller.spp.SPPManager;
import com.quavidex.caller.utils.AlgorithmUtil;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.weidge.LineView;
import com.quavidex.caller.weidge.SwitchView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class EqActivity extends BaseActivity {
    private static final String TAG = EqActivity.class.getSimpleName();
    @BindView(R.id.lay_root)
    FrameLayout layRoot;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.btnLeft)
    ImageButton mBtnLeft;
    @BindView(R.id.lay_title_bar)
    RelativeLayout mLayTitleBar;
    @BindView(R.id.mode_recycler_view)
    RecyclerView mModeRecyclerView;
    @BindView(R.id.EqLineView)
    LineView mEqLineView;
    @BindView(R.id.sv_eq)
    SwitchView mCheckBox;
    @BindView(R.id.v_close)
    View vClose;
    @BindArray(R.array.eq_text)
    String[] mEQ;
    @BindView(R.id.lay_eq_mode)
    LinearLayout layEQMode;
    @BindView(R.id.tv_change_mode)
    TextView tvChangeMode;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.v_disable)
    View vDisable;

    /**
     * Vertical layout of the mode list; move() scrolls it to the selected mode.
     */
    private LinearLayoutManager mLayoutManager;
    private EqBarListAdapter mEqBarListAdapter;
    private EqTypeListAdapter mEqTypeListAdapter;
    /**
     * Emitter captured by seekBarListener's Observable.create. It stays null until that
     * subscription runs, which initUI does as its last step.
     */
    private ObservableEmitter<EQSeekBarBean> mSubscriber;
    /**
     * Last array from EVENT_UPDATE_EQ: byte 0 is the switch state (1 means off), byte 1 the mode
     * code, and bytes 2 to 11 the ten band values offset by 12. It is null until the first report
     * arrives.
     */
    private byte[] deviceEQ;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EqActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_eq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initUI();
    }

    private void initTitle() {
        initTitle(layRoot, false);
        mTitle.setText(R.string.menu_eq_settings);
        mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        mBtnLeft.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.back));
        mLayTitleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_546ffd));
    }

    private void initUI() {
        // Ten columns, one per band. The custom list is written at indexes 0 to 9 elsewhere in
        // this class.
        GridLayoutManager manager = new GridLayoutManager(this, 10);
        mLayoutManager = new LinearLayoutManager(this);
        mCheckBox.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(manager);
        mEqBarListAdapter = new EqBarListAdapter(this);

        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.setAdapter(mEqBarListAdapter);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mModeRecyclerView.setLayoutManager(mLayoutManager);
        mEqTypeListAdapter = new EqTypeListAdapter(this);
        // A mode's position indexes both mEQ and AlgorithmUtil's lists. Position 0 is custom,
        // which is why a drag on a preset selects 0 and shows mEQ[0].
        mEqTypeListAdapter.setData(Arrays.asList(mEQ));
        mModeRecyclerView.setAdapter(mEqTypeListAdapter);
        // 监听事件
        mEqBarListAdapter.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mEqTypeListAdapter.setOnItemClickListener(mOnItemClickListener);
        mCheckBox.setOnStateChangedListener(getOnCheckedListener());
        // The reply reaches onEvent, which fills the switch, bars, curve and mode label.
        readEQ(0);
        seekBarListener();
    }

    private SwitchView.OnStateChangedListener getOnCheckedListener() {
        return new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                mCheckBox.setOpened(true);
                vClose.setVisibility(View.GONE); // 隐藏禁用界面
                // Index of the mode currently highlighted in the list, used only by the preset
                // branch below.
                int position = mEqTypeListAdapter.getSelectPosition();
                logShow("position: " + position);
                // Without a device report there is no mode code to choose what to send, so turning
                // on sends nothing.
                if (deviceEQ == null) {
                    return;
                }
                logShow("deviceEQ[1]: " + (deviceEQ[1] & 0xFF));
                // A mode of 0x00 or 0x80 is sent as custom: only the first custom band value, at
                // band 0.
                if (deviceEQ[1] == DeviceCommand.CMD_EQ_CUSTOMIZE || deviceEQ[1] == 0) { // 开启时枚举的是00或者80
                    logShow("CMD_EQ_CUSTOMIZE");
                    SPPManager.getInstance().setEq(AlgorithmUtil.getInstance().getEqList(0)[0], 0);
                } else {
                    logShow("CMD_EQ_NORMAL");
                    // setPeakingEQ sends the bands only for custom (0), so the custom list goes;
                    // a preset goes by its index alone.
                    SPPManager.getInstance().setPeakingEQ(AlgorithmUtil.getInstance()
                            .getEqList(0), position);
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                mCheckBox.setOpened(false);
                // The switch is already shown off; close() tells the device and shows vClose.
                close();
            }
        };
    }

    /**
     * Sends closeEQ to the device and shows vClose, which openSwitch and an "on" report hide
     * again.
     */
    private void close() {
        SPPManager.getInstance().closeEQ();
        vClose.setVisibility(View.VISIBLE);
    }

    /**
     * Reached through the debounced listeners set up in the ViewBinding. Cancel and the
     * transparent backdrop both slide the mode panel out, while fl_change_mode slides it in. Reset
     * turns the switch on without firing its listener, asks the device to reset and re-reads after
     * 100 ms, so the reset values come back through onEvent.
     */
    @OnClick({R.id.btnLeft, R.id.v_change_mode_transparent,
            R.id.tv_cancel, R.id.v_disable, R.id.tv_reset, R.id.fl_change_mode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.v_change_mode_transparent:
            case R.id.tv_cancel:
                layEQMode.startAnimation(getGoneAnimation());
                layEQMode.setVisibility(View.GONE);
                break;
            case R.id.v_disable:
                logShow("v_disable");
                break;
            case R.id.fl_change_mode:
                layEQMode.startAnimation(getVisAnimation());
                layEQMode.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_reset:
                openSwitch();
                SPPManager.getInstance().resetEQ();
                readEQ(100);
                break;
        }
    }

    /**
     * Waits the given milliseconds on Rx's timer, then asks the device for its EQ. The answer
     * comes asynchronously as an event, not as a return value.
     */
    private void readEQ(long time) {
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribe((Long aLong) -> {
                            SPPManager.getInstance().readEQ();
                        }

                );
    }

    /**
     * Nothing is sent from here: each progress change becomes an (band, progress) bean in
     * mSubscriber, and seekBarListener decides what reaches the device.
     */
    EqBarListAdapter.OnSeekBarChangeListener mOnSeekBarChangeListener = new
            EqBarListAdapter.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int position) {
                    logShow("onProgressChanged");
                    mSubscriber.onNext(new EQSeekBarBean(position, progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar, int position) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar, int position) {
                    logShow("onStopTrackingTouch");
                }
            };


    /**
     * Picking a mode hides the panel. If the switch is off, picking custom (0) does nothing more,
     * and a preset first turns the switch on silently. Example: picking 3 while off shows list 3
     * on bars and curve, sends setPeakingEQ(list 3, 3), labels mEQ[3], re-reads after 200 ms, dims
     * reset and shows vDisable.
     */
    EqTypeListAdapter.OnItemClickListener mOnItemClickListener = new EqTypeListAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            layEQMode.startAnimation(getGoneAnimation());
            layEQMode.setVisibility(View.GONE);
            if (!mCheckBox.isOpened()) {
                if (position != 0) {
                    openSwitch();
                } else {
                    return;
                }
            }
            mEqBarListAdapter.setData(AlgorithmUtil.getInstance().getEqList(position));
            mEqLineView.setData(AlgorithmUtil.getInstance().getEqList(position));
            if (position == 0) {
                // Custom is sent the same way as in toggleToOn: the first custom band value, at
                // band 0.
                SPPManager.getInstance().setEq(AlgorithmUtil.getInstance().getEqList(0)[0], 0);
            } else {
                SPPManager.getInstance().setPeakingEQ(AlgorithmUtil.getInstance().getEqList(position), position);
            }
            move(position);
            tvChangeMode.setText(mEQ[position]);
            readEQ(200);
            // Reset is usable only for custom. vDisable is shown over presets.
            if (position == 0) {
                disableReset(false);
                vDisable.setVisibility(View.GONE);
            } else {
                disableReset(true);
                vDisable.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Detaching the listener around setOpened keeps toggleToOn from firing and sending a command.
     * vClose is hidden even when the switch was already on.
     */
    private void openSwitch() {
        if (!mCheckBox.isOpened()) {
            mCheckBox.setOnStateChangedListener(null);
            mCheckBox.setOpened(true);
            mCheckBox.setOnStateChangedListener(getOnCheckedListener());
        }
        vClose.setVisibility(View.GONE); // 隐藏禁用界面
    }

    /**
     * debounce passes on only the last bean after 100 ms with no new one, so it covers all bands
     * at once. For example, dragging band 2 and then band 5 within 100 ms sends only band 5's
     * final value. observeOn moves the result to the main thread before views are touched.
     */
    private void seekBarListener() {
        Observable.create((ObservableOnSubscribe<EQSeekBarBean>) subscriber -> {
            mSubscriber = subscriber;
        })
                .debounce(100, TimeUnit.MILLISECONDS) // 防抖动
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    int position = bean.getPosition();
                    int progress = bean.getProgress();
                    openSwitch();
                    // On the first drag while a preset is selected, setCustom is given the preset
                    // index, the dragged band is written into the custom list, custom is selected
                    // and the whole custom list is sent. Later drags send one band.
                    if (mEqTypeListAdapter.getSelectPosition() != 0) { // 说明没有调节
                        AlgorithmUtil.getInstance().setCustom(mEqTypeListAdapter.getSelectPosition());
                        AlgorithmUtil.getInstance().setItemCustom(position, progress);
                        mEqTypeListAdapter.setSelectPosition(0);
                        move(0);
                        SPPManager.getInstance().setPeakingEQ(AlgorithmUtil.getInstance().getEqList(0), 0);
                    } else {
                        SPPManager.getInstance().setEq(progress, position);
                    }

                    // The curve and label always end on custom, because any drag leaves custom
                    // selected.
                    mEqLineView.setData(AlgorithmUtil.getInstance().getEqList(0));
                    tvChangeMode.setText(mEQ[0]);
                });
    }

    /**
     * Guards calls made before initUI has created the layout manager.
     */
    private void move(int position) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * Logs at error level, so these messages show in filtered logcat.
     */
    private void logShow(String message) {
        Log.e(TAG, message);
    }

    /**
     * Decodes the device report into the UI. Every branch rewrites the bars and curve from
     * AlgorithmUtil's lists, so those lists act as the shared model.
     */
    @Override
    public void onEvent(EventBusMessage message) {
        super.onEvent(message);
        String messageName = message.message;
        if (Constants.EVENT_UPDATE_EQ.equals(messageName)) { // 更新
            deviceEQ = (byte[]) message.value;
            logShow("message: " + deviceEQ[1]);
            // Any byte-0 value other than 1 counts as on.
            boolean isEQOpen = deviceEQ[0] != 1;
            vClose.setVisibility(deviceEQ[0] == 1 ? View.VISIBLE : View.GONE);
            // Listener detached so syncing the switch to the device does not send a command back.
            mCheckBox.setOnStateChangedListener(null);
            mCheckBox.setOpened(isEQOpen);
            mCheckBox.setOnStateChangedListener(getOnCheckedListener());
            // Reset starts dimmed, and only the customize branch enables it again.
            disableReset(true);
            // 手机端自定义的情况
            if (deviceEQ[1] == DeviceCommand.CMD_EQ_CUSTOMIZE) {
                disableReset(false);
                vDisable.setVisibility(View.GONE);
                // Band bytes are stored minus 12: a byte of 12 becomes 0, 0 becomes -12, and 24
                // becomes +12, for custom bands 0 to 9.
                for (int i = 2; i < 12; i++) {
                    AlgorithmUtil.getInstance().setItemCustom(i - 2, deviceEQ[i] - 12);
                }
                move(0);
                mEqTypeListAdapter.setSelectPosition(0);
                mEqLineView.setData(AlgorithmUtil.getInstance().getEqList(0));
                mEqBarListAdapter.setData(AlgorithmUtil.getInstance().getEqList(0));
                tvChangeMode.setText(R.string.customize);
            } else if (deviceEQ[1] == DeviceCommand.CMD_EQ_CLOSE) { // 说明上报的是默认的，而不是手机端设置的
                // Band values are loaded, but the selected mode and label are left as they were.
                vDisable.setVisibility(View.GONE);
                for (int i = 2; i < 12; i++) {
                    AlgorithmUtil.getInstance().setItemCustom(i - 2, deviceEQ[i] - 12);
                }
                mEqLineView.setData(AlgorithmUtil.getInstance().getEqList(0));
                mEqBarListAdapter.setData(AlgorithmUtil.getInstance().getEqList(0));
            } else if (deviceEQ[1] == DeviceCommand.CMD_EQ_RESET || deviceEQ[1] == 0) {
                logShow("CMD_EQ_RESET");
                vDisable.setVisibility(View.GONE);
                // All ten custom bands are set to 0 and custom is selected.
                for (int i = 0; i < 10; i++) {
                    AlgorithmUtil.getInstance().setItemCustom(i, 0);
                }
                mEqBarListAdapter.setData(AlgorithmUtil.getInstance().getEqList(0));
                mEqLineView.setData(AlgorithmUtil.getInstance().getEqList(0));
                mEqTypeListAdapter.setSelectPosition(0);
                tvChangeMode.setText(mEQ[0]);
            } else {
                vDisable.setVisibility(View.VISIBLE);
                // The mask reads the mode code as unsigned, so a byte such as 0x85 becomes 133
                // rather than a negative number.
                int position = deviceEQ[1] & 0xFF;
                // Codes above 7 return here, after the switch, vClose and vDisable have already
                // been updated. Codes 1 to 7 index mEQ and the preset lists directly.
                if (position > 7) {
                    return;
                }
                mEqTypeListAdapter.setSelectPosition(position);
                mEqBarListAdapter.setData(AlgorithmUtil.getInstance().getEqList(position));
                mEqLineView.setData(AlgorithmUtil.getInstance().getEqList(position));
                move(position);
                tvChangeMode.setText(mEQ[position]);
            }
        } else if (Constants.EVENT_EQ_SEND_SUCCESS.equals(messageName)) {
            // nothing to do
        }
    }

    private Animation getGoneAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.ani_slide_to_bottom);
    }

    private Animation getVisAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.ani_slide_to_top);
    }

    /**
     * Disabled also dims the text to half alpha, so the state is visible as well as blocking taps.
     */
    private void disableReset(boolean disabled) {
        tvReset.setEnabled(!disabled);
        tvReset.setAlpha(disabled ? 0.5f : 1f);
    }
}
