/*
 * Main screen that shows the connection state and the stored voice, language, broadcast switch and
 * volume, and turns incoming-number events into spoken contact names sent to the device. Most work
 * is driven by EventBus messages handled in onEvent. A number event looks up a contact and passes
 * its name to SoundSettingUtil for the current engine. PCM events are SBC-encoded in blocks, and
 * each block is posted back as EVENT_ENCODE_DATA and gathered into encodeData.
 * EVENT_ENCODE_DATA_OVER copies the gathered bytes into encodeVoices and sends their length.
 * EVENT_RECEIVER_LENGTH then sends the first 512-byte packet, and each EVENT_SEND_NEXT sends the
 * next, so index, encodeVoices and sendIndex depend on this order.
 */
package com.quavidex.caller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.R;
import com.quavidex.caller.baidu.BaiduTTSManager;
import com.quavidex.caller.bean.ContactInfo;
import com.quavidex.caller.bean.DeviceEngineBean;
import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.dialog.InvalidDialogFragment;
import com.quavidex.caller.dialog.NewVersionFragment;
import com.quavidex.caller.dialog.OpenBluetoothDialogFragment;
import com.quavidex.caller.dialog.OpenWiFiDialogFragment;
import com.quavidex.caller.dialog.SNToastFragment;
import com.quavidex.caller.http.manager.HttpReqManager;
import com.quavidex.caller.spp.SPPManager;
import com.quavidex.caller.utils.AppUtils;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.ContactUtils;
import com.quavidex.caller.utils.Conversion;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.quavidex.caller.utils.SoundSettingUtil;
import com.quavidex.caller.weidge.SwitchView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fenvoVio.SBCEncode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.lay_root)
    LinearLayout layRoot;
    @BindView(R.id.tv_disconnect)
    TextView tvDisConnect;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_device_voice)
    TextView tvDeviceVoice;
    @BindView(R.id.tv_device_language)
    TextView tvDeviceLanguage;
    @BindView(R.id.sv_broadcast)
    SwitchView svBroadcast;
    @BindView(R.id.sb_volume)
    SeekBar sbVolume;
    @BindArray(R.array.sound_xunfei_text)
    String[] soundTexts;
    @BindArray(R.array.sound_tuling_text)
    int[] soundTulingTexts;
    /**
     * Last voice index read from preferences; odd values show male, even values female, and
     * onResume compares it with the stored value to notice a change.
     */
    private int voiceType; //发音人
    private Disposable subscribe;
    private SBCEncode sbcEncode;
    /**
     * Whole encoded clip for the current transfer, set on EVENT_ENCODE_DATA_OVER and cut into
     * SENDLENGTH packets.
     */
    private byte[] encodeVoices;//编码后的语音
    /**
     * Set back to 0 once a clip is complete, so the next clip is written from the front of
     * encodeData.
     */
    private int index = 0; //编码数据的写入位置
    /**
     * Fixed gathering buffer; at 64 bytes per encoded block, 40000 bytes hold 625 blocks.
     */
    private byte[] encodeData = new byte[40000]; //编码数据
    /**
     * Number of packets already sent; packet n covers bytes n*512 up to (n+1)*512 of encodeVoices.
     */
    private int sendIndex;//发送的包的下标

    private static final int CHANNEL = 1; //输入流声道类型-单声道
    private static final int SAMPLE_RATE = 16000; //音频采样率-16KHz
    private static final int SENDLENGTH = 512; //每次发送的数据长度
    /**
     * Each encoder call takes 128 mono 16-bit samples and writes into a 64-byte output array.
     */
    private static final int ENCODELENGTH = 128; //每次编码的采样数

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Registered for call-state changes in onCreate and removed in onDestroy; its callback body is
     * empty.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(layRoot, false);
        initUI();
        // The Wi-Fi prompt shows only when all three hold: Wi-Fi is off, the stored engine is
        // TTS_XUNFEI, and getWifiConfirm is false.
        if (!AppUtils.isWifiOpened(this) && SharePreferecnceUtils.getTtsEnigne().equals(Constants.TTS_XUNFEI) && !SharePreferecnceUtils.getWifiConfirm()) {
            OpenWiFiDialogFragment openWiFiDialogFragment = new OpenWiFiDialogFragment();
            Bundle bundle = new Bundle();
            openWiFiDialogFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(openWiFiDialogFragment, "");
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved, instead of throwing.
            ft.commitAllowingStateLoss();
        }

        //注册来电监听
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Each callback stores the URL in CallerApplication, but the new-version dialog shows only
        // once, because the flag set by setUpdtaeApp makes later callbacks return early.
        HttpReqManager.getQuaviDexUpdateMessage(url -> {
            CallerApplication.getInstance().setApkUrl(url);
            if (SharePreferecnceUtils.getUpdtaeApp()) {
                return;
            }
            SharePreferecnceUtils.setUpdtaeApp();
            NewVersionFragment nvdf = new NewVersionFragment();
            nvdf.show(mContext.getSupportFragmentManager(), "");
            // The dialog's action opens the download URL in a browser.
            nvdf.setListener(() -> {
                AppUtils.openUrlWithBrowser(mContext, url);
            });

        });
    }


    /**
     * Asks the server which TTS engine the connected product uses and records it in
     * CallerApplication. Both the success path and onFailure end in initVoice, so the voice is set
     * up with either the new engine or the one already stored.
     */
    private void getDeviceEngine() {
        HttpReqManager.getDeviceEngine(SPPManager.getInstance().getProductId(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status has no body: it counts as a failure.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String string = response.body().string();
                    DeviceEngineBean bean = new Gson().fromJson(string, DeviceEngineBean.class);
                    // ret 0 with engine Constants.BAIDU selects TTS_BAIDU; any other engine value
                    // or a nonzero ret selects TTS_XUNFEI.
                    if (bean.getRet() == 0) {
                        if (bean.getContent().getEngine() == Constants.BAIDU) {
                            CallerApplication.getInstance().setTTSEngine(Constants.TTS_BAIDU);
                        } else {
                            CallerApplication.getInstance().setTTSEngine(Constants.TTS_XUNFEI);
                        }
                    } else {
                        CallerApplication.getInstance().setTTSEngine(Constants.TTS_XUNFEI);
                    }
                    SPPManager.getInstance().initVoice();
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    // A body that cannot be read or parsed is handled like a network failure.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The engine stays as stored, and the voice is set up for it.
                SPPManager.getInstance().initVoice();
            }
        });
    }

    /**
     * Requests a serial for the product. ret 0 stores it and switches to Baidu TTS, ret 1 shows
     * the used-up message, and any other ret shows the not-applied message. Network failures,
     * error statuses and unreadable bodies change nothing.
     */
    private void getDeviceSn() {
        HttpReqManager.getDeviceSn(SPPManager.getInstance().getProductId(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status has no body: nothing is known, as on a failure.
                if (response.body() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int ret = jsonObject.getInt("ret");
                    SNToastFragment sNToastFragment;
                    if (ret == 0) {
                        String content = jsonObject.getString("content");
                        SharePreferecnceUtils.setSn(content);
                        // Storing a serial is what switches the engine to Baidu here, and Baidu
                        // TTS is initialised at once with the application context.
                        CallerApplication.getInstance().setTTSEngine(Constants.TTS_BAIDU);
                        BaiduTTSManager.getInstance().initBaiduTTS(CallerApplication.getInstance());
                    } else if (ret == 1) {
                        sNToastFragment = new SNToastFragment();
                        sNToastFragment.show(getSupportFragmentManager(), "");
                        sNToastFragment.setContent(getString(R.string.sn_already_use_up));
                    } else {
                        sNToastFragment = new SNToastFragment();
                        sNToastFragment.show(getSupportFragmentManager(), "");
                        sNToastFragment.setContent(getString(R.string.sn_not_applied));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void initUI() {
        // Only a valid connection fills the header and fetches the engine; EVENT_MSG_CHECK_PASS
        // repeats the same steps later.
        if (SPPManager.getInstance().isValid()) {
            tvDeviceName.setText(SPPManager.getInstance().getDeviceName());
            tvDisConnect.setText(R.string.device_connect);
            getDeviceEngine();
        } else {
            tvDeviceName.setText("");
            tvDisConnect.setText(R.string.device_not_connect);
        }
        voiceType = SharePreferecnceUtils.getSelectVoice();
        // Parity picks the label: voice 3 shows male and voice 4 shows female; a negative odd
        // value gives -1 here and shows female.
        if (voiceType % 2 == 1) {
            tvDeviceVoice.setText(R.string.male);
        } else {
            tvDeviceVoice.setText(R.string.female);
        }
        int selectLanguage = SharePreferecnceUtils.getSelectLanguage();
        // The stored value is a string resource ID, as written by LanguageSelectActivity; a stored
        // 0 shows R.string.putonghua.
        tvDeviceLanguage.setText(selectLanguage == 0 ? R.string.putonghua : selectLanguage);
        svBroadcast.setOpened(SharePreferecnceUtils.getButtonState());
        svBroadcast.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                SharePreferecnceUtils.setButtonState(true);
                // The listener saves the state and sets the switch itself; EVENT_MSG_NUMBER reads
                // the saved state, so switching off stops names being announced.
                svBroadcast.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                SharePreferecnceUtils.setButtonState(false);
                svBroadcast.setOpened(false);
            }
        });
        sbVolume.setProgress(SharePreferecnceUtils.getVolume());
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is saved only when the drag ends, not on every progress step.
                SharePreferecnceUtils.setVolume(seekBar.getProgress());
            }
        });
    }

    /**
     * Runs on the main thread, so the encode and gather steps below all touch index, encodeVoices
     * and sendIndex from that one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventBusMessage message) {
        super.onEvent(message);
        String event = message.message;
        if (event.equalsIgnoreCase(Constants.EVENT_MSG_CHECK_PASS)) {
            tvDeviceName.setText(SPPManager.getInstance().getDeviceName());
            tvDisConnect.setText(R.string.device_connect);
            getDeviceEngine();
        } else if (event.equalsIgnoreCase(Constants.EVENT_MSG_CHECK_INVALID)) {
            InvalidDialogFragment iddf = new InvalidDialogFragment();
            iddf.show(mContext.getSupportFragmentManager(), "");
        } else if (event.equalsIgnoreCase(Constants.EVENT_MSG_SPP_DISCONNECT)) {
            tvDeviceName.setText("");
            tvDisConnect.setText(R.string.device_not_connect);
        } else if (event.equalsIgnoreCase(Constants.EVENT_SEND_NEXT)) { //发送下一个分包
            // Sends only while packets remain: for a 1300-byte clip ceil(1300/512) is 3, so
            // packets 0 to 2 go out and later EVENT_SEND_NEXT events do nothing.
            if (sendIndex < Math.ceil(encodeVoices.length * 1.0 / SENDLENGTH)) {
                // The last packet is shorter: with 1300 bytes and sendIndex 2, end is min(512,
                // 1300-1024), which is 276.
                int end = Math.min(SENDLENGTH, encodeVoices.length - sendIndex * SENDLENGTH);
                byte[] sendList = Arrays.copyOfRange(encodeVoices, sendIndex * SENDLENGTH, sendIndex * SENDLENGTH + end);
                SPPManager.getInstance().sendVoiceData(sendList);
                sendIndex++;
            }
        } else if (event.equalsIgnoreCase(Constants.EVENT_MSG_NUMBER)) {
            // Number events are ignored while the broadcast switch is saved as off.
            if (!SharePreferecnceUtils.getButtonState()) {
                return;
            }
            // The payload bytes are decoded with the platform's default charset, and double quotes
            // are removed.
            String number = new String((byte[]) message.getValue()).replace("\"", "");
            logShow("number: " + number);
            ArrayList<ContactInfo> contactInfos = ContactUtils.getInstance().getContactInfos();

            logShow("contactInfos: " + contactInfos.toString());

            String name = null;
            // The first contact that matches wins. A number under 7 characters must equal the
            // phone exactly. Otherwise phones under 7 characters are skipped, and the longer
            // string must contain the shorter one. For example, 13800001234 matches a phone stored
            // as 8613800001234, because the stored one contains it.
            for (ContactInfo co : contactInfos) {
                if (number.length() < 7) {
                    if (co.getPhone().equals(number)) {
                        name = co.getName();
                        break;
                    } else {
                        continue;
                    }
                }
                if (co.getPhone().length() < 7) {
                    continue;
                }
                if (number.length() > co.getPhone().length()) {
                    if (number.contains(co.getPhone())) {
                        name = co.getName();
                        break;
                    }
                } else {
                    if (co.getPhone().contains(number)) {
                        name = co.getName();
                        break;
                    }
                }
            }
            logShow("name: " + name);
            if (TextUtils.isEmpty(name)) {
                // With no matching name, an empty frame is still sent and the method returns
                // without speaking.
                SPPManager.getInstance().sendDataWithoutFrameSeq(new byte[]{});
                return;
            }
            // Names are cut to their first 8 characters before they are spoken.
            if (name.length() > 8) {
                name = name.substring(0, 8);
            }

            // The same empty frame goes out before a found name is spoken.
            SPPManager.getInstance().sendDataWithoutFrameSeq(new byte[]{});

            // The engine read here is the one last set by getDeviceEngine or getDeviceSn.
            if (CallerApplication.getInstance().getTTSEngine().equals(Constants.TTS_BAIDU)) {
                SoundSettingUtil.setBaiduSound(name);
            } else {
                SoundSettingUtil.setXunfeiSound(name);
            }
            return;
        } else if (event.equalsIgnoreCase(Constants.EVENT_SEND_ERROR)) {

        } else if (event.equalsIgnoreCase(Constants.EVENT_RECEIVER_LENGTH)) {
            // The device's reply to the length message starts the packet transfer.
            sendVoice(encodeVoices);
        } else if (Constants.EVENT_PCM.equals(event)) {
            byte[] pcm = (byte[]) message.getValue();
            encodeVoice(pcm);
        } else if (Constants.EVENT_BAIDU_PCM.equals(event)) {
            byte[] pcm = (byte[]) message.getValue();
            encodeBaiduVoice(pcm);
        } else if (Constants.EVENT_ENCODE_DATA.equals(event)) {
            byte[] bytes = (byte[]) message.getValue();
            // Each block is appended at index, so after ten 64-byte blocks index is 640.
            System.arraycopy(bytes, 0, encodeData, index, bytes.length);
            index += bytes.length;
        } else if (Constants.EVENT_ENCODE_DATA_OVER.equals(event)) {
            // Trims the gathered bytes to their real length and resets index for the next clip
            // before the length is sent.
            encodeVoices = new byte[index];
            System.arraycopy(encodeData, 0, encodeVoices, 0, index);
            index = 0;
            SPPManager.getInstance().sendLength(encodeVoices.length);//给硬件发送语音数据长度
        } else if (Constants.EVENT_GET_SN.equals(event)) {
            // A serial is requested only when none is stored yet.
            if (TextUtils.isEmpty(SharePreferecnceUtils.getSn())) {
                getDeviceSn();
            }
        } else if (Constants.EVENT_INIT_TTS.equals(event)) {

        } else if (Constants.EVENT_UPDATE_TTS.equals(event)) {
            SPPManager.getInstance().updateVoice();
        } else if (Constants.EVENT_UPDATE_SOUND_UI.equals(event)) {
            // Updating voiceType here means onResume will not call updateVoice again for this same
            // change.
            voiceType = SharePreferecnceUtils.getSelectVoice();
            if (voiceType % 2 == 1) {
                tvDeviceVoice.setText(R.string.male);
            } else {
                tvDeviceVoice.setText(R.string.female);
            }
        }
    }

    /**
     * 发送语音
     *
     * @param voiceList 此处只包含发送语音部分
     */
    private void sendVoice(byte[] voiceList) {

        // Null or empty input sends nothing.
        if (voiceList == null || voiceList.length == 0) {
            return;
        }

        // Restarts the packet count, so each length reply starts the transfer again from the first
        // packet.
        sendIndex = 0;
        // A clip shorter than 512 bytes goes out whole as the only packet.
        int end = Math.min(SENDLENGTH, voiceList.length - sendIndex * SENDLENGTH);
        byte[] sendList = Arrays.copyOfRange(voiceList, sendIndex * SENDLENGTH, sendIndex * SENDLENGTH + end);

        SPPManager.getInstance().sendVoiceData(sendList);
        sendIndex++;
    }

    /**
     * 编码
     *
     * @param voiceList 16位小端PCM数据
     */
    private void encodeVoice(byte[] voiceList) {
        // An odd trailing byte is dropped: 1001 bytes give 500 samples.
        int bytesize = voiceList.length / 2;
        short[] shorts = new short[bytesize];
        ByteBuffer.wrap(voiceList).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        // For 300 samples this gives 3 blocks, holding 128, 128 and 44 samples.
        int bufCount = (int) Math.ceil(bytesize * 1.0 / ENCODELENGTH);//分包数
        // A new encoder is made for each clip, so every clip starts from a fresh encoder state.
        sbcEncode = new SBCEncode();
        sbcEncode.sbcInit(SAMPLE_RATE, CHANNEL);

        for (int k = 0; k < bufCount; k++) {
            int begin = k * ENCODELENGTH;
            int end = Math.min(ENCODELENGTH, bytesize - begin);
            short[] shortEncode = Arrays.copyOfRange(shorts, begin, begin + end);
            byte[] encodeBytes = new byte[64];
            logShow("shortEncode: " + shortEncode.length);
            // A short last block is zero-padded to 128 samples, so 44 samples are followed by 84
            // zeros.
            if (shortEncode.length != ENCODELENGTH) {
                short[] voices = new short[ENCODELENGTH];
                System.arraycopy(shortEncode, 0, voices, 0, shortEncode.length);
                logShow("voices: " + voices.length);
                sbcEncode.encode(voices, encodeBytes);
            } else {
                logShow("shortEncode: " + shortEncode.length);
                sbcEncode.encode(shortEncode, encodeBytes);
            }
            // Posted from the main thread to a MAIN subscriber, so each block reaches onEvent and
            // is appended before the loop goes on.
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_ENCODE_DATA, encodeBytes));
        }
        // The end marker arrives 50 ms later from the RxJava timer thread and is queued to the
        // main thread, after every block has been appended.
        Observable.timer(50, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_ENCODE_DATA_OVER));
        });
    }

    /**
     * 百度编码
     *
     * @param voiceList 16K采样的16位小端PCM数据，先降采样到8K再编码
     */
    private void encodeBaiduVoice(byte[] voiceList) {
        // shorts2 is sized at half the sample count: 2000 bytes give 1000 samples and room for 500
        // output samples.
        int bytesize = voiceList.length / 2;
        short[] shorts1 = new short[bytesize];
        short[] shorts2 = new short[bytesize / 2];
        ByteBuffer.wrap(voiceList).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts1);
        Conversion.make16kTo8k(shorts1, shorts2);
        // For 500 output samples this gives 4 blocks, the last holding 116 samples.
        int bufCount = (int) Math.ceil(shorts2.length * 1.0 / ENCODELENGTH);//分包数
        sbcEncode = new SBCEncode();
        sbcEncode.sbcInit(SAMPLE_RATE, CHANNEL);
        for (int k = 0; k < bufCount; k++) {
            int begin = k * ENCODELENGTH;
            int end = Math.min(ENCODELENGTH, shorts2.length - begin);
            short[] shortEncode = Arrays.copyOfRange(shorts2, begin, begin + end);
            byte[] encodeBytes = new byte[64];

            // Unlike encodeVoice, a short last block is passed to the encoder without padding.
            sbcEncode.encode(shortEncode, encodeBytes);
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_ENCODE_DATA, encodeBytes));
        }

        Observable.timer(50, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_ENCODE_DATA_OVER));
        });
    }

    /**
     * Actions that need the device first check the connection; About, feedback and help open
     * without it, and tapping the connection label only shows the Bluetooth prompt.
     */
    @OnClick({R.id.rl_eq, R.id.tv_device_language, R.id.tv_device_voice, R.id.tv_disconnect, R.id.tv_about, R.id.tv_feedback, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_eq:
                if (showOpenBluetooth()) {
                    return;
                }
                EqActivity.startActivity(this);
                break;
            case R.id.tv_device_language:
                if (showOpenBluetooth()) {
                    return;
                }
                LanguageSelectActivity.startActivity(this);
                break;
            case R.id.tv_disconnect:
                if (showOpenBluetooth()) {
                    return;
                }
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, QuestionFeedbackActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.tv_device_voice:
                if (showOpenBluetooth()) {
                    return;
                }
                SoundsSettingActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * When SPPManager reports no valid connection, shows a dialog that leads to the system
     * Bluetooth settings and returns true; callers stop on true.
     */
    private boolean showOpenBluetooth() {
        if (!SPPManager.getInstance().isValid()) {
            OpenBluetoothDialogFragment oBDF = new OpenBluetoothDialogFragment();
            oBDF.show(mContext.getSupportFragmentManager(), "");
            oBDF.setListener(() -> {
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
            });
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logShow("voiceType: " + voiceType);
        logShow("getSelectVoice: " + SharePreferecnceUtils.getSelectVoice());
        // A stored voice that differs from voiceType is sent to the device with updateVoice, and
        // the label is refreshed.
        if (voiceType != SharePreferecnceUtils.getSelectVoice()) {
            voiceType = SharePreferecnceUtils.getSelectVoice();

            SPPManager.getInstance().updateVoice();
            if (voiceType % 2 == 1) {
                tvDeviceVoice.setText(R.string.male);
            } else {
                tvDeviceVoice.setText(R.string.female);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (subscribe != null) {
            subscribe.dispose();
            subscribe = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this activity is
        // not destroyed by Back.
        moveTaskToBack(true);
    }

    /**
     * Logs every message at error level.
     */
    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
