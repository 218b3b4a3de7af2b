/*
 * Builds the JSON request bodies, as strings, that TulingManager posts to the service. The first
 * four public builders read the api key, uid, secret and token from the TulingManager singleton.
 * They put the uid in encrypted form, produced by AESUtils.aesEncrypt with the secret and the
 * first 16 characters of the api key. The last settextToTts overload instead takes its key and uid
 * as arguments and assembles a key/timestamp/data envelope through the private helpers.
 * JSONException is caught and printed in every builder rather than passed to the caller.
 */
package com.demo.sisyphus.hellorobot.manager;

import android.content.Context;

import com.demo.sisyphus.hellorobot.Util.Cts;
import com.demo.sisyphus.hellorobot.uidmethod.AESUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest {
    /**
     * Produces a flat object with fixed asr 0, tts 3, flag 3 and realTime 1, plus the caller's
     * chunk index and identify string. TulingManager.sendAudioRequestEx sends it beside the raw
     * audio bytes.
     */
    public static String sendAudioRequestEx(long idx, String identify , Context context) {
        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("ak" , TulingManager.getInstance(context).getApiKey());
            // The api key must already be set and be at least 16 characters long. A null key or a
            // shorter one throws from here, and the catch below only handles JSONException.
            String subKey = TulingManager.getInstance(context).getApiKey().substring(0 , 16);
            message.put("uid", AESUtils.aesEncrypt(TulingManager.getInstance(context).getUid() , TulingManager.getInstance(context).getmSecret() , subKey));
            message.put("asr", 0);
            message.put("tts", 3);
            message.put("flag", 3);
            message.put("realTime", 1);
            message.put("index", idx);
            message.put("identify", identify);
            // The token is the empty string until someone calls TulingManager.setToken, so early
            // requests carry "".
            message.put("token", TulingManager.getInstance(context).getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * Has the same credential fields as sendAudioRequestEx, but flag comes from the caller instead
     * of being fixed at 3, and the caller's type and textStr are added.
     */
    public static String setAudioOperateState(String textStr, int type, int flag, Context context) {
        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("ak" , TulingManager.getInstance(context).getApiKey());
            String subKey = TulingManager.getInstance(context).getApiKey().substring(0 , 16);
            message.put("uid", AESUtils.aesEncrypt(TulingManager.getInstance(context).getUid() , TulingManager.getInstance(context).getmSecret() , subKey));
            message.put("asr", 0);
            message.put("tts", 3);
            message.put("flag", flag);
            message.put("type", type);
            message.put("textStr", textStr);
            message.put("token", TulingManager.getInstance(context).getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * Unlike the two flat builders above, it nests every field under a "parameters" key. The tone
     * and the volume (taken from volum) both come from the caller.
     */
    public static String settextToTts(String text, int tone, Context context, int volum) {
        JSONObject message = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("ak" , TulingManager.getInstance(context).getApiKey());
            String subKey = TulingManager.getInstance(context).getApiKey().substring(0 , 16);
            content.put("uid", AESUtils.aesEncrypt(TulingManager.getInstance(context).getUid() , TulingManager.getInstance(context).getmSecret() , subKey));
            content.put("asr", 0);
            content.put("tts", 3);
            content.put("text", text);
            content.put("tone", tone);
            content.put("volume", volum);
            content.put("token", TulingManager.getInstance(context).getToken());
            message.put("parameters", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * Takes the same nested "parameters" shape as the overload above, but tone is fixed at 20 and
     * no volume key is written.
     */
    public static String settextToTts(String text , Context context) {
        JSONObject message = new JSONObject();
        try {
            JSONObject content = new JSONObject();
            content.put("ak" , TulingManager.getInstance(context).getApiKey());
            String subKey = TulingManager.getInstance(context).getApiKey().substring(0 , 16);
            content.put("uid", AESUtils.aesEncrypt(TulingManager.getInstance(context).getUid() , TulingManager.getInstance(context).getmSecret() , subKey));
            content.put("asr", 0);
            content.put("tts", 3);
            content.put("text", text);
            content.put("tone", 20);
            content.put("token", TulingManager.getInstance(context).getToken());
            message.put("parameters", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * Given data "hi", key K and uid U, the result is
     * {"key":K,"timestamp":"<millis>","data":{"content":[{"data":"hi"}],"userInfo":{"uniqueId":U,"useCodes":[50101]}}}.
     * Nothing in this overload touches TulingManager.
     */
    public static String settextToTts(String data, String openKey,  String uid) {
        JSONObject jsonObject = null;
        try {
            JSONObject jsonObject_data = new JSONObject();
            JSONArray jsonArray_content = getJSONArray_content(getJSONObject_arraydata(data));
//          userInfo
            JSONObject jsonObject_userInfo = getJSONObject_userinfo(uid);
            JSONArray useCodes = new JSONArray();
            useCodes.put(50101);
            // useCodes is attached to the userInfo object after it is created, so that object
            // carries both uniqueId and useCodes.
            jsonObject_userInfo.put("useCodes", useCodes);
            jsonObject_data.put("content", jsonArray_content);
            jsonObject_data.put("userInfo", jsonObject_userInfo);
            jsonObject = getJSONObject(openKey, jsonObject_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Wraps text as a content entry with type 2 and a nested message object.
     */
    private static JSONObject getJSONObject_array(String text, JSONObject jsonObject_message) throws JSONException {
        JSONObject jsonObject_array = new JSONObject();
        jsonObject_array.put("data", text);
        jsonObject_array.put("type", 2);
        jsonObject_array.put("message", jsonObject_message);
        return jsonObject_array;
    }

    private static JSONObject getJSONObject_userinfo(String uid) throws JSONException {
        JSONObject jsonObject_userinfo = new JSONObject();
        jsonObject_userinfo.put("uniqueId", uid);
        return jsonObject_userinfo;
    }

    private static JSONObject getJSONObject_arraydata(String data) throws JSONException {
        JSONObject jsonObject_arraydata = new JSONObject();
        jsonObject_arraydata.put("data", data);
        return jsonObject_arraydata;
    }

    /**
     * Nests the two ints under "appState", writing style as "code" and status_of_app as
     * "operateState".
     */
    private static JSONObject getJSONObject_clientInfo(int style, int status_of_app) throws JSONException {
        JSONObject jsonObject_clientInfo = new JSONObject();
        JSONObject jsonObject_appState = new JSONObject();
        jsonObject_appState.put("code", style);
        jsonObject_appState.put("operateState", status_of_app);
        jsonObject_clientInfo.put("appState", jsonObject_appState);
        return jsonObject_clientInfo;
    }


    /**
     * Like getJSONObject_data, but it also attaches a clientInfo object.
     */
    private static JSONObject getJSONObject_Data(JSONObject jsonObject_userInfo, JSONArray jsonArray_content, JSONObject jsonObject_clientInfo) throws JSONException {
        JSONObject jsonObject_data = new JSONObject();
        jsonObject_data.put("content", jsonArray_content);
        jsonObject_data.put("userInfo", jsonObject_userInfo);
        jsonObject_data.put("clientInfo", jsonObject_clientInfo);
        return jsonObject_data;
    }

    /**
     * The timestamp is the current epoch milliseconds as a string, taken when the envelope is
     * built, so each call gets a fresh value.
     */
    private static JSONObject getJSONObject(String openKey, JSONObject jsonObject_datas) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", openKey);
        jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("data", jsonObject_datas);
        return jsonObject;
    }

    private static JSONObject getJSONObject_data(JSONObject jsonObject_userInfo, JSONArray jsonArray_content) throws JSONException {
        JSONObject jsonObject_data = new JSONObject();
        jsonObject_data.put("content", jsonArray_content);
        jsonObject_data.put("userInfo", jsonObject_userInfo);
        return jsonObject_data;
    }

    /**
     * Always returns a one-element array that holds the given object.
     */
    private static JSONArray getJSONArray_content(JSONObject jsonObject_message) {
        JSONArray jsonArray_content = new JSONArray();
        jsonArray_content.put(jsonObject_message);
        return jsonArray_content;
    }

    /**
     * Cts.identify is read at call time, so the message picks up whatever value that static holds
     * at that moment.
     */
    private static JSONObject getJSONObject_message(long idx) throws JSONException {
        JSONObject jsonObject_message = new JSONObject();
        jsonObject_message.put("realTime", 1);
        jsonObject_message.put("index", idx);
        jsonObject_message.put("identify", Cts.identify);
        jsonObject_message.put("asrFormat", 0);
        jsonObject_message.put("asr_lan", 0);
        return jsonObject_message;
    }
}
