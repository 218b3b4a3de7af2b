/*
 * Stand-in for the iFlytek speech SDK (not served by any registry here): why synthesis failed.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "SpeechError " + errorCode + ": " + getMessage();
    }
}
