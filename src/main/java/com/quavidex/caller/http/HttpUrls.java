/*
 * Holds the default server base addresses and relative endpoint paths. HttpReqManager uses the
 * bases for its three Retrofit clients, and RequestServices uses the paths in its annotations.
 */
package com.quavidex.caller.http;

public class HttpUrls {
    public static final String HOST_URL_BASE = "https://appcomm.vendor.example:9443";
    public static final String DEVICE_ENGINE = "/device/engine";
    public static final String DEVICE_SN = "/device/sn";
    public static final String FEEKBACK = "questionFeedback/cowin/feedbackAndEmail";

    public static final String HOST_URL_APKUPDATE = "https://203.0.113.10/upgrade/";
    public static final String URL_APKUPDATE = "update.json";

    public static final String HOST_URL_BASE_DEVICE = "https://broadcast.vendor.example:8445";
}
