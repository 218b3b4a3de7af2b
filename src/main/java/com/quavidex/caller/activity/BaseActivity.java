/*
 * Base for screens: it wraps each subclass layout in a shared frame, binds its views, registers it
 * on the event bus, and listens for Wi-Fi and Bluetooth broadcasts while started. Wi-Fi changes
 * feed an RxJava stream debounced by two seconds. The stream shows a dialog when Wi-Fi stays down
 * and dismisses it when Wi-Fi returns; this happens only when the stored engine is TTS_XUNFEI and
 * the user has not confirmed the warning. Receiver registration follows onStart and onStop, the
 * pause flag follows onResume and onPause, and onDestroy releases the binding, bus registration,
 * stream and loading dialog.
 */
package com.quavidex.caller.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quavidex.caller.R;
import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.dialog.OpenWiFiDialogFragment;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.quavidex.caller.utils.TitleBarUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate and nulled in onDestroy; dismissDialog checks it.
     */
    public BaseActivity mContext;
    private StatusBroadcast mStatusBroadcast;
    /**
     * The Wi-Fi dialog currently shown, or null; stops the stream from adding a second one.
     */
    private OpenWiFiDialogFragment fragment;
    /**
     * Captured when the Wi-Fi stream is subscribed in onCreate; broadcasts push values through it.
     */
    private ObservableEmitter<Boolean> mSubscriber;//wifi状态订阅者
    private Disposable mWifiDisposable;
    /**
     * Subclasses can set this false to keep the Wi-Fi dialog off their screen.
     */
    protected boolean showWifiDialog = true;//是否显示wifi断开dialog
    protected boolean isPause;
    private ProgressDialog mProgressDialog;
    private Unbinder mBind;
    protected boolean isDestroy;
    private static final String TAG = BaseActivity.class.getSimpleName();

    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        // The shared frame is set first and the subclass layout is added into its content
        // container, so binding has to come after addView to find the subclass views.
        setContentView(R.layout.activity_base);
        EventBus.getDefault().register(this);
        mContext = this;
        FrameLayout content=findViewById(R.id.content);
        View view=View.inflate(this,getContentView(),null);
        content.addView(view);
        mBind = ButterKnife.bind(this);
        // Subscribing runs the create lambda at once, so mSubscriber is set before onStart
        // registers the receiver.
        showOpenWiFiDialog();
    }

    /**
     * 初始化状态栏
     *
     * @param root  布局的根ViewGroup
     * @param light true为浅色状态栏
     */
    protected void initTitle(View root, boolean light) {
        // Below Android M the status bar is only styled. From M on it is made translucent, and the
        // root is padded by the status bar height so content does not sit under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TitleBarUtil.setTitleBar(this);
        } else {
            // 设置状态栏透明
            TitleBarUtil.setTranslucentTitleBar(this, light);
            // 多出一个状态栏的高度
            int statusHeight = TitleBarUtil.createStatusView(this);
            root.setPadding(0, statusHeight, 0, 0);
        }
    }

    private void registerBroadcast(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Constants.ACTION_WIFI_CHANGE);
        mStatusBroadcast = new StatusBroadcast();
        // Registered in onStart and removed in onStop, so only started screens get these
        // broadcasts.
        context.registerReceiver(mStatusBroadcast, intentFilter);
    }

    private void unregisterReceiver(Context context) {
        // The null check makes a repeated call harmless and matches the reset below.
        if (mStatusBroadcast != null) {
            context.unregisterReceiver(mStatusBroadcast);
            mStatusBroadcast = null;
        }
    }

    private class StatusBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActionStateChanged(intent, intent.getAction());
        }
    }


    /*Action State change*/
    private void onActionStateChanged(Intent intent, String action) {
        // Adapter turning off calls an empty hook; turning on is ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int ble = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
            if (BluetoothAdapter.STATE_ON == ble) {

            } else if (BluetoothAdapter.STATE_OFF == ble) {
                isBluetoothOff();
            }
        } else if (Constants.ACTION_WIFI_CHANGE.equals(action)) {
            // Wi-Fi changes while paused are dropped, not queued.
            if (isPause) {
                return;
            }
            boolean isWifiConnected = intent.getBooleanExtra(Constants.INTENT_WIFI_CHANGE, false);
            // A value enters the stream only if the screen allows the dialog, the user has not
            // confirmed the warning, and the stored engine is TTS_XUNFEI.
            if (showWifiDialog && !SharePreferecnceUtils.getWifiConfirm() && SharePreferecnceUtils.getTtsEnigne().equals(Constants.TTS_XUNFEI)) {
                mSubscriber.onNext(isWifiConnected);
            }

        }
    }

    private void isBluetoothOff() {
    }

    /**
     * 用通道延迟2秒检查wifi状态
     */
    private void showOpenWiFiDialog() {
        // debounce emits only a value that stays unchanged for two seconds. For example, false
        // then true within one second yields only true, so a brief drop shows no dialog.
        mWifiDisposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> mSubscriber = emitter)
                .debounce(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        logShow("wifi断开");
                        // A false while a dialog is already shown does nothing, so dialogs never
                        // stack.
                        if (fragment == null) {
                            fragment = new OpenWiFiDialogFragment();
                            Bundle bundle = new Bundle();
                            fragment.setArguments(bundle);
                            // When the dialog calls its listener the field is cleared, so a later
                            // drop can show a new dialog.
                            fragment.setListener(() -> {
                                fragment = null;
                            });
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(fragment, "");
                            // Allowing state loss lets the dialog be added even if the value
                            // arrives after state has been saved.
                            transaction.commitAllowingStateLoss();
                        }
                    } else {
                        logShow("wifi连上");
                        if (fragment != null) {
                            fragment.dismissAllowingStateLoss();
                        }
                        // Cleared either way, so the next drop creates a fresh dialog.
                        fragment = null;

                    }
                });
    }

    public void startActivity(Context ctx, Class<?> c) {
        Intent intent = new Intent(ctx, c);
        ctx.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        isDestroy = true;
        EventBus.getDefault().unregister(this);
        // A Wi-Fi change still pending in the debounce is dropped with the screen.
        mWifiDisposable.dispose();
        dismissDialog();
        // Nulled after dismissDialog, because that method only dismisses while this is non-null.
        mContext = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcast(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isPause = true;
    }

    public void showLoadingDialog(int id) {
        // Any earlier dialog is dismissed first so only one loading dialog exists; id is a string
        // resource shown as the message.
        dismissDialog();
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", getResources().getString(id), true);
        }
    }

    public void dismissDialog() {
        // Does nothing once onDestroy has cleared mContext.
        if (mProgressDialog != null && mContext != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Empty handler; it gives every screen a subscriber method, which EventBus requires for
     * register to succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage msg) {

    }
}
