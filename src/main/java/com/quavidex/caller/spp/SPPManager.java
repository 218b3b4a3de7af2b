/*
 * Drives a Bluetooth SPP link through the GaiaLink singleton: it connects, checks the device with
 * a challenge and response, then frames and sends voice, length, voice-type and EQ packets.
 * Incoming link events reach mHandlerSpp, which passes DATA packets to handlePacket, where the
 * leading bytes pick a branch that stores device state or posts an EventBus message. After
 * CONNECTED a 3-second timer starts; a wake packet cancels it, stores the charge flag, voice and
 * key, and sends a numeric challenge with a new timer. A matching digest reply sets isValid, and
 * any timeout goes through checkFail to reconnect. Every send except sendDataJust is dropped while
 * connected is false.
 */
package com.quavidex.caller.spp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.bean.EventBusMessage;
import com.quavidex.caller.manager.TTSManager;
import com.quavidex.caller.utils.AlgorithmUtil;
import com.quavidex.caller.utils.AppUtils;
import com.quavidex.caller.utils.BlockUtils;
import com.quavidex.caller.utils.Constants;
import com.quavidex.caller.utils.Conversion;
import com.quavidex.caller.utils.SharePreferecnceUtils;
import com.quavidex.caller.utils.SoundSettingUtil;
import com.calterex.gaia.library.GaiaLink;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SPPManager {


    private static final String TAG = SPPManager.class.getSimpleName();
    /**
     * Centre frequencies of the ten EQ bands, matching AlgorithmUtil.text.
     */
    private static final long[] BAND_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    //BT 连接已建立
    private boolean connected = false;
    //是否合法状态
    private boolean isValid = false;
    /**
     * Sequence byte for voice frames; sendLength resets it to 0, and sendVoiceData wraps it before
     * it reaches 0xFF.
     */
    private int frameSeq = 0;

    private static volatile SPPManager mInstance;

    /**
     * Set from the wake packet (true unless its second-to-last byte is 0x01); it chooses the EQ
     * coefficient routine and the first byte of every EQ payload.
     */
    private boolean isFree = true;


    private boolean DEBUGLOG = false;

    /**
     * Expected digest for the current challenge, compared byte for byte with the payload of the
     * reply.
     */
    private byte[] shaN;
    /**
     * Pending 3-second timeout; each step that succeeds disposes it so checkFail does not fire.
     */
    private Disposable checkDis;

    private String deviceKey;
    private String productId;
    private int deviceVoice;

    /**
     * Counts consecutive failed checks; reset by any challenge reply and after giving up.
     */
    private int reConnectCount = 0;

    /**
     * Registers mHandlerSpp as GaiaLink's receive handler, so link events arrive there.
     */
    private SPPManager() {
        GaiaLink.getInstance().setReceiveHandler(mHandlerSpp);
        GaiaLink.getInstance().setDebugLog(DEBUGLOG);
    }

    /**
     * Passes a different handler to the same GaiaLink setter the constructor uses for mHandlerSpp.
     */
    public void setHandler(Handler handler) {
        GaiaLink.getInstance().setReceiveHandler(handler);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static SPPManager getInstance() {
        if (mInstance == null) {
            synchronized (SPPManager.class) {
                if (mInstance == null) {
                    mInstance = new SPPManager();
                }
            }
        }
        return mInstance;
    }

    public void connect(final BluetoothDevice bluetoothDevice) {
        GaiaLink.getInstance().connect(bluetoothDevice);
    }

    /**
     * Only user-initiated disconnects post EVENT_MSG_SPP_DISCONNECT; internal drops from checkFail
     * or a bad digest pass false.
     */
    public void disconnect(boolean byUser) {
        GaiaLink.getInstance().disconnect();
        if (byUser) {
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MSG_SPP_DISCONNECT));
        }
    }

    /**
     * Drops the link and retries after one second while reConnectCount is 0..3. For example, the
     * fifth consecutive failure sees 4 > 3, resets the count and posts EVENT_MSG_CHECK_INVALID
     * instead, so four reconnects are tried. If no device is stored, the retry posts a disconnect
     * event.
     */
    private void checkFail() {
        int maxConnectCount = 3;
        getInstance().disconnect(false);
        if (reConnectCount > maxConnectCount) {
            reConnectCount = 0;
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MSG_CHECK_INVALID));
        } else {
            reConnectCount++;
            Observable.timer(1, TimeUnit.SECONDS).subscribe(aLong -> {
                BluetoothDevice dc = CallerApplication.getInstance().getDevice();
                if (dc != null) {
                    connect(dc);
                } else {
                    EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MSG_SPP_DISCONNECT));
                }
            });
        }
    }

    /**
     * 发送随机数挑战，并保存期望的 SHA-256 应答
     */
    private void checkSHA() {
        // nextInt(89999999) yields 0..89999998, so n is 10000000..99999998 and always has eight
        // digits. That matches the length byte 0x08 and fills shaPack exactly: 3 header bytes plus
        // 8 ASCII digits.
        int n = new Random().nextInt(89999999) + 10000000;
        byte[] shaPack = new byte[11];
        shaPack[0] = 0x22;
        shaPack[1] = 0x11;
        shaPack[2] = 0x08;
        byte[] nStrBytes = String.valueOf(n).getBytes();
        System.arraycopy(nStrBytes, 0, shaPack, 3, nStrBytes.length);

        // The reply must equal the digest of productId written twice followed by the decimal
        // digits of n.
        String shaKey = productId + productId + n;
        sendDataWithoutFrameSeq(shaPack);
        shaN = Conversion.sha256(shaKey);
        // If no reply arrives within 3 s, checkFail runs on the main thread.
        checkDis = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> checkFail());
    }

    /**
     * handle SPP callback
     */
    private Handler mHandlerSpp = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is mapped back to a GaiaLink.Message; for DATA, msg.obj holds the received
            // byte array.
            GaiaLink.Message message = GaiaLink.Message.valueOf(msg.what);

            switch (message) {
                case DATA:
                    byte[] packet = (byte[]) msg.obj;
                    handlePacket(packet);
                    break;

                case CONNECTED:
                    logShow("CONNECTED");
                    // connected is set before sending so the following send is not dropped; the
                    // 3-second timer then waits for the device's wake packet.
                    connected = true;
                    sendDataWithoutFrameSeq(new byte[]{});
                    checkDis = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> checkFail());
                    break;

                case DISCONNECTED:
                    logShow("DISCONNECTED");
                    // Clearing isValid forces a fresh challenge on the next connection.
                    connected = false;
                    isValid = false;
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * packet[2] is a signed byte, so length bytes of 0x80 and above read as negative and are
     * rejected, as is any length running past the array. For example, a 35-byte packet with
     * packet[2] = 32 yields bytes 3..34.
     */
    private static byte[] readPayload(byte[] packet) {
        int len = packet[2];
        if (len < 0 || len > packet.length - 3) {
            return null;
        }
        return Arrays.copyOfRange(packet, 3, 3 + len);
    }

    /**
     * Branches are tested in order on the leading bytes and the length; a packet that fits none is
     * ignored.
     */
    private void handlePacket(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return;
        }
        if (packet.length >= 10 + 20 && packet[0] == 0x22 && packet[1] == 0x11) {//挑战
            byte[] shaPack = readPayload(packet);
            if (shaPack == null) {
                return;
            }

            // A match and a mismatch both cancel the timeout and reset the retry count. Only a
            // match sets isValid, while a mismatch disconnects without a user event.
            if (Arrays.equals(shaN, shaPack)) {
                isValid = true;
                sendDataWithoutFrameSeq(new byte[]{});
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MSG_CHECK_PASS));
            } else {
                sendDataWithoutFrameSeq(new byte[]{});
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MSG_CHECK_INVALID));
                getInstance().disconnect(false);
            }
            if (checkDis != null) {
                checkDis.dispose();
            }
            reConnectCount = 0;
        } else if (packet.length >= 10 + 30 && packet[0] == 0x21 && packet[1] == 0x00) {//唤醒
            byte[] keyBytes = readPayload(packet);
            if (keyBytes == null) {
                return;
            }
            //倒数第二字节为收费状态（1收费），最后一字节为设备音色
            isFree = packet[packet.length - 2] != 0x01;
            deviceVoice = packet[packet.length - 1];
            deviceKey = new String(keyBytes);
            productId = deviceKey.split("")[0];
            logShow("productId: " + productId);
            // Cancels the connect timeout before checkSHA starts its own, so only one timer is
            // pending.
            if (checkDis != null) {
                checkDis.dispose();
            }
            checkSHA();
        } else if (packet[0] == 97 && packet.length >= 3) {
            byte[] numBytes = readPayload(packet);
            if (numBytes != null) {
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_MSG_NUMBER, numBytes));
            }
        } else if (packet[0] == 100) {
            if (packet.length == 4) {
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_RECEIVER_LENGTH));
            }
        } else if (packet[0] == 102 && packet.length > 3) {
            // The fourth byte is compared as signed, so 0xFF reads as -1 and selects the error
            // event.
            if (packet[3] != -1) {
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_SEND_NEXT));
            } else {
                EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_SEND_ERROR));
            }
        } else if (packet[0] == 0x71) {
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_EQ_SEND_SUCCESS));
        } else if (packet[0] == DeviceCommand.CMD_EQ_RECEIVER && packet.length == 15) {
            // Only packets of exactly 15 bytes are taken; the 12 bytes after the 3-byte header are
            // posted without reading the length byte.
            byte[] eqBytes = new byte[12];
            System.arraycopy(packet, 3, eqBytes, 0, eqBytes.length);
            EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_EQ, eqBytes));
        }
    }

    /**
     * Adopts the voice reported in the wake packet if it belongs to the current TTS engine.
     * Otherwise it stores that engine's female type and resets its sound setting. The sound UI is
     * refreshed in both cases.
     */
    public void initVoice() {
        String soundEngine = CallerApplication.getInstance().getTTSEngine();
        logShow("initVoice..soundEngine: " + soundEngine);
        logShow("initVoice..getSelectVoice: " + SharePreferecnceUtils.getSelectVoice());
        if (soundEngine.equals(Constants.TTS_BAIDU)) {
            if (deviceVoice == TTSManager.TYPE_BAIDU_M || deviceVoice == TTSManager.TYPE_BAIDU_F) {
                SharePreferecnceUtils.setSelectVoice(deviceVoice);
            } else {
                SharePreferecnceUtils.setSelectVoice(TTSManager.TYPE_BAIDU_F);
                SoundSettingUtil.setBaiduSound("");
                sendDataWithoutFrameSeq(new byte[]{});
            }
        } else {
            if (deviceVoice == TTSManager.TYPE_XUNFEI_M || deviceVoice == TTSManager.TYPE_XUNFEI_F) {
                SharePreferecnceUtils.setSelectVoice(deviceVoice);
            } else {
                SharePreferecnceUtils.setSelectVoice(TTSManager.TYPE_XUNFEI_F);
                SoundSettingUtil.setXunfeiSound("");
                sendDataWithoutFrameSeq(new byte[]{});
            }
        }
        EventBus.getDefault().post(new EventBusMessage(Constants.EVENT_UPDATE_SOUND_UI));
    }

    /**
     * Resets the current engine's sound setting; selectVoice is read only for logging.
     */
    public void updateVoice() {
        String soundEngine = CallerApplication.getInstance().getTTSEngine();
        int selectVoice = SharePreferecnceUtils.getSelectVoice();
        logShow("updateVoice..soundEngine: " + soundEngine);
        logShow("updateVoice..getSelectVoice: " + selectVoice);

        if (soundEngine.equals(Constants.TTS_BAIDU)) {
            SoundSettingUtil.setBaiduSound("");
            sendDataWithoutFrameSeq(new byte[]{});
        } else {
            SoundSettingUtil.setXunfeiSound("");
            sendDataWithoutFrameSeq(new byte[]{});
        }
    }


    /**
     * Resets frameSeq so the voice frames that follow start from 0. The 7-byte frame is 0x63, 0, 4
     * (the bytes after the header), the length as loUint16 then hiUint16, then a CRC16 over all
     * seven bytes taken while the last two are still zero. len is cut to 16 bits.
     */
    public void sendLength(int len) {
        frameSeq = 0;
        byte[] bytes = new byte[7];
        int index = 0;
        bytes[index++] = 0x63;
        bytes[index++] = 0;
        bytes[index++] = 4;
        bytes[index++] = Conversion.loUint16(len);
        bytes[index++] = Conversion.hiUint16(len);
        long val = BlockUtils.crc16Check(bytes);
        bytes[5] = Conversion.loUint16(val);
        bytes[6] = Conversion.hiUint16(val);

        sendDataWithoutFrameSeq(bytes);
    }

    public void sendData(byte[] data) {

        logShow("sendData: " + AppUtils.byteArrayToString(data));

        if (connected) {
            GaiaLink.getInstance().sendData(data);
        }
    }

    /**
     * The frame is 0x65, a sequence byte, the payload length as loUint16 then hiUint16, then the
     * payload. frameSeq is checked before use and bumped after, so sequence bytes run 0..254 and
     * then restart. A call dropped while disconnected leaves it unchanged.
     */
    public void sendVoiceData(byte[] sndData) {
        if (!connected) {
            return;
        }
        byte[] frameData = new byte[sndData.length + 4];
        int index = 0;
        frameData[index++] = 0x65;
        if (frameSeq == 0xFF) {
            frameSeq = 0;
        }
        frameData[index++] = (byte) frameSeq;
        frameData[index++] = Conversion.loUint16(sndData.length);
        frameData[index++] = Conversion.hiUint16(sndData.length);

        System.arraycopy(sndData, 0, frameData, 4, sndData.length);
        logShow("sendVoiceData: " + AppUtils.byteArrayToString(frameData));
        GaiaLink.getInstance().sendData(frameData);
        frameSeq++;
    }


    /**
     * Same gate as sendData; only the log text differs.
     */
    public void sendDataWithoutFrameSeq(byte[] data) {
        logShow("sendDataWithoutFrameSeq: " + connected);
        if (connected) {
            GaiaLink.getInstance().sendData(data);
        }
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Sends without checking connected.
     */
    public void sendDataJust(byte[] data) {
        GaiaLink.getInstance().sendData(data);
    }

    public String getDeviceName() {
        BluetoothDevice dc = CallerApplication.getInstance().getDevice();
        return dc == null ? "" : dc.getName();
    }

    /**
     * Masking with 0xFF keeps the hex unsigned: (byte) -1 gives "ff" rather than "ffffffff".
     */
    public static String byteToString(byte b) {
        return Integer.toHexString(b & 0xFF);
    }

    /**
     * All logging is off unless DEBUGLOG is true; the constructor also passes DEBUGLOG to
     * GaiaLink.
     */
    private void logShow(String text) {
        if (!DEBUGLOG) {
            return;
        }
        Log.e(TAG, text);
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * When eq is 0, each band of EQData is sent 200 ms apart, starting at once, with 1-based band
     * numbers, so EQData may hold at most ten values. Any other eq is sent as the command byte
     * (e.g. 3 becomes 0x03) with a zero 20-byte body.
     */
    public void setPeakingEQ(int[] EQData, int eq) {
        byte seg = (byte) (eq & 0xFF);
        if (eq == 0) {
            Flowable.intervalRange(0, EQData.length, 0, 200, TimeUnit.MILLISECONDS).
                    observeOn(AndroidSchedulers.mainThread()).subscribe((Long times) -> {
                setSingleEQ(EQData[times.intValue()], DeviceCommand.CMD_EQ_CUSTOMIZE, BAND_FREQUENCIES[times.intValue()], times.intValue() + 1);
            });
        } else {
            setEq(seg, 0x00, 0, new byte[20]);
        }

    }

    /**
     * index is 0-based (0..9); the device receives index + 1.
     */
    public void setEq(int gain, int index) {
        setSingleEQ(gain, DeviceCommand.CMD_EQ_CUSTOMIZE, BAND_FREQUENCIES[index], index + 1);
    }

    /**
     * The gain is sent offset by 12 (e.g. -12 as 0, 12 as 24). It goes next to coefficients for
     * 44.1 kHz and Q 0.7, from CalcEQCoef when isFree and from PeakingEQ otherwise.
     */
    private void setSingleEQ(int gain, byte cmdId, long freq, int index) {
        byte peId = (byte) (index & 0xFF);
        int gain0 = gain + 12;
        byte[] peq_param;
        if (isFree) {
            peq_param = AlgorithmUtil.getInstance().CalcEQCoef(44100.0, gain, freq, 0.7f);
        } else {
            peq_param = AlgorithmUtil.getInstance().PeakingEQ(44100.0f, gain, freq, 0.7f);
        }
        setEq(cmdId, peId, gain0, peq_param);
    }


    public void readEQ() {
        sendData(new byte[]{});
    }

    /**
     * closeEQ and resetEQ both send a zero 20-byte body, so only the command byte differs.
     */
    public void closeEQ() {
        setEq(DeviceCommand.CMD_EQ_CLOSE, 0x00, 0, new byte[20]);
    }

    public void resetEQ() {
        setEq(DeviceCommand.CMD_EQ_RESET, 0, 0, new byte[20]);
    }

    /**
     * The payload is the charge flag (0x00 free, 0x01 otherwise), cmdId, (len | 0xa0) - 1,
     * pe_param, then data. For example, band 1 gives 0xa1 - 1 = 0xa0, band 10 gives 0xaa - 1 =
     * 0xa9, and len 0 gives 0x9f. A 20-byte body makes a 24-byte payload.
     */
    private void setEq(byte cmdId, int len, int pe_param, byte[] data) {
        byte[] bytes = new byte[(data == null ? 0 : data.length + 1) + 3];
        int index = 0;
        bytes[index++] = (byte) (isFree ? 0x00 : 0x01);
        bytes[index++] = cmdId;
        if (data != null) {
            bytes[index++] = (byte) ((len | 0xa0) - 1);
            bytes[index++] = (byte) (pe_param);
            System.arraycopy(data, 0, bytes, index, data.length);
        }
        setEQData((byte) 0x70, 0x01, bytes);
    }

    /**
     * The frame is cmdId, frameInfo, a length byte counting the data plus the two CRC bytes (total
     * minus 3), the data, then the CRC16 of the data alone as loUint16 then hiUint16. A 24-byte
     * payload gives a 29-byte frame with length byte 26. Unlike in sendLength, the header is not
     * covered by the CRC.
     */
    private void setEQData(byte cmdId, int frameInfo, byte... data) {
        byte[] mSendArray = new byte[data.length + 5];
        int index = 0;
        mSendArray[index++] = cmdId;
        mSendArray[index++] = (byte) frameInfo;
        mSendArray[index++] = (byte) ((mSendArray.length - 3) & 0xFF);
        System.arraycopy(data, 0, mSendArray, 3, data.length);
        int check = BlockUtils.crc16Check(data);
        logShow("check: " + check);
        mSendArray[mSendArray.length - 2] = Conversion.loUint16(check);
        mSendArray[mSendArray.length - 1] = Conversion.hiUint16(check);
        sendData(mSendArray);
    }

}
