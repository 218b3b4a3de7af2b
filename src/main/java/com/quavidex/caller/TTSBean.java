package com.quavidex.caller;

import java.util.List;

/**
 * Answer of the Tuling speech request: the next token and the clip URLs.
 */
public class TTSBean {
    private String token;
    private List<String> url;

    public String getToken() {
        return token;
    }

    public List<String> getUrl() {
        return url;
    }
}
