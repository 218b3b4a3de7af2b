/*
 * Declares the form-encoded POST endpoints and the plain GET endpoint that HttpReqManager's
 * Retrofit clients turn into calls returning raw response bodies.
 */
package com.quavidex.caller.http.manager;

import com.quavidex.caller.http.HttpUrls;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RequestServices {

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path in the base
     * URL.
     */
    @FormUrlEncoded
    @POST(HttpUrls.DEVICE_SN)
    Call<ResponseBody> postDeviceSn(@Field("productId") String productId,
                                    @Field("os") Integer os,
                                    @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST(HttpUrls.FEEKBACK)
    Call<ResponseBody> postFeedback(@Field("userName") String userName,
                                    @Field("projectType") String projectType,
                                    @Field("questionTitle") String questionTitle,
                                    @Field("questionDes") String questionDes);

    @FormUrlEncoded
    @POST(HttpUrls.DEVICE_ENGINE)
    Call<ResponseBody> postDeviceEngine(@Field("productId") String productId,
                                        @Field("os") Integer os);

    /**
     * With no leading slash, update.json resolves under the path of the update base URL, which
     * ends in a slash.
     */
    @GET(HttpUrls.URL_APKUPDATE)
    Call<ResponseBody> getApkUpdateMessage();
}
