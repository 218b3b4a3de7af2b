package com.quavidex.caller.bean;

/**
 * Common answer of the vendor's server: ret 0 on success, else ret and msg.
 */
public class ServerRequestResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
