/*
 * Lazily created singleton that holds the service credentials and device identity and sends every
 * request to the service through HttpUtils. Either setmApiKey or setWifiApiKey must run before any
 * request method, because the bodies built here and in JsonRequest read the api key. Callers store
 * uid, deviceId and token through setters. Most methods build a JSON body, either inline or via
 * JsonRequest, and pass it to HttpUtils with an optional AsyncPostCallback and a PostTypeMessage
 * tag. The bind methods send form bodies instead. Several methods take the device uid from ARSUtil
 * rather than from the stored uid field.
 */
package com.demo.sisyphus.hellorobot.manager;

import android.content.Context;

import com.demo.sisyphus.hellorobot.R;
import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.Util.HttpUtils;
import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.model.MessageEven;

import ee.ioc.phon.android.speechutils.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TulingManager {
    /**
     * Read once from a string resource in the constructor. It is the target for the chat, speech
     * and upload posts, while the device and status methods use fixed addresses.
     */
    private final String mUrl;
    private final Context mContext;
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static TulingManager mInstance;
    /**
     * Only sendAudioRequestEx uses this shared client; every other method creates its own
     * HttpUtils for each call.
     */
    private final HttpUtils httpUtils;
    private String mApiKey;
    private String deviceId;
    /**
     * The bind, unbind and bind-status forms use this stored uid, and JsonRequest encrypts it.
     * Methods that call ARSUtil.getUid use their own local value instead.
     */
    private String uid;
    private String mSecret;
    /**
     * It starts empty rather than null, so JsonRequest can always write a "token" field.
     */
    private String token = "";

    public String getmSecret() {
        return mSecret;
    }

    public void setmSecret(String mSecret) {
        this.mSecret = mSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getUrl() {
        return mUrl;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * Swaps the api key and the secret together, so the pair always comes from the same set of
     * resources. Passing true selects the test resources.
     */
    public void setmApiKey(boolean isCTS) {
        if (isCTS) {
            this.mApiKey = mContext.getString(R.string.tuling_apikey_test);
            this.mSecret = mContext.getString(R.string.tuling_secret_test);
        } else {
            this.mApiKey = mContext.getString(R.string.tuling_apikey);
            this.mSecret = mContext.getString(R.string.tuling_secret);
        }
    }

    /**
     * Only the key is replaced here. The secret stays whatever setmApiKey last stored, or null if
     * it was never called, and JsonRequest uses that secret to encrypt the uid.
     */
    public void setWifiApiKey(String apiKey) {
        this.mApiKey = apiKey;
    }

    /**
     * The uid here comes from ARSUtil.getTuling_web_id, not from the uid field or ARSUtil.getUid.
     */
    public String getLoginUrl() {
        String uid = ARSUtil.getInstatnce(mContext).getTuling_web_id();
        return "https://iot-ai.tuling123.com/jump/app/source?apiKey=" + mApiKey + "&uid=" + uid + "&client=android";
    }

    /**
     * Only the context from the first call is used. Contexts passed in later calls are ignored
     * once the instance exists.
     */
    public static TulingManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TulingManager(context);
        }
        return mInstance;
    }

    private TulingManager(Context context) {
        // The application context is stored rather than the one passed in, so the long-lived
        // singleton does not hold on to the caller's context.
        mContext = context.getApplicationContext();
        mUrl = mContext.getString(R.string.tuling_api);
        httpUtils = new HttpUtils();
    }

    /**
     * Sends
     * {"key":apiKey,"timestamp":"<millis>","data":{"content":[{"data":text}],"userInfo":{"uniqueId":uid}}}.
     * This is the same envelope as JsonRequest.settextToTts(data, openKey, uid) but without
     * useCodes, and the uid comes from ARSUtil.
     */
    public String setData(String text) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        // A JSONException thrown while building this inner object propagates out of the method.
        // Only the envelope puts below are caught.
        JSONObject content = new JSONObject()
                .put("content", new JSONArray().put(new JSONObject().put("data", text)))
                .put("userInfo", new JSONObject().put("uniqueId", uid));
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", mApiKey);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("data", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(mUrl, jsonObject.toString(), null, PostTypeMessage.DATA);
    }

    /**
     * This is the only request sent through sendTextToVoicePost, and any exception from building
     * or sending propagates to the caller.
     */
    public String setAudioOperateState(String textStr, int type, int flag, AsyncPostCallback<String, Exception> callBack) throws Exception {
        String content = JsonRequest.setAudioOperateState(textStr, type, flag, mContext);
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendTextToVoicePost(mUrl, content, callBack, PostTypeMessage.AUDIOOPERATESTATE);
    }

    /**
     * An IOException from sending is printed, and null is returned in place of the response
     * string. The text-to-speech posts reuse the AUDIOOPERATESTATE tag.
     */
    public String textChangeTts(String text, int tone, int volum, AsyncPostCallback<String, Exception> callBack){
        String content = JsonRequest.settextToTts(text, tone, mContext, volum);
        HttpUtils httpUtils = new HttpUtils();
        try {
            return httpUtils.sendPost(mUrl, content, callBack, PostTypeMessage.AUDIOOPERATESTATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the fixed-tone JsonRequest builder. The error handling is the same as in the overload
     * above, with null returned on IOException.
     */
    public String textChangeTts(String text, AsyncPostCallback<String, Exception> callBack){
         String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        String content = JsonRequest.settextToTts(text , mContext);
        HttpUtils httpUtils = new HttpUtils();
        try {
            return httpUtils.sendPost(mUrl, content, callBack, PostTypeMessage.AUDIOOPERATESTATE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The audio bytes and the JSON parameters from JsonRequest go together in one sendRecordPost
     * call. An IOException reaches the caller.
     */
    public String sendAudioRequestEx(byte[] bytes, long idx, String identify, AsyncPostCallback<String, Exception> callBack) throws IOException {
        String content = JsonRequest.sendAudioRequestEx(idx, identify, mContext);
        return httpUtils.sendRecordPost(mUrl, bytes, content, callBack, PostTypeMessage.AUDIOREQUESTEX);
    }


    /**
     * Builds the same address as getLoginUrl, but the uid comes from ARSUtil.getUid rather than
     * getTuling_web_id, and it is passed to the single-argument sendPost.
     */
    public String setControll() throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/jump/app/source?apiKey=" + mApiKey + "&uid=" + uid + "&client=android";
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(url);
    }

    /**
     * The form takes apiKey, uid and deviceId from the stored fields, so setUid and setDeviceId
     * have to run first. The field values are logged before sending.
     */
    public String setBindDeviceStatus(AsyncPostCallback<String, Exception> callBack) throws Exception {
        ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/app-author/bind_status";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apiKey", mApiKey);
        builder.add("uid", this.uid);
        builder.add("deviceId", deviceId);
        FormBody formBody = builder.build();
        Log.e("wsw", "setBindDeviceStatus uid==" + this.uid + ",deviceId==" + deviceId);
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendBindPost(url, formBody ,callBack , PostTypeMessage.BINDDEVICESTATUS);
    }

    /**
     * Sends the same three fields as the bind-status request, plus a fixed name and image address.
     */
    public String setBindDevice(AsyncPostCallback<String, Exception> callBack) throws Exception {
        ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/app-author/bind";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apiKey", mApiKey);
        builder.add("uid", this.uid);
        builder.add("deviceId", deviceId);
        builder.add("name", "123456");
        builder.add("imageUrl", "http://turing-appstore.oss-cn-beijing.aliyuncs.com/cdn/pic/88.jpg");
        FormBody formBody = builder.build();
        Log.e("wsw", "setBindDevice uid==" + this.uid + ",deviceId==" + deviceId);
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendBindPost(url, formBody ,callBack , PostTypeMessage.BINDDEVICE);
    }

    /**
     * Sends the same three stored fields to the unbind address, tagged UNBINDDEVICE.
     */
    public String setUnBindDevice(AsyncPostCallback<String, Exception> callBack) throws Exception {
        ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/app-author/unbind";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("apiKey", mApiKey);
        builder.add("uid", this.uid);
        builder.add("deviceId", deviceId);
        FormBody formBody = builder.build();
        Log.e("wsw", "setUnBindDevice uid==" + this.uid + ",deviceId==" + deviceId);
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendBindPost(url, formBody ,callBack , PostTypeMessage.UNBINDDEVICE);
    }

    /**
     * The deviceId sent is the ARSUtil uid, not the stored deviceId field.
     */
    public String getTopicClientId(AsyncPostCallback<String, Exception> callBack) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/iot/mqtt/topic";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
            jsonObject.put("deviceId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(url, jsonObject.toString(), callBack , PostTypeMessage.TOPICCLIENTID);
    }

    /**
     * Shared status-notify sender: the caller picks the numeric type, the status object and the
     * tag that goes to HttpUtils. setAudioState goes through it.
     */
    public String setNotifyStatus(int type, JSONObject status, AsyncPostCallback<String, Exception> callBack, PostTypeMessage postTypeMessage) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/iot/status/notify";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
            jsonObject.put("deviceId", uid);
            jsonObject.put("type", type);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(url, jsonObject.toString(), callBack , postTypeMessage);
    }

    /**
     * Wraps the play value, the message's arg as the title, and its mediaId into a type 1 status,
     * and sends it tagged AUDIOSTATE.
     */
    public String setAudioState(MessageEven messageEven, int play, AsyncPostCallback<String, Exception> callBack) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("play" , play);
        jsonObject.put("title" , messageEven.getMessage().getArg());
        jsonObject.put("mediaId" , messageEven.getMessage().getMediaId());
        return setNotifyStatus(1, jsonObject, callBack , PostTypeMessage.AUDIOSTATE);
    }

    /**
     * The whole file is read into memory. The try-with-resources closes the source even if reading
     * fails, and the IOException propagates. No callback or tag is passed.
     */
    public String uploadFile(File file) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file's contents go as the "speech" part beside the JSON.
        byte[] speech;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            speech = source.readByteArray();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendRecordPost(mUrl, speech, jsonObject.toString(), null, null);
    }

    /**
     * Posts the apiKey, the caller's type and fixed toUsers and message values to mUrl, with no
     * callback or tag.
     */
    public String sendMessage(int type) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
            jsonObject.put("type", type);
            jsonObject.put("toUsers", " \"toUsers\":[\n" +
                    "        \"to_user_id_1\",\n" +
                    "        \"to_user_id_2\",\n" +
                    "        \"to_user_id_3\"\n" +
                    "    ]");
            JSONObject message = new JSONObject();
            message.put("mediaId", "\"先使用文件上传接口获取mediaId\"");
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(mUrl, jsonObject.toString(), null, null);
    }

    /**
     * Asks the audio address for the caller's type on behalf of the ARSUtil uid, with the response
     * tagged AUDIOMESSAGE.
     */
    public String getAudioMessage(int type, AsyncPostCallback<String, Exception> callBack) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        String url = "https://iot-ai.tuling123.com/v2/iot/audio";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
            jsonObject.put("type", type);
            //deviceId 针对某一设备进行操作
            jsonObject.put("deviceId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(url, jsonObject.toString() , callBack , PostTypeMessage.AUDIOMESSAGE);
    }

    public String getCollectAudio(int type) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
            //deviceId 针对某一设备进行操作
            jsonObject.put("deviceId", uid);
            jsonObject.put("id", 123);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(mUrl, jsonObject.toString(), null, null);
    }

    /**
     * Posts only the apiKey and the ARSUtil uid to mUrl, with no callback or tag.
     */
    public String getMessage(int type) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apiKey", mApiKey);
            //deviceId 针对某一设备进行操作
            jsonObject.put("deviceId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        return httpUtils.sendPost(mUrl, jsonObject.toString(), null, null);
    }


    /**
     * Tags passed to HttpUtils alongside each request. Their declaration order doubles as the
     * integer mapping used by valueOf(int).
     */
    public enum PostTypeMessage {
        DATA,
        AUDIOOPERATESTATE,
        AUDIOREQUESTEX,
        TOPICCLIENTID,
        NOTIFYSTATUS,
        AUDIOSTATE,
        AUDIOMESSAGE,
        BINDDEVICESTATUS,
        BINDDEVICE,
        UNBINDDEVICE;

        /**
         * Maps an ordinal back to its constant: 0 gives DATA and 9 gives UNBINDDEVICE, while -1 or
         * 10 gives null. Reordering or inserting constants changes which number maps to which tag.
         */
        public static PostTypeMessage valueOf(int value) {
            if (value >= 0 && value < PostTypeMessage.values().length) {
                return PostTypeMessage.values()[value];
            }
            return null;
        }
    }

}
