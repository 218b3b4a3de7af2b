/*
 * Stand-in for the iFlytek speech SDK (not served by any registry here): told when a synthesizer
 * is ready (0) or failed.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
