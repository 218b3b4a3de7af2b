/*
 * Each public method builds one OkHttp request and hands it to send, which picks the path by
 * whether a callback was given. Every instance shares the one static client, and with it one
 * connection pool and dispatcher. On the asynchronous path start() runs on the caller's thread
 * before the call is queued. Success or failure, then complete(), run later on OkHttp's worker
 * thread, so a callback that touches views must switch threads itself. The PostTypeMessage passed
 * in comes back unchanged in success, so one callback can tell its answers apart.
 */
package com.demo.sisyphus.hellorobot.Util;

import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.manager.TulingManager.PostTypeMessage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Tuling server's requests over OkHttp. With a callback a request runs in the background and
 * reports to it (the methods then return null); without one it runs at once and returns the
 * answer's body.
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public String sendPost(String url) throws IOException {
        // No body or method is set, so the builder leaves it a GET; with no callback this blocks
        // the calling thread until the whole body is read.
        return send(new Request.Builder().url(url).build(), null, null);
    }

    public String sendPost(String url, String json, AsyncPostCallback<String, Exception> callBack,
                           PostTypeMessage type) throws IOException {
        // The JSON text goes as the raw body, declared as UTF-8 JSON.
        return send(post(url, RequestBody.create(JSON, json)), callBack, type);
    }

    public String sendTextToVoicePost(String url, String json, AsyncPostCallback<String, Exception> callBack,
                                      PostTypeMessage type) throws IOException {
        // Takes exactly the path of the JSON sendPost.
        return sendPost(url, json, callBack, type);
    }

    /**
     * The recording goes as the "speech" part beside the JSON "parameters".
     */
    public String sendRecordPost(String url, byte[] speech, String json, AsyncPostCallback<String, Exception> callBack,
                                 PostTypeMessage type) throws IOException {
        // A multipart form: the JSON text first, then the recording bytes as a file part.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("parameters", json)
                .addFormDataPart("speech", "speech.pcm", RequestBody.create(MediaType.parse("application/octet-stream"), speech))
                .build();
        return send(post(url, body), callBack, type);
    }

    public String sendBindPost(String url, RequestBody form, AsyncPostCallback<String, Exception> callBack,
                               PostTypeMessage type) throws IOException {
        return send(post(url, form), callBack, type);
    }

    private static Request post(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }

    private static String send(Request request, AsyncPostCallback<String, Exception> callBack,
                               PostTypeMessage type) throws IOException {
        if (callBack == null) {
            // Try-with-resources closes the response once the body is read. An HTTP error status
            // still returns its body here; only I/O failures throw.
            try (Response response = client.newCall(request).execute()) {
                return response.body() == null ? null : response.body().string();
            }
        }
        // Called before enqueue, so it always comes before either outcome.
        callBack.start();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.failure(e);
                // complete() follows failure too, so each started call ends with complete().
                callBack.complete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection after the body has been read into a
                // string.
                try (Response r = response) {
                    callBack.success(r.body() == null ? null : r.body().string(), type);
                }
                callBack.complete();
            }
        });
        // The answer reaches only the callback.
        return null;
    }
}
