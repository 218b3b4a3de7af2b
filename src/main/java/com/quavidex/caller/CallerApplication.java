/*
 * Process-wide application object that, on creation, restores the saved speech engine choice,
 * starts the foreground service, sets up speech, the HTTP clients and an audio converter, and
 * keeps an SPP link following the Bluetooth connection. At startup it checks whether the A2DP,
 * GATT or SAP profile is connected and requests a proxy for one of them; that proxy's listener
 * hands each connected device to SPPManager. After that, a broadcast receiver connects or
 * disconnects SPPManager as A2DP connection or adapter state changes. The last device seen is kept
 * in mDevice, and other classes reach this object through the static instance set in onCreate.
 */
package com.quavidex.caller;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.http.manager.HttpReqManager;
import com.quavidex.caller.manager.TTSManager;
import com.quavidex.caller.service.ForegroundService;
import com.quavidex.caller.spp.SPPManager;
import com.quavidex.caller.utils.BleUtils;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.SharePreferecnceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CallerApplication extends Application {
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mDevice;
    private FoundDeviceReceiver mFoundDeviceReceiver;
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static CallerApplication instance;
    /**
     * Selected speech engine name, loaded from preferences in onCreate and compared with the
     * Constants engine names.
     */
    public String TTSEngine;
    /**
     * True when the last setTTSEngine call changed the engine; readers can reset it through
     * setUpdateVoice.
     */
    private boolean updateVoice = false;
    /**
     * Download address of a newer build; null or empty means none, and AboutActivity hides its
     * new-version marker in that case.
     */
    private String apkUrl;

    public String getTTSEngine() {
        return TTSEngine;
    }

    public void setTTSEngine(String ttsEngine) {
        // Computed from the old value, so it must come before the assignment; choosing the same
        // engine again sets it false.
        updateVoice = !TTSEngine.equals(ttsEngine);
        TTSEngine = ttsEngine;
        SharePreferecnceUtils.setTtsEnigne(ttsEngine);

        // The Baidu choice posts EVENT_GET_SN, and any other value, including an unknown one,
        // posts EVENT_INIT_TTS; bus subscribers do the engine setup.
        if (Constants.TTS_BAIDU.equals(ttsEngine)) {
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_GET_SN));
        } else {
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_INIT_TTS));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getInstance is non-null for all code that runs after
        // this line.
        instance = this;
        // Loaded before any setTTSEngine call can happen, since that method calls equals on this
        // field.
        TTSEngine = SharePreferecnceUtils.getTtsEnigne();
        mBluetoothAdapter = BleUtils.getBleAdapter();
        // Uses mBluetoothAdapter from the line above, because it queries profile states on it at
        // once.
        listenBlueState();
        startService();
        TTSManager.getInstance().initTTSManager(this);
        HttpReqManager.initRetrofit();
        HttpReqManager.initAPkUpdateRetrofit();
        HttpReqManager.initDeviceRetrofit();
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
                Log.e("CallerApplication", "onSuccess");
            }

            @Override
            public void onFailure(Exception error) {
                Log.e("CallerApplication", "error:" + error.getLocalizedMessage());
            }
        });
    }

    private void startService() {
        Intent intent = new Intent(this, ForegroundService.class);
        // From Android O on, a background-started service must be started with
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void listenBlueState() {
        // Catches a device already connected before the app started; the receiver below only
        // reports later changes.
        requestProfileConnectionState();
        // The null check keeps the receiver from being registered twice.
        if (mFoundDeviceReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mFoundDeviceReceiver = new FoundDeviceReceiver();
            registerReceiver(mFoundDeviceReceiver, filter);
        }
    }

    /**
     * request bluetooth connection profiles
     */
    private void requestProfileConnectionState() {
        int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int gatt = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT);
        int sap = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.SAP);

        // Priority is A2DP, then GATT, then SAP. For example, A2DP disconnected and GATT connected
        // gives GATT; none connected gives -1, and then no proxy is requested.
        int profile = BluetoothProfile.A2DP;
        if (a2dp != BluetoothProfile.STATE_CONNECTED) {
            if (gatt == BluetoothProfile.STATE_CONNECTED) {
                profile = BluetoothProfile.GATT;
            } else if (sap == BluetoothProfile.STATE_CONNECTED) {
                profile = BluetoothProfile.SAP;
            } else {
                profile = -1;
            }
        }

        if (profile != -1) {
            BluetoothProfile.ServiceListener listener = new ProxyListener();
            // The proxy arrives asynchronously in ProxyListener.onServiceConnected.
            mBluetoothAdapter.getProfileProxy(this, listener, profile);
        }
    }

    private class FoundDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Each extra has a default that matches no state constant, so only the extra
                // belonging to the received action can select a branch.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);

                // A connected A2DP state or a connected adapter connection state hands the
                // broadcast's device to SPPManager.
                if (BluetoothA2dp.STATE_CONNECTED == state || BluetoothProfile.STATE_CONNECTED == adapterState) {
                    mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    SPPManager.getInstance().connect(mDevice);
                } else if (BluetoothA2dp.STATE_CONNECTING == state) {

                } else if (BluetoothA2dp.STATE_DISCONNECTED == state) {
                    // A2DP disconnect clears the stored device and tears down the SPP link.
                    mDevice = null;
                    SPPManager.getInstance().disconnect(true);
                }
            }
            // Adapter turning off also clears the device and disconnects SPP; other adapter states
            // are ignored here.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int ble = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if (BluetoothAdapter.STATE_OFF == ble) {
                    mDevice = null;
                    SPPManager.getInstance().disconnect(true);
                }
            }
        }
    }

    /**
     * Handles the single profile proxy requested in requestProfileConnectionState.
     */
    private class ProxyListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (null != proxy) {
                List<BluetoothDevice> mDeviceList = proxy.getConnectedDevices();
                if (mDeviceList.size() > 0) {
                    // Every non-null connected device is passed to SPPManager in list order, so
                    // mDevice ends as the last one.
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        if (null != mDeviceList.get(i)) {
                            mDevice = mDeviceList.get(i);
                            SPPManager.getInstance().connect(mDevice);
                        }
                    }
                }
                // The proxy is closed right after this snapshot; later changes arrive through
                // FoundDeviceReceiver.
                mBluetoothAdapter.closeProfileProxy(profile, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /**
     * Last device connected via A2DP or the startup proxy, or null after a disconnect or the
     * adapter turning off.
     */
    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public static CallerApplication getInstance() {
        return instance;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public boolean isUpdateVoice() {
        return updateVoice;
    }

    public void setUpdateVoice(boolean updateVoice) {
        this.updateVoice = updateVoice;
    }
}
