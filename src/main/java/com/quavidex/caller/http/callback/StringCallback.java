/*
 * Turns a Retrofit raw-body callback into two abstract outcomes, onSuccess and onFail. It reads
 * the body, parses it as a ServerRequestResult and checks its ret field. Both Retrofit entry
 * points post their work through a Handler with a 300 ms delay. Every local failure reports code
 * -101, while a nonzero server ret is passed on with its message.
 */
package com.quavidex.caller.http.callback;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.caller.CallerApplication;
import com.quavidex.caller.R;
import com.quavidex.caller.bean.ServerRequestResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class StringCallback implements Callback<ResponseBody> {
    private static final String TAG = StringCallback.class.getSimpleName();

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        // The Handler binds to the looper of the thread that delivers the callback, which for
        // Retrofit on Android is the main thread. So subclasses run on that thread 300 ms after
        // the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();

                    if (body != null) {
                        try {
                            // string() consumes the body, so subclasses get the raw text as result
                            // and must not read the response body again.
                            String result = body.string();

                            if (TextUtils.isEmpty(result)) {
                                logShow("result is null");
                                onFail(-101, "");
                            } else {
                                Gson gson = new Gson();
                                ServerRequestResult requestResult = gson.fromJson(result, ServerRequestResult.class);

                                if (requestResult != null) {
                                    // A ret of 0 means success. For example, {"ret":0} reaches
                                    // onSuccess(0, response, raw text), while
                                    // {"ret":5,"msg":"busy"} becomes onFail(5, "busy").
                                    if (requestResult.getRet() == 0) {
                                        onSuccess(requestResult.getRet(), response, result);
                                    } else {
                                        onFail(requestResult.getRet(), requestResult.getMsg());
                                    }
                                } else {
                                    logShow("requestResult is null");
                                    onFail(-101, "");
                                }
                            }
                        } catch (IOException | JsonParseException e) {
                            logShow("IOException: " + e);
                            onFail(-101, "");
                        }
                    } else {
                        logShow("body is null");
                        onFail(-101, "");
                    }
                } else {
                    logShow("response isn't successful");
                    onFail(-101, "");
                }
            }
        }, 300);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(TAG, "onFailure: " + t);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Transport failures pass the localized network error text as the message, unlike
                // the empty message of the other -101 cases.
                String errorString = CallerApplication.getInstance().getResources().getString(R.string.network_error);
                onFail(-101, errorString);
            }
        }, 300);
    }

    public abstract void onSuccess(int code, Response<ResponseBody> response, String result);

    public abstract void onFail(int code, String msg);

    private void logShow(String log) {
        Log.e(TAG, log);
    }
}
