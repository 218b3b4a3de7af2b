/*
 * Builds and hands out Retrofit clients for three servers, the main server, the update server and
 * the device server, and wraps the requests the app sends to them. Each init method stores a
 * client with 10-second timeouts and full body logging in its static field. The matching create
 * method uses that stored client, or, if init never ran, builds a throwaway Retrofit with only the
 * base URL and Gson. The update check and device calls go through RequestServices and run
 * asynchronously via enqueue.
 */
package com.quavidex.caller.http.manager;

import android.text.TextUtils;

import com.quavidex.caller.bean.QuaviDexUpdateApkMessage;
import com.quavidex.caller.http.HttpUrls;
import com.quavidex.caller.utils.AppUtils;
import com.quavidex.caller.utils.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpReqManager {
    /**
     * These three fields are set only by the init methods; while one is null, each create call
     * builds a new unconfigured Retrofit.
     */
    private static Retrofit retrofit;
    private static Retrofit apkUpdateRetrofit;
    private static Retrofit deviceRetrofit;

    /**
     * A server's base URL: the system property key when set (it points the app at another
     * server, such as the stand-in on this machine), else the given default.
     */
    private static String baseUrl(String key, String defaultUrl) {
        // Returns defaultUrl when the property is unset. For example, with caller.url.device
        // unset, the device client uses HOST_URL_BASE_DEVICE.
        return System.getProperty(key, defaultUrl);
    }

    /**
     * 初始化
     */
    public static void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS) //连接超时，默认10秒
                .readTimeout(10, TimeUnit.SECONDS); //读取超时
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and the full request and response bodies of every call made
        // through this client.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);
        // Replaces any earlier client; services already created keep the Retrofit they were made
        // from.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("caller.url.base", HttpUrls.HOST_URL_BASE))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 初始化
     */
    public static void initAPkUpdateRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS) //连接超时，默认10秒
                .readTimeout(10, TimeUnit.SECONDS); //读取超时
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);
        apkUpdateRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("caller.url.update", HttpUrls.HOST_URL_APKUPDATE))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 初始化
     */
    public static void initDeviceRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS) //连接超时，默认10秒
                .readTimeout(10, TimeUnit.SECONDS); //读取超时
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);
        deviceRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("caller.url.device", HttpUrls.HOST_URL_BASE_DEVICE))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * 创建请求
     */
    public static <T> T createDeviceService(Class<T> service) {
        if (deviceRetrofit != null) {
            return deviceRetrofit.create(service);
        } else {
            // Fallback when initDeviceRetrofit has not run. It builds a fresh Retrofit on every
            // call, without the configured client or the logging interceptor, and never stores it
            // in deviceRetrofit.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl("caller.url.device", HttpUrls.HOST_URL_BASE_DEVICE))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(service);
        }
    }

    /**
     * 创建请求
     */
    public static <T> T createService(Class<T> service) {
        if (retrofit != null) {
            return retrofit.create(service);
        } else {
            // Same fallback as createDeviceService, but against the main server's base URL.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl("caller.url.base", HttpUrls.HOST_URL_BASE))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(service);
        }
    }

    /**
     * 创建请求
     */
    public static <T> T createAPKUpdateService(Class<T> service) {
        if (apkUpdateRetrofit != null) {
            return apkUpdateRetrofit.create(service);
        } else {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl("caller.url.update", HttpUrls.HOST_URL_APKUPDATE))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(service);
        }
    }

    /**
     * Receives the file field of an update entry whose version code is newer than the installed
     * build.
     */
    public interface GainApkMessage {
        void gainApkMessage(String file);

    }

    /**
     * Fetches update.json asynchronously and calls the listener only when the entry for
     * Constants.INTENT_UPDATE_NAME carries a newer version code. An HTTP error, an empty body,
     * unparseable JSON, no matching entry or no newer version all end without calling it.
     */
    public static void getQuaviDexUpdateMessage(final GainApkMessage mGainApkMessage) {
        Call<ResponseBody> call = createAPKUpdateService(RequestServices.class).getApkUpdateMessage();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String str = body.string();
                            if (!TextUtils.isEmpty(str)) {
                                QuaviDexUpdateApkMessage mQuaviDexUpdateApkMessage = null;
                                try {
                                    mQuaviDexUpdateApkMessage = new Gson().fromJson(str, QuaviDexUpdateApkMessage.class);
                                } catch (Exception e) {
                                }
                                if (null != mQuaviDexUpdateApkMessage) {
                                    List<QuaviDexUpdateApkMessage.UpdatesBean> updates = mQuaviDexUpdateApkMessage.getUpdates();
                                    if (null == updates || updates.size() == 0) {
                                    } else {
                                        for (int i = 0; i < updates.size(); i++) {
                                            // Only the first entry whose project matches is
                                            // examined; the break below stops the search whether
                                            // or not that entry is newer.
                                            if (Constants.INTENT_UPDATE_NAME.equals(updates.get(i).getProject())) {
                                                String versionCode = updates.get(i).getVersionCode();
                                                int versionCodeInt = 0;
                                                try {
                                                    // A missing or non-numeric versionCode throws here
                                                    // and leaves versionCodeInt at 0.
                                                    versionCodeInt = Integer.parseInt(versionCode);
                                                } catch (Exception e) {
                                                }
                                                // For example, a remote "42" against an installed 40
                                                // passes. An installed code of 0 blocks every
                                                // update, as does a null listener.
                                                if (versionCodeInt > AppUtils.getVersionCode() && 0 != AppUtils.getVersionCode() && mGainApkMessage != null) {
                                                    mGainApkMessage.gainApkMessage(updates.get(i).getFile());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // Network failures are dropped, and the listener is not called.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public static void getDeviceSn(String productId, Callback<ResponseBody> callback) {
        // Posts productId, os fixed at 1 and this device's ID as form fields to the device server.
        // The caller's callback receives the raw response.
        Call<ResponseBody> call = createDeviceService(RequestServices.class).postDeviceSn(productId, 1, AppUtils.getDeviceID());
        call.enqueue(callback);
    }

    public static void getDeviceEngine(String productId, Callback<ResponseBody> callback) {
        // Same as getDeviceSn but without deviceId, posting to the engine path instead.
        Call<ResponseBody> call = createDeviceService(RequestServices.class).postDeviceEngine(productId, 1);
        call.enqueue(callback);
    }
}
