package com.quavidex.caller.xunfei;

/**
 * Receives the end of a synthesis run together with an end code.
 */
public interface ICallBack {
    /**
     * 合成结束回调
     * 
     * @param code 结束码
     */
    void onCompleted(int code);
}
